/*
 * Defines two serializable constants, CYCLIC_COUNTING and NOT_CYCLIC_COUNTING, whose database
 * values are the single letters Y and N. Construction registers each in the static entries list
 * with ordinals 0 and 1. Parsing scans that list, and deserialization resolves by ordinal back to
 * the shared instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class InventoryPartCountTypeEnumeration$Enum
    implements Serializable
{

    /**
     * Maps a database letter ignoring case: "y" gives CYCLIC_COUNTING and "n" NOT_CYCLIC_COUNTING;
     * null or empty gives null, and any other text throws ParseFailure.
     */
    public static InventoryPartCountTypeEnumeration$Enum parseDatabaseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            InventoryPartCountTypeEnumeration$Enum item = (InventoryPartCountTypeEnumeration$Enum)entries.get(i);
            if(item.getDatabaseValue().equalsIgnoreCase(s))
                return item;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    /**
     * Expects the full program name, so "Y" throws here even though parseDatabaseString accepts
     * it.
     */
    public static InventoryPartCountTypeEnumeration$Enum parseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            InventoryPartCountTypeEnumeration$Enum item = (InventoryPartCountTypeEnumeration$Enum)entries.get(i);
            if(item.getValue().equalsIgnoreCase(s))
                return item;
        }

        throw new ParseFailure("Illegal Value");
    }

    // Deserialized instances resolve to the shared constant with the same ordinal
    private Object readResolve()
    {
        // Relies on entries holding the constants in ordinal order, which the constructor sets up.
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        // CYCLIC_COUNTING sorts first: 0 - 1 = -1 against NOT_CYCLIC_COUNTING.
        return ordinal - ((InventoryPartCountTypeEnumeration$Enum)obj).ordinal;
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

    private InventoryPartCountTypeEnumeration$Enum(String value, String dbValue, String displayText)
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
     * Placed before the constants since static fields initialize in text order and the constructor
     * adds to this list.
     */
    private static List entries = new ArrayList();
    private final int ordinal;
    private static int nextOrdinal = 0;
    public static final InventoryPartCountTypeEnumeration$Enum CYCLIC_COUNTING = new InventoryPartCountTypeEnumeration$Enum("CYCLIC_COUNTING", "Y", "Cyclic Counting");
    public static final InventoryPartCountTypeEnumeration$Enum NOT_CYCLIC_COUNTING = new InventoryPartCountTypeEnumeration$Enum("NOT_CYCLIC_COUNTING", "N", "Not Cyclic Counting");

}
