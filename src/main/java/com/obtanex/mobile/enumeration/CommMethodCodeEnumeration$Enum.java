/*
 * Defines communication-method codes as a typesafe enumeration of nine constants, each with an
 * external value, a database spelling and a label. Each constructor call takes the next ordinal
 * and appends the constant to a static list, so list position, ordinal and declaration order
 * coincide. Both parse methods scan that list, and readResolve uses it to return the registered
 * constant after deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CommMethodCodeEnumeration$Enum
    implements Serializable
{

    private final int ordinal;
    /**
     * Holds the constants in declaration order. It is declared ahead of them so it exists when the
     * first constructor call adds to it.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    private String value;
    private String dbValue;
    private String displayText;
    /**
     * For every constant the value and the database spelling are identical, so the two parse
     * methods accept the same strings. Only the display text differs, for example "E-Mail" for
     * E_MAIL.
     */
    public static final CommMethodCodeEnumeration$Enum E_MAIL = new CommMethodCodeEnumeration$Enum("E_MAIL", "E_MAIL", "E-Mail");
    public static final CommMethodCodeEnumeration$Enum FAX = new CommMethodCodeEnumeration$Enum("FAX", "FAX", "Fax");
    public static final CommMethodCodeEnumeration$Enum FAXSERVER = new CommMethodCodeEnumeration$Enum("FAXSERVER", "FAXSERVER", "Fax Server");
    public static final CommMethodCodeEnumeration$Enum INTERCOM = new CommMethodCodeEnumeration$Enum("INTERCOM", "INTERCOM", "Intercom");
    public static final CommMethodCodeEnumeration$Enum MESSENGER = new CommMethodCodeEnumeration$Enum("MESSENGER", "MESSENGER", "Messenger");
    public static final CommMethodCodeEnumeration$Enum MOBILE = new CommMethodCodeEnumeration$Enum("MOBILE", "MOBILE", "Mobile");
    public static final CommMethodCodeEnumeration$Enum PAGER = new CommMethodCodeEnumeration$Enum("PAGER", "PAGER", "Pager");
    public static final CommMethodCodeEnumeration$Enum PHONE = new CommMethodCodeEnumeration$Enum("PHONE", "PHONE", "Phone");
    public static final CommMethodCodeEnumeration$Enum WWW = new CommMethodCodeEnumeration$Enum("WWW", "WWW", "www");

    public static CommMethodCodeEnumeration$Enum parseDatabaseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        // Scans all nine entries linearly, and the first case-insensitive match wins. "faxserver"
        // returns FAXSERVER and never FAX, because equalsIgnoreCase compares whole strings.
        for(int x = 0; x < entries.size(); x++)
        {
            CommMethodCodeEnumeration$Enum entry = (CommMethodCodeEnumeration$Enum)entries.get(x);
            if(entry.getDatabaseValue().equalsIgnoreCase(value))
                return entry;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    public static CommMethodCodeEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        // Null or empty input returns null. The display text "Fax Server" is not a value, so it
        // throws ParseFailure.
        if(value == null || value.length() == 0)
            return null;
        for(int x = 0; x < entries.size(); x++)
        {
            CommMethodCodeEnumeration$Enum entry = (CommMethodCodeEnumeration$Enum)entries.get(x);
            if(entry.getValue().equalsIgnoreCase(value))
                return entry;
        }

        throw new ParseFailure("Illegal Value");
    }

    // Keeps a single instance per constant after deserialization
    private Object readResolve()
    {
        return entries.get(ordinal);
    }

    public final int compareTo(Object x)
    {
        // The result follows declaration order; for example, E_MAIL compared with WWW gives 0 - 8
        // = -8.
        return ordinal - ((CommMethodCodeEnumeration$Enum)x).ordinal;
    }

    public final String getDatabaseValue()
    {
        return dbValue;
    }

    public final String getDisplayText()
    {
        return displayText;
    }

    public final String getValue()
    {
        return value;
    }

    @Override
    public final String toString()
    {
        return getValue();
    }

    private CommMethodCodeEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }
}
