/*
 * Defines a closed set of three netting-mode constants, each with a program value, a database code
 * and a display label. Each constructor call appends its instance to a static list at the index
 * equal to its ordinal. The two parsers search that list, and readResolve uses it to swap
 * deserialized copies for the registered instances. The record wrapper in this package parses
 * through parseString.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DopNettingEnumeration$Enum
    implements Serializable
{
    /**
     * Only the static block can call this. The ordinal taken here equals the list index the
     * instance is added at, so entries.get(ordinal) returns this object.
     */
    private DopNettingEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    /**
     * Swaps a deserialized copy for the constant at the same ordinal, which keeps identity
     * comparisons valid. Changing the declaration order would change which constant an old ordinal
     * resolves to.
     */
    private Object readResolve()
    {
        return entries.get(ordinal);
    }

    /**
     * Case-insensitive search on the database code, so "autonett" gives AUTO_NETTING. Null or
     * empty input gives null, and an unknown code throws ParseFailure.
     */
    public static DopNettingEnumeration$Enum parseDatabaseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            DopNettingEnumeration$Enum entry = (DopNettingEnumeration$Enum)entries.get(i);
            if(entry.getDatabaseValue().equalsIgnoreCase(s))
                return entry;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    /**
     * Matches the program value instead, so "no_netting" gives NO_NETTING.
     */
    public static DopNettingEnumeration$Enum parseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            DopNettingEnumeration$Enum entry = (DopNettingEnumeration$Enum)entries.get(i);
            if(entry.getValue().equalsIgnoreCase(s))
                return entry;
        }

        throw new ParseFailure("Illegal Value");
    }

    /**
     * Subtracts ordinals: NETTING (1) against NO_NETTING (2) gives -1.
     */
    public final int compareTo(Object obj)
    {
        return ordinal - ((DopNettingEnumeration$Enum)obj).ordinal;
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

    /**
     * These must be initialized before the static block runs the constructors, so they stay
     * declared above it.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;
    public static final DopNettingEnumeration$Enum AUTO_NETTING;
    public static final DopNettingEnumeration$Enum NETTING;
    public static final DopNettingEnumeration$Enum NO_NETTING;

    static 
    {
        AUTO_NETTING = new DopNettingEnumeration$Enum("AUTO_NETTING", "AUTONETT", "Auto Netting");
        NETTING = new DopNettingEnumeration$Enum("NETTING", "NETT", "Netting");
        NO_NETTING = new DopNettingEnumeration$Enum("NO_NETTING", "NONET", "No Netting");
    }
}
