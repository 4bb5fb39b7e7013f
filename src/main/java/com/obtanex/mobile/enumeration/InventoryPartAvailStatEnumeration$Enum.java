/*
 * Defines a fixed, serializable set of two constants, each holding a program value, a database
 * value and display text, and finds them by either string. Each constructor call appends the new
 * instance to the shared static entries list and takes the next ordinal, so list position and
 * ordinal always match. Both parsers walk that list, and deserialization maps back to the shared
 * instance through the ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class InventoryPartAvailStatEnumeration$Enum
    implements Serializable
{

    /**
     * Matches the database value ignoring case, so "changed" returns CHANGED; null or empty input
     * gives null rather than a failure, and any other unmatched string throws ParseFailure.
     */
    public static InventoryPartAvailStatEnumeration$Enum parseDatabaseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            InventoryPartAvailStatEnumeration$Enum item = (InventoryPartAvailStatEnumeration$Enum)entries.get(i);
            if(item.getDatabaseValue().equalsIgnoreCase(s))
                return item;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    /**
     * Same scan against getValue(); for both constants here the program and database strings are
     * equal, so either parser accepts the same text.
     */
    public static InventoryPartAvailStatEnumeration$Enum parseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            InventoryPartAvailStatEnumeration$Enum item = (InventoryPartAvailStatEnumeration$Enum)entries.get(i);
            if(item.getValue().equalsIgnoreCase(s))
                return item;
        }

        throw new ParseFailure("Illegal Value");
    }

    // Deserialized instances resolve to the shared constant with the same ordinal
    private Object readResolve()
    {
        return entries.get(ordinal);
    }

    /**
     * Orders by construction order: CHANGED.compareTo(UNCHANGED) is 0 - 1 = -1.
     */
    public final int compareTo(Object obj)
    {
        return ordinal - ((InventoryPartAvailStatEnumeration$Enum)obj).ordinal;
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

    private InventoryPartAvailStatEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    private final String value;
    private final String dbValue;
    private final String displayText;
    /**
     * Must stay above the constants: static fields initialize in text order, and a constant built
     * first would call add on a null list.
     */
    private static List entries = new ArrayList();
    private final int ordinal;
    private static int nextOrdinal = 0;
    /**
     * Declaration order fixes the ordinals, CHANGED 0 and UNCHANGED 1, which readResolve looks up.
     */
    public static final InventoryPartAvailStatEnumeration$Enum CHANGED = new InventoryPartAvailStatEnumeration$Enum("CHANGED", "CHANGED", "Changed");
    public static final InventoryPartAvailStatEnumeration$Enum UNCHANGED = new InventoryPartAvailStatEnumeration$Enum("UNCHANGED", "UNCHANGED", "Unchanged");

}
