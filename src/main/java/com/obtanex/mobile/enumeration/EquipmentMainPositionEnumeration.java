/*
 * Adapts the mixed-case yes/no constants to an EnumRecord field. Text is parsed by program value
 * into the inherited value, and alias fields expose the two constants.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class EquipmentMainPositionEnumeration extends EnumRecord
{
    public EquipmentMainPositionEnumeration()
    {
    }

    private EquipmentMainPositionEnumeration(ParameterInfo parameterinfo)
    {
        super(parameterinfo);
    }

    /**
     * Creates a new field of this type from the given parameter info.
     */
    @Override
    protected final DataField createSibling(ParameterInfo parameterinfo)
    {
        return new EquipmentMainPositionEnumeration(parameterinfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // Assignment happens only after a successful parse, so bad text leaves value as it was
            // and goes to throwIllegalValue. Null or empty text stores null and still clears the
            // cache and adds flag 4.
            value = EquipmentMainPositionEnumeration$Enum.parseString(s);
            super.clearCachedValue();
            super.addFlag(4);
            return;
        }
        catch(ParseFailure failure)
        {
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        // Returns the mixed-case program value, "Yes" or "No", or null when no constant is held.
        EquipmentMainPositionEnumeration$Enum current = (EquipmentMainPositionEnumeration$Enum)getValue();
        return current != null ? current.getValue() : null;
    }

    public static final EquipmentMainPositionEnumeration$Enum equipmentMainPositionYes;

    public static final EquipmentMainPositionEnumeration$Enum equipmentMainPositionNo;

    /**
     * Both aliases are the same objects as the $Enum constants, so == matches under either name.
     */
    static 
    {
        equipmentMainPositionYes = EquipmentMainPositionEnumeration$Enum.YES;
        equipmentMainPositionNo = EquipmentMainPositionEnumeration$Enum.NO;
    }
}
