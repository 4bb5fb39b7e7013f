/*
 * Holds one InventoryPartCostLevelEnumeration$Enum constant as an EnumRecord field. Text written
 * through setStringValue must be the underscore form, such as COST_PER_LOT_BATCH, and toString
 * returns that same form. The static block republishes the five constants under camel-case names.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class InventoryPartCostLevelEnumeration extends EnumRecord
{

    public InventoryPartCostLevelEnumeration()
    {
    }

    private InventoryPartCostLevelEnumeration(ParameterInfo parameterinfo)
    {
        super(parameterinfo);
    }

    @Override
    protected final DataField createSibling(ParameterInfo parameterinfo)
    {
        // Creates a field of this same type bound to the supplied ParameterInfo through the
        // private constructor.
        return new InventoryPartCostLevelEnumeration(parameterinfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // Parsing runs first, so a bad string never reaches the assignment; only a match, or
            // null for empty input, is stored before clearCachedValue and addFlag(4) run.
            value = InventoryPartCostLevelEnumeration$Enum.parseString(s);
            clearCachedValue();
            super.addFlag(4);
            return;
        }
        catch(ParseFailure parsefailure)
        {
            // Passes the caller's original text, e.g. "cost per part", to throwIllegalValue
            // instead of the parser's message.
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        // Null when unset; otherwise the underscore form, never the database or display text.
        InventoryPartCostLevelEnumeration$Enum item = (InventoryPartCostLevelEnumeration$Enum)getValue();
        if(item == null)
            return null;
        else
            return item.getValue();
    }

    public static final InventoryPartCostLevelEnumeration$Enum costPerCondition;
    public static final InventoryPartCostLevelEnumeration$Enum costPerConfiguration;
    public static final InventoryPartCostLevelEnumeration$Enum costPerLotBatch;
    public static final InventoryPartCostLevelEnumeration$Enum costPerPart;
    public static final InventoryPartCostLevelEnumeration$Enum costPerSerial;

    static 
    {
        // Reading any alias first initializes the $Enum class, so each alias holds the registered
        // instance.
        costPerCondition = InventoryPartCostLevelEnumeration$Enum.COST_PER_CONDITION;
        costPerConfiguration = InventoryPartCostLevelEnumeration$Enum.COST_PER_CONFIGURATION;
        costPerLotBatch = InventoryPartCostLevelEnumeration$Enum.COST_PER_LOT_BATCH;
        costPerPart = InventoryPartCostLevelEnumeration$Enum.COST_PER_PART;
        costPerSerial = InventoryPartCostLevelEnumeration$Enum.COST_PER_SERIAL;
    }
}
