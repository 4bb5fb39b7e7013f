/*
 * Holds one of the two constants as a record field value. setStringValue turns input text into a
 * constant, and toString returns its program string. createSibling makes a new instance of this
 * type for the supplied ParameterInfo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class MeasurementParamTypeEnumeration extends EnumRecord {

    public static final MeasurementParamTypeEnumeration$Enum accumulated = MeasurementParamTypeEnumeration$Enum.ACCUMULATED;
    public static final MeasurementParamTypeEnumeration$Enum limit = MeasurementParamTypeEnumeration$Enum.LIMIT;

    public MeasurementParamTypeEnumeration() {
    }

    private MeasurementParamTypeEnumeration(ParameterInfo info) {
        super(info);
    }

    @Override
    protected final DataField createSibling(ParameterInfo info) {
        return new MeasurementParamTypeEnumeration(info);
    }

    @Override
    public final void setStringValue(String value) throws ParseFailure {
        try {
            // "limit" stores LIMIT, and null or "" stores null. Any other text skips straight to
            // the catch, leaving the cache and flags untouched and passing the raw text on.
            this.value = MeasurementParamTypeEnumeration$Enum.parseString(value);
            clearCachedValue();
            super.addFlag(4);
        } catch (ParseFailure parseFailure) {
            throwIllegalValue(value);
        }
    }


    @Override
    public final String toString() {
        MeasurementParamTypeEnumeration$Enum enumValue = (MeasurementParamTypeEnumeration$Enum)
                getValue();
        // Gives null when nothing is stored, otherwise the program value such as "Accumulated".
        return (enumValue == null) ? null : enumValue.getValue();
    }

}
