/*
 * Holds one of the four constants as a record field value. setStringValue parses input text into a
 * constant, and toString returns its program string. createSibling makes a new instance of this
 * type for a given ParameterInfo through the private constructor.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class MobileLogTypeEnumeration extends EnumRecord {

    public static final MobileLogTypeEnumeration$Enum error = MobileLogTypeEnumeration$Enum.ERROR;
    public static final MobileLogTypeEnumeration$Enum history = MobileLogTypeEnumeration$Enum.HISTORY;
    /**
     * info2 is the same object as the INFO constant.
     */
    public static final MobileLogTypeEnumeration$Enum info2 = MobileLogTypeEnumeration$Enum.INFO;
    public static final MobileLogTypeEnumeration$Enum warning = MobileLogTypeEnumeration$Enum.WARNING;

    public MobileLogTypeEnumeration() {
    }

    private MobileLogTypeEnumeration(ParameterInfo info) {
        super(info);
    }

    @Override
    protected final DataField createSibling(ParameterInfo info) {
        return new MobileLogTypeEnumeration(info);
    }

    @Override
    public final void setStringValue(String value) throws ParseFailure {
        try {
            // "history" stores HISTORY, and null or "" stores null. Text matching no entry skips
            // the cache clearing and flag 4 and is passed to throwIllegalValue.
            this.value = MobileLogTypeEnumeration$Enum.parseString(value);
            clearCachedValue();
            super.addFlag(4);
        } catch (ParseFailure parseFailure) {
            throwIllegalValue(value);
        }
    }

    @Override
    public final String toString() {
        MobileLogTypeEnumeration$Enum enumValue = (MobileLogTypeEnumeration$Enum)
                getValue();
        // Gives null when nothing is stored, otherwise the program value such as "ERROR".
        return (enumValue == null) ? null : enumValue.getValue();
    }

}
