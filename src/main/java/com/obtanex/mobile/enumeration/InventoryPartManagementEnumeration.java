/*
 * Holds an InventoryPartManagementEnumeration$Enum constant as an EnumRecord field, parsing
 * written text through the program-value lookup and returning that value from toString. The static
 * block republishes both constants as camel-case aliases.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class InventoryPartManagementEnumeration extends EnumRecord
{

    public InventoryPartManagementEnumeration()
    {
    }

    private InventoryPartManagementEnumeration(ParameterInfo parameterinfo)
    {
        super(parameterinfo);
    }

    @Override
    protected final DataField createSibling(ParameterInfo parameterinfo)
    {
        // Returns a new field of this type for the given ParameterInfo.
        return new InventoryPartManagementEnumeration(parameterinfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // Assignment happens only after parseString succeeds, so an unknown string skips the
            // assignment and the flag; null or empty stores null and is still flagged.
            value = InventoryPartManagementEnumeration$Enum.parseString(s);
            clearCachedValue();
            super.addFlag(4);
            return;
        }
        catch(ParseFailure parsefailure)
        {
            // Passes the rejected text to throwIllegalValue.
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        // Yields the underscore program value, e.g. VENDOR_MANAGED_INVENTORY, or null when unset.
        InventoryPartManagementEnumeration$Enum item = (InventoryPartManagementEnumeration$Enum)getValue();
        if(item == null)
            return null;
        else
            return item.getValue();
    }

    public static final InventoryPartManagementEnumeration$Enum systemManagedInventory;
    public static final InventoryPartManagementEnumeration$Enum vendorManagedInventory;

    static 
    {
        systemManagedInventory = InventoryPartManagementEnumeration$Enum.SYSTEM_MANAGED_INVENTORY;
        vendorManagedInventory = InventoryPartManagementEnumeration$Enum.VENDOR_MANAGED_INVENTORY;
    }
}
