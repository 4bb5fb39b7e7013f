/*
 * Stores one InventoryPartCountTypeEnumeration$Enum constant as an EnumRecord field, accepting and
 * returning the program names rather than the Y/N database letters.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class InventoryPartCountTypeEnumeration extends EnumRecord
{

    public InventoryPartCountTypeEnumeration()
    {
    }

    private InventoryPartCountTypeEnumeration(ParameterInfo parameterinfo)
    {
        super(parameterinfo);
    }

    @Override
    protected final DataField createSibling(ParameterInfo parameterinfo)
    {
        return new InventoryPartCountTypeEnumeration(parameterinfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // Input is matched against program names, so "Y" fails and reaches the catch; empty
            // input stores null and still runs clearCachedValue and addFlag(4).
            value = InventoryPartCountTypeEnumeration$Enum.parseString(s);
            clearCachedValue();
            super.addFlag(4);
            return;
        }
        catch(ParseFailure parsefailure)
        {
            // Hands the original string to throwIllegalValue.
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        // Null when unset; otherwise the program name, never the database letter.
        InventoryPartCountTypeEnumeration$Enum item = (InventoryPartCountTypeEnumeration$Enum)getValue();
        if(item == null)
            return null;
        else
            return item.getValue();
    }

    public static final InventoryPartCountTypeEnumeration$Enum cyclicCounting;
    public static final InventoryPartCountTypeEnumeration$Enum notCyclicCounting;

    static 
    {
        // Copies the constants into camel-case aliases when this class initializes.
        cyclicCounting = InventoryPartCountTypeEnumeration$Enum.CYCLIC_COUNTING;
        notCyclicCounting = InventoryPartCountTypeEnumeration$Enum.NOT_CYCLIC_COUNTING;
    }
}
