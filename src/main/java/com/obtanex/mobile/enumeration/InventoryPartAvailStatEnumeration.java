/*
 * Wraps an InventoryPartAvailStatEnumeration$Enum constant as an EnumRecord field, turning text
 * into a constant on write and back into the program value on read, and republishes both constants
 * under lowercase aliases.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class InventoryPartAvailStatEnumeration extends EnumRecord
{

    public InventoryPartAvailStatEnumeration()
    {
    }

    private InventoryPartAvailStatEnumeration(ParameterInfo parameterinfo)
    {
        super(parameterinfo);
    }

    @Override
    protected final DataField createSibling(ParameterInfo parameterinfo)
    {
        // Builds another field of this same type bound to the given ParameterInfo.
        return new InventoryPartAvailStatEnumeration(parameterinfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // Null or empty s parses to null, so the field is cleared and still flagged; an
            // unknown string throws inside parseString and jumps to the catch, skipping the
            // assignment and flag.
            value = InventoryPartAvailStatEnumeration$Enum.parseString(s);
            clearCachedValue();
            super.addFlag(4);
            return;
        }
        catch(ParseFailure parsefailure)
        {
            // Reports the caller's original text rather than the parser's message.
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        // An unset field yields null, not an empty string.
        InventoryPartAvailStatEnumeration$Enum item = (InventoryPartAvailStatEnumeration$Enum)getValue();
        if(item == null)
            return null;
        else
            return item.getValue();
    }

    public static final InventoryPartAvailStatEnumeration$Enum changed;
    public static final InventoryPartAvailStatEnumeration$Enum unchanged;

    static 
    {
        changed = InventoryPartAvailStatEnumeration$Enum.CHANGED;
        unchanged = InventoryPartAvailStatEnumeration$Enum.UNCHANGED;
    }
}
