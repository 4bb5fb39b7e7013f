/*
 * Defines five serializable constants, each pairing an underscore-joined program value with a
 * space-separated database value and title-case display text. The private constructor registers
 * each instance in the static entries list and hands out ordinals 0 to 4 in declaration order. Two
 * parsers scan that list, one per string form, and readResolve maps a deserialized copy back to
 * the registered instance by ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class InventoryPartCostLevelEnumeration$Enum
    implements Serializable
{

    /**
     * Compares with the space-separated form ignoring case, so "cost per part" gives COST_PER_PART
     * while "COST_PER_PART" matches nothing and throws ParseFailure; null or empty gives null.
     */
    public static InventoryPartCostLevelEnumeration$Enum parseDatabaseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            InventoryPartCostLevelEnumeration$Enum item = (InventoryPartCostLevelEnumeration$Enum)entries.get(i);
            if(item.getDatabaseValue().equalsIgnoreCase(s))
                return item;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    /**
     * Compares with the underscore form, so the two parsers are not interchangeable here: "cost
     * per part" throws.
     */
    public static InventoryPartCostLevelEnumeration$Enum parseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            InventoryPartCostLevelEnumeration$Enum item = (InventoryPartCostLevelEnumeration$Enum)entries.get(i);
            if(item.getValue().equalsIgnoreCase(s))
                return item;
        }

        throw new ParseFailure("Illegal Value");
    }

    // Deserialized instances resolve to the shared constant with the same ordinal
    private Object readResolve()
    {
        // Works because entries holds the constants in ordinal order; inserting or reordering
        // constants changes which one a stored ordinal resolves to.
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        // Ordinals are small, so the subtraction cannot overflow: COST_PER_PART (3) against
        // COST_PER_CONDITION (0) gives 3.
        return ordinal - ((InventoryPartCostLevelEnumeration$Enum)obj).ordinal;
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

    private InventoryPartCostLevelEnumeration$Enum(String value, String dbValue, String displayText)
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
     * Declared ahead of the constants because static fields initialize in text order; otherwise
     * the first constructor would add to a null list.
     */
    private static List entries = new ArrayList();
    private final int ordinal;
    private static int nextOrdinal = 0;
    public static final InventoryPartCostLevelEnumeration$Enum COST_PER_CONDITION = new InventoryPartCostLevelEnumeration$Enum("COST_PER_CONDITION", "COST PER CONDITION", "Cost Per Condition");
    public static final InventoryPartCostLevelEnumeration$Enum COST_PER_CONFIGURATION = new InventoryPartCostLevelEnumeration$Enum("COST_PER_CONFIGURATION", "COST PER CONFIGURATION", "Cost Per Configuration");
    public static final InventoryPartCostLevelEnumeration$Enum COST_PER_LOT_BATCH = new InventoryPartCostLevelEnumeration$Enum("COST_PER_LOT_BATCH", "COST PER LOT BATCH", "Cost Per Lot Batch");
    public static final InventoryPartCostLevelEnumeration$Enum COST_PER_PART = new InventoryPartCostLevelEnumeration$Enum("COST_PER_PART", "COST PER PART", "Cost Per Part");
    public static final InventoryPartCostLevelEnumeration$Enum COST_PER_SERIAL = new InventoryPartCostLevelEnumeration$Enum("COST_PER_SERIAL", "COST PER SERIAL", "Cost Per Serial");

}
