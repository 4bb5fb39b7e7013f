/*
 * Wraps a maintenance connection type as an EnumRecord field: text is parsed by code value into a
 * MaintConnectionTypeEnumeration$Enum constant, and the five constants are republished under
 * descriptive alias names.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class MaintConnectionTypeEnumeration extends EnumRecord
{

    public MaintConnectionTypeEnumeration()
    {
    }

    private MaintConnectionTypeEnumeration(ParameterInfo parameterInfo)
    {
        super(parameterInfo);
    }

    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo)
    {
        // Gives a new instance of this type for the given parameter info.
        return new MaintConnectionTypeEnumeration(parameterInfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // Because matching ignores case, "equipment" and "EQUIPMENT" both store EQUIPMENT.
            // Unknown text skips clearCachedValue and addFlag(4) and goes to throwIllegalValue.
            value = MaintConnectionTypeEnumeration$Enum.parseString(s);
            clearCachedValue();
            super.addFlag(4);
        }
        catch(ParseFailure parsefailure)
        {
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        MaintConnectionTypeEnumeration$Enum maint_connection_type_enum = (MaintConnectionTypeEnumeration$Enum)getValue();
        // Returns the code value, for example "Pld" for PLD, or null when unset.
        return maint_connection_type_enum != null ? maint_connection_type_enum.getValue() : null;
    }

    public static final MaintConnectionTypeEnumeration$Enum croType;
    public static final MaintConnectionTypeEnumeration$Enum categoryType;
    public static final MaintConnectionTypeEnumeration$Enum equipmentType;
    public static final MaintConnectionTypeEnumeration$Enum pldType;
    public static final MaintConnectionTypeEnumeration$Enum vimType;

    /**
     * Each alias is the same object as its $Enum constant, so == comparison between them holds.
     */
    static 
    {
        croType = MaintConnectionTypeEnumeration$Enum.CRO;
        categoryType = MaintConnectionTypeEnumeration$Enum.CATEGORY;
        equipmentType = MaintConnectionTypeEnumeration$Enum.EQUIPMENT;
        pldType = MaintConnectionTypeEnumeration$Enum.PLD;
        vimType = MaintConnectionTypeEnumeration$Enum.VIM;
    }
}
