/*
 * Adapts the central-order flag enumeration to the EnumRecord field model, parsing strings into
 * its constants and rendering the stored one as its external value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class CentralOrderFlagEnumeration extends EnumRecord {

    public static final CentralOrderFlagEnumeration$Enum centralOrder = CentralOrderFlagEnumeration$Enum.CENTRAL_ORDER;
    public static final CentralOrderFlagEnumeration$Enum notCentralOrder = CentralOrderFlagEnumeration$Enum.NOT_CENTRAL_ORDER;

    public CentralOrderFlagEnumeration() {
    }

    private CentralOrderFlagEnumeration(ParameterInfo info) {
        super(info);
    }

    @Override
    protected final DataField createSibling(ParameterInfo info) {
        return new CentralOrderFlagEnumeration(info);
    }

    @Override
    public final void setStringValue(String value)
            throws ParseFailure {
        try {
            this.value = CentralOrderFlagEnumeration$Enum.parseString(value);
            clearCachedValue();
            super.addFlag(4);
        } catch (ParseFailure e) {
            throwIllegalValue(value);
        }
    }

    @Override
    public final String toString() {
        // The cast expects what getValue returns to be a CentralOrderFlagEnumeration$Enum. With
        // nothing stored, the result is null, not the text "null".
        CentralOrderFlagEnumeration$Enum enm = (CentralOrderFlagEnumeration$Enum) getValue();
        return enm != null ? enm.getValue() : null;
    }
}
