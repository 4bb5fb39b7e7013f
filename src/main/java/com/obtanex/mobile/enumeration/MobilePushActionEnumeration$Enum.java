/*
 * Defines a fixed set of push-action constants, each holding a wire value, a database value and
 * display text. The constructor gives each instance the next ordinal and appends it to a shared
 * list in declaration order, so a constant's list index equals its ordinal; readResolve and
 * compareTo both rely on that. The two parse methods walk that list comparing case-insensitively.
 * Each returns null for null or empty input and throws ParseFailure when nothing matches.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MobilePushActionEnumeration$Enum implements Serializable
{

    /**
     * Must stay declared above the constants. Static initializers run in textual order, and each
     * constant's constructor appends here and reads nextOrdinal.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    public static final MobilePushActionEnumeration$Enum DELETE = new MobilePushActionEnumeration$Enum("Delete", "DELETE", "Delete");
    public static final MobilePushActionEnumeration$Enum INSERT = new MobilePushActionEnumeration$Enum("Insert", "INSERT", "Insert");
    public static final MobilePushActionEnumeration$Enum UPDATE = new MobilePushActionEnumeration$Enum("Update", "UPDATE", "Update");
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;

    private MobilePushActionEnumeration$Enum(String value, String dbValue, String displayText)
    {
        // DELETE, INSERT and UPDATE get ordinals 0, 1 and 2, which are also their positions in
        // entries.
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);

    }

    // Map a deserialized instance back to the shared constant
    private Object readResolve()
    {
        // Works because ordinal equals list index. A deserialized copy of UPDATE carries ordinal 2
        // and resolves to the one shared UPDATE, so == checks still hold.
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        // Orders constants by declaration: DELETE.compareTo(UPDATE) is 0 - 2 = -2. Any argument of
        // another type throws ClassCastException.
        return ordinal - ((MobilePushActionEnumeration$Enum)obj).ordinal;
    }

    public static MobilePushActionEnumeration$Enum parseDatabaseString(String value)
        throws ParseFailure
    {
        if(value != null && value.length() != 0)
        {
            for(int i = 0; i < entries.size(); i++)
            {
                MobilePushActionEnumeration$Enum enum1 = (MobilePushActionEnumeration$Enum)entries.get(i);
                // Matches on the database value ignoring case, so "insert" returns INSERT.
                if(enum1.getDatabaseValue().equalsIgnoreCase(value))
                    return enum1;
            }

            throw new ParseFailure("Illegal Database Value");
        } else
        {
            return null;
        }
    }

    public static MobilePushActionEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
        {
            return null;
        } else
        {
            for(int i = 0; i < entries.size(); i++)
            {
                MobilePushActionEnumeration$Enum enum1 = (MobilePushActionEnumeration$Enum)entries.get(i);
                // Matches on the wire value ignoring case. For this set it equals the database
                // value, so both parsers accept the same text.
                if(enum1.getValue().equalsIgnoreCase(value))
                    return enum1;
            }

            throw new ParseFailure("Illegal Value");
        }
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

}
