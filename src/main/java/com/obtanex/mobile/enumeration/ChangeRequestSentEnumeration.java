/*
 * Holds a change-request status as an EnumRecord field. Text goes through parseString into a
 * constant, and toString turns the constant back into its external value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class ChangeRequestSentEnumeration extends EnumRecord {

    /**
     * These are aliases for the constants in ChangeRequestSentEnumeration$Enum; they are the same
     * objects, not copies.
     */
    public static final ChangeRequestSentEnumeration$Enum disabled = ChangeRequestSentEnumeration$Enum.DISABLED;
    public static final ChangeRequestSentEnumeration$Enum notSent = ChangeRequestSentEnumeration$Enum.NOT_SENT;
    public static final ChangeRequestSentEnumeration$Enum sent = ChangeRequestSentEnumeration$Enum.SENT;

    public ChangeRequestSentEnumeration() {
    }

    private ChangeRequestSentEnumeration(ParameterInfo info) {
        super(info);
    }

    @Override
    protected final DataField createSibling(ParameterInfo info) {
        return new ChangeRequestSentEnumeration(info);
    }

    @Override
    public final void setStringValue(String value)
            throws ParseFailure {
        try {
            // The assignment happens only if parseString returns. On ParseFailure the previous
            // value stays, and the handler passes the original text to throwIllegalValue.
            this.value = ChangeRequestSentEnumeration$Enum.parseString(value);
            clearCachedValue();
            super.addFlag(4);
        } catch (ParseFailure e) {
            throwIllegalValue(value);
        }
    }

    @Override
    public final String toString() {
        ChangeRequestSentEnumeration$Enum enm = (ChangeRequestSentEnumeration$Enum) getValue();
        return enm != null ? enm.getValue() : null;
    }
}
