/*
 * Exposes the communication-method enumeration as an EnumRecord field type. It offers lower-case
 * aliases for its nine constants, parses strings into a constant and renders the constant back to
 * its external value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class CommMethodCodeEnumeration extends EnumRecord {

    /**
     * Each alias is the same object as the matching CommMethodCodeEnumeration$Enum constant, so
     * either name compares equal by reference.
     */
    public static final CommMethodCodeEnumeration$Enum eMail = CommMethodCodeEnumeration$Enum.E_MAIL;
    public static final CommMethodCodeEnumeration$Enum fax = CommMethodCodeEnumeration$Enum.FAX;
    public static final CommMethodCodeEnumeration$Enum faxServer = CommMethodCodeEnumeration$Enum.FAXSERVER;
    public static final CommMethodCodeEnumeration$Enum intercom = CommMethodCodeEnumeration$Enum.INTERCOM;
    public static final CommMethodCodeEnumeration$Enum messenger = CommMethodCodeEnumeration$Enum.MESSENGER;
    public static final CommMethodCodeEnumeration$Enum mobile = CommMethodCodeEnumeration$Enum.MOBILE;
    public static final CommMethodCodeEnumeration$Enum pager = CommMethodCodeEnumeration$Enum.PAGER;
    public static final CommMethodCodeEnumeration$Enum phone = CommMethodCodeEnumeration$Enum.PHONE;
    public static final CommMethodCodeEnumeration$Enum www = CommMethodCodeEnumeration$Enum.WWW;

    public CommMethodCodeEnumeration() {
    }

    private CommMethodCodeEnumeration(ParameterInfo info) {
        super(info);
    }

    @Override
    protected final DataField createSibling(ParameterInfo info) {
        // Returns a new field of this type for the given ParameterInfo, built through the private
        // constructor.
        return new CommMethodCodeEnumeration(info);
    }

    @Override
    public final void setStringValue(String value)
            throws ParseFailure {
        try {
            // Parsing ignores case, so "Phone" stores PHONE. A failed parse skips both the cache
            // clear and flag 4, and passes the original text to throwIllegalValue.
            this.value = CommMethodCodeEnumeration$Enum.parseString(value);
            clearCachedValue();
            super.addFlag(4);
        } catch (ParseFailure e) {
            throwIllegalValue(value);
        }
    }

    @Override
    public final String toString() {
        CommMethodCodeEnumeration$Enum enm = (CommMethodCodeEnumeration$Enum) getValue();
        // Returns null when no constant is stored; otherwise returns the external value, such as
        // "E_MAIL".
        return enm != null ? enm.getValue() : null;
    }
}
