/*
 * Models a two-state central-order flag as a typesafe enumeration. Each constant holds an external
 * value, a database spelling and a label, and registers itself in a static list. Both parse
 * methods and deserialization read from that list.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CentralOrderFlagEnumeration$Enum
    implements Serializable
{

    private final int ordinal;
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    private String value;
    private String dbValue;
    private String displayText;
    /**
     * The value uses underscores and the database spelling uses spaces. So "central_order" parses
     * only through parseString, and "Central Order" only through parseDatabaseString.
     */
    public static final CentralOrderFlagEnumeration$Enum CENTRAL_ORDER = new CentralOrderFlagEnumeration$Enum("CENTRAL_ORDER", "CENTRAL ORDER", "Central Order");
    public static final CentralOrderFlagEnumeration$Enum NOT_CENTRAL_ORDER = new CentralOrderFlagEnumeration$Enum("NOT_CENTRAL_ORDER", "NOT CENTRAL ORDER", "Not Central Order");

    public static CentralOrderFlagEnumeration$Enum parseDatabaseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        // Compares case-insensitively against getDatabaseValue, and the first match wins; for
        // example, "not central order" returns NOT_CENTRAL_ORDER.
        for(int x = 0; x < entries.size(); x++)
        {
            CentralOrderFlagEnumeration$Enum entry = (CentralOrderFlagEnumeration$Enum)entries.get(x);
            if(entry.getDatabaseValue().equalsIgnoreCase(value))
                return entry;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    public static CentralOrderFlagEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        // Empty and null input both return null before the loop, so callers cannot tell those two
        // inputs apart from the result.
        if(value == null || value.length() == 0)
            return null;
        for(int x = 0; x < entries.size(); x++)
        {
            CentralOrderFlagEnumeration$Enum entry = (CentralOrderFlagEnumeration$Enum)entries.get(x);
            if(entry.getValue().equalsIgnoreCase(value))
                return entry;
        }

        throw new ParseFailure("Illegal Value");
    }

    // Keeps a single instance per constant after deserialization
    private Object readResolve()
    {
        // Relies on the ordinal matching the list index. That holds because the constructor takes
        // nextOrdinal and adds to the list in the same step.
        return entries.get(ordinal);
    }

    public final int compareTo(Object x)
    {
        // The sign follows declaration order: CENTRAL_ORDER compared with NOT_CENTRAL_ORDER gives
        // 0 - 1 = -1.
        return ordinal - ((CentralOrderFlagEnumeration$Enum)x).ordinal;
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

    private CentralOrderFlagEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }
}
