/*
 * Holds one of the three constants as a record field value. setStringValue parses input text into
 * a constant, and toString returns the stored constant's program string. createSibling builds a
 * new instance of this type from a ParameterInfo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class MobileApplicationTypeEnumeration extends EnumRecord {

    /**
     * These aliases point to the very same objects as the constants, so comparing with == against
     * either works.
     */
    public static final MobileApplicationTypeEnumeration$Enum entity = MobileApplicationTypeEnumeration$Enum.ENTITY;
    public static final MobileApplicationTypeEnumeration$Enum feature = MobileApplicationTypeEnumeration$Enum.FEATURE;
    public static final MobileApplicationTypeEnumeration$Enum report = MobileApplicationTypeEnumeration$Enum.REPORT;

    public MobileApplicationTypeEnumeration() {
    }

    private MobileApplicationTypeEnumeration(ParameterInfo info) {
        super(info);
    }

    @Override
    protected final DataField createSibling(ParameterInfo info) {
        return new MobileApplicationTypeEnumeration(info);
    }

    @Override
    public final void setStringValue(String value) throws ParseFailure {
        try {
            // Null or empty text stores null. Unmatched text goes to the catch before the cache is
            // cleared or flag 4 is added, so those run only after a successful parse.
            this.value = MobileApplicationTypeEnumeration$Enum.parseString(value);
            clearCachedValue();
            super.addFlag(4);
        } catch (ParseFailure parseFailure) {
            throwIllegalValue(value);
        }
    }

    @Override
    public final String toString() {
        MobileApplicationTypeEnumeration$Enum enumValue = (MobileApplicationTypeEnumeration$Enum)
                getValue();
        // Gives null when no constant is stored, otherwise its program value.
        return (enumValue == null) ? null : enumValue.getValue();
    }

}
