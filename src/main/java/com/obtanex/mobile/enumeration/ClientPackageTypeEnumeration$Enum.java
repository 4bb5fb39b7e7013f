/*
 * Lists client package types as a typesafe enumeration of three constants, each with an external
 * value, a database spelling and a label. Constructing a constant appends it to a static registry
 * in declaration order. The lookups and the deserialization hook read from that registry.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ClientPackageTypeEnumeration$Enum
    implements Serializable
{

    private final int ordinal;
    /**
     * Must be initialized before the constants below, because static initializers run top to
     * bottom and the constructor adds to this list.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    private String value;
    private String dbValue;
    private String displayText;
    /**
     * Here the value and the database spelling are identical, so any given string parses the same
     * way through either parse method.
     */
    public static final ClientPackageTypeEnumeration$Enum MOBILE_CLIENT = new ClientPackageTypeEnumeration$Enum("MOBILE_CLIENT", "MOBILE_CLIENT", "Mobile Client");
    public static final ClientPackageTypeEnumeration$Enum RICH_WEB_CLIENT = new ClientPackageTypeEnumeration$Enum("RICH_WEB_CLIENT", "RICH_WEB_CLIENT", "Rich Web Client");
    public static final ClientPackageTypeEnumeration$Enum WEB_CLIENT = new ClientPackageTypeEnumeration$Enum("WEB_CLIENT", "WEB_CLIENT", "Web Client");

    public static ClientPackageTypeEnumeration$Enum parseDatabaseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        // For example, "rich_web_client" matches RICH_WEB_CLIENT ignoring case, while "Rich Web
        // Client" matches nothing and throws ParseFailure.
        for(int x = 0; x < entries.size(); x++)
        {
            ClientPackageTypeEnumeration$Enum entry = (ClientPackageTypeEnumeration$Enum)entries.get(x);
            if(entry.getDatabaseValue().equalsIgnoreCase(value))
                return entry;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    public static ClientPackageTypeEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        // Returns null for null or empty input without throwing.
        if(value == null || value.length() == 0)
            return null;
        for(int x = 0; x < entries.size(); x++)
        {
            ClientPackageTypeEnumeration$Enum entry = (ClientPackageTypeEnumeration$Enum)entries.get(x);
            if(entry.getValue().equalsIgnoreCase(value))
                return entry;
        }

        throw new ParseFailure("Illegal Value");
    }

    // Keeps a single instance per constant after deserialization
    private Object readResolve()
    {
        // Indexes entries by ordinal. That is valid because each constructor call both takes the
        // next ordinal and appends exactly once.
        return entries.get(ordinal);
    }

    public final int compareTo(Object x)
    {
        // Ordinals run from 0 to 2, so the difference always lies between -2 and 2.
        return ordinal - ((ClientPackageTypeEnumeration$Enum)x).ordinal;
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

    private ClientPackageTypeEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }
}
