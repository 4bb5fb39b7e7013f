/*
 * Holds one of the enumeration constants as a record field value. setStringValue parses a string
 * into a constant and stores it in the inherited value field, and toString turns it back into the
 * program string. createSibling makes a fresh instance of this type for a given ParameterInfo
 * through the private constructor.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Java representation of the MaintMatReqSup enumeration.
 */
public final class MaintMatReqSupEnumeration extends EnumRecord {

    public static final MaintMatReqSupEnumeration$Enum inventOrder = MaintMatReqSupEnumeration$Enum.INVENT_ORDER;
    public static final MaintMatReqSupEnumeration$Enum projectInventory = MaintMatReqSupEnumeration$Enum.PROJECT_INVENTORY;

    public MaintMatReqSupEnumeration() {
    }

    private MaintMatReqSupEnumeration(ParameterInfo info) {
        super(info);
    }

    @Override
    protected final DataField createSibling(ParameterInfo info) {
        return new MaintMatReqSupEnumeration(info);
    }

    @Override
    public final void setStringValue(String value) throws ParseFailure {
        try {
            // Null or empty input stores null. An unmatched string jumps to the catch first, so
            // the cache is cleared and flag 4 is added only after a parse succeeds.
            this.value = MaintMatReqSupEnumeration$Enum.parseString(value);
            clearCachedValue();
            super.addFlag(4);
        } catch (ParseFailure parseFailure) {
            throwIllegalValue(value);
        }
    }

    /**
     * Return the string value of this Enumeration. Can return null.
     */
    @Override
    public final String toString() {
        MaintMatReqSupEnumeration$Enum enumValue = (MaintMatReqSupEnumeration$Enum) getValue();
        // Gives null when no constant is stored, otherwise the constant's program value, not its
        // display text.
        return (enumValue == null) ? null : enumValue.getValue();
    }
}
