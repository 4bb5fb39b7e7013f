/*
 * Wraps the capability-check enumeration as an EnumRecord field, turning incoming strings into one
 * of its constants and printing the stored constant back as its external value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class CapabilityCheckAllocateEnumeration extends EnumRecord {

    /**
     * These lower-case aliases refer to the very same instances as the constants in
     * CapabilityCheckAllocateEnumeration$Enum, so reference comparison works across both names.
     */
    public static final CapabilityCheckAllocateEnumeration$Enum allocateOnly = CapabilityCheckAllocateEnumeration$Enum.ALLOCATE_ONLY;
    public static final CapabilityCheckAllocateEnumeration$Enum neitherReserveNorAllocate = CapabilityCheckAllocateEnumeration$Enum.NEITHER_RESERVE_NOR_ALLOC;
    public static final CapabilityCheckAllocateEnumeration$Enum noAutomaticCapabilityCheck = CapabilityCheckAllocateEnumeration$Enum.NO_AUTOMAT_CAPABILITY_CHECK;
    public static final CapabilityCheckAllocateEnumeration$Enum reserveAndAllocate = CapabilityCheckAllocateEnumeration$Enum.RESERVE_AND_ALLOCATE;

    public CapabilityCheckAllocateEnumeration() {
    }

    private CapabilityCheckAllocateEnumeration(ParameterInfo info) {
        super(info);
    }

    @Override
    protected final DataField createSibling(ParameterInfo info) {
        return new CapabilityCheckAllocateEnumeration(info);
    }

    @Override
    public final void setStringValue(String value)
            throws ParseFailure {
        try {
            // Parsing runs before any state changes, so a rejected string leaves the stored value,
            // the cached value and flag 4 untouched, and control passes to throwIllegalValue with
            // the original text. Null or empty input stores null and still adds flag 4.
            this.value = CapabilityCheckAllocateEnumeration$Enum.parseString(value);
            clearCachedValue();
            super.addFlag(4);
        } catch (ParseFailure e) {
            throwIllegalValue(value);
        }
    }

    @Override
    public final String toString() {
        CapabilityCheckAllocateEnumeration$Enum enm = (CapabilityCheckAllocateEnumeration$Enum) getValue();
        return enm != null ? enm.getValue() : null;
    }
}
