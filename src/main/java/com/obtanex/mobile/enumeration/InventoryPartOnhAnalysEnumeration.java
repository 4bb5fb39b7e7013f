/*
 * Wraps an InventoryPartOnhAnalysEnumeration$Enum constant as an EnumRecord field: setStringValue
 * turns program names into constants, toString turns them back, and the static block exposes both
 * constants under camel-case aliases.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class InventoryPartOnhAnalysEnumeration extends EnumRecord
{

    public InventoryPartOnhAnalysEnumeration()
    {
    }

    private InventoryPartOnhAnalysEnumeration(ParameterInfo parameterinfo)
    {
        super(parameterinfo);
    }

    @Override
    protected final DataField createSibling(ParameterInfo parameterinfo)
    {
        // Builds a new field of this type tied to the given ParameterInfo.
        return new InventoryPartOnhAnalysEnumeration(parameterinfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // Expects MAKE_AVAILABILITY_CHECK or NO_AVAILABILITY_CHECK in any case; the Y/N
            // database letters fail here. Empty input stores null and still runs clearCachedValue
            // and addFlag(4).
            value = InventoryPartOnhAnalysEnumeration$Enum.parseString(s);
            clearCachedValue();
            super.addFlag(4);
            return;
        }
        catch(ParseFailure parsefailure)
        {
            // Forwards the rejected text to throwIllegalValue.
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        // Null when unset, otherwise the program name.
        InventoryPartOnhAnalysEnumeration$Enum item = (InventoryPartOnhAnalysEnumeration$Enum)getValue();
        if(item == null)
            return null;
        else
            return item.getValue();
    }

    public static final InventoryPartOnhAnalysEnumeration$Enum makeAvailabilityCheck;
    public static final InventoryPartOnhAnalysEnumeration$Enum noAvailabilityCheck;

    static 
    {
        makeAvailabilityCheck = InventoryPartOnhAnalysEnumeration$Enum.MAKE_AVAILABILITY_CHECK;
        noAvailabilityCheck = InventoryPartOnhAnalysEnumeration$Enum.NO_AVAILABILITY_CHECK;
    }
}
