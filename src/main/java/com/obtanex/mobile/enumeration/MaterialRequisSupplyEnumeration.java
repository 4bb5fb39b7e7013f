package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class MaterialRequisSupplyEnumeration extends EnumRecord {

    /**
     * Each constant here is the shared instance from the $Enum class, so callers can compare these
     * fields with == against values parsed by that class.
     */
    public static final MaterialRequisSupplyEnumeration$Enum inventoryOrder = MaterialRequisSupplyEnumeration$Enum.INVENTORY_ORDER;
    public static final MaterialRequisSupplyEnumeration$Enum projectInventory = MaterialRequisSupplyEnumeration$Enum.PROJECT_INVENTORY;
    public static final MaterialRequisSupplyEnumeration$Enum purchaseOrder = MaterialRequisSupplyEnumeration$Enum.PURCHASE_ORDER;

    public MaterialRequisSupplyEnumeration() {
    }

    /**
     * Used only by createSibling, so every sibling is built with the given ParameterInfo.
     */
    private MaterialRequisSupplyEnumeration(ParameterInfo info) {
        super(info);
    }

    @Override
    protected final DataField createSibling(ParameterInfo info) {
        return new MaterialRequisSupplyEnumeration(info);
    }

    /**
     * Set the value of this Enumeration. The string must match one of the
     * legal values. If it is null or zero length, the value is set to null.
     * If the string does not match, it is passed to throwIllegalValue.
     */
    @Override
    public final void setStringValue(String value) throws ParseFailure {
        // The cache clear and flag happen only after parseString succeeds. On failure the previous
        // value stays and nothing else changes.
        try {
            this.value = MaterialRequisSupplyEnumeration$Enum.parseString(value);
            clearCachedValue();
            super.addFlag(4);
		} catch (ParseFailure parseFailure) {
            // parseString's ParseFailure is not rethrown directly; the raw input goes to
            // throwIllegalValue instead.
            throwIllegalValue(value);
        }
    }

    /**
     * Return the string value of this Enumeration. Can return null.
     */
    @Override
    public final String toString() {
        // This is null when nothing is set. The result is the value, such as "PURCHASE_ORDER", not
        // the database code "PO".
        MaterialRequisSupplyEnumeration$Enum enumValue = (MaterialRequisSupplyEnumeration$Enum)
                getValue();
        return (enumValue == null) ? null : enumValue.getValue();
    }

}
