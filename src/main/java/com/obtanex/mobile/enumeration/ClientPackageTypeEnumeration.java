/*
 * Stores a client package type in the EnumRecord framework, converting between strings and the
 * ClientPackageTypeEnumeration$Enum constants.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class ClientPackageTypeEnumeration extends EnumRecord {

    public static final ClientPackageTypeEnumeration$Enum mobileClient = ClientPackageTypeEnumeration$Enum.MOBILE_CLIENT;
    public static final ClientPackageTypeEnumeration$Enum richWebClient = ClientPackageTypeEnumeration$Enum.RICH_WEB_CLIENT;
    public static final ClientPackageTypeEnumeration$Enum webClient = ClientPackageTypeEnumeration$Enum.WEB_CLIENT;

    public ClientPackageTypeEnumeration() {
    }

    private ClientPackageTypeEnumeration(ParameterInfo info) {
        super(info);
    }

    @Override
    protected final DataField createSibling(ParameterInfo info) {
        return new ClientPackageTypeEnumeration(info);
    }

    @Override
    public final void setStringValue(String value)
            throws ParseFailure {
        try {
            // Unmatched text raises ParseFailure before this assignment, so nothing changes and
            // throwIllegalValue receives the original string. Matched or empty text stores the
            // result, drops the cached value and adds flag 4.
            this.value = ClientPackageTypeEnumeration$Enum.parseString(value);
            clearCachedValue();
            super.addFlag(4);
        } catch (ParseFailure e) {
            throwIllegalValue(value);
        }
    }

    @Override
    public final String toString() {
        // Gives the stored constant's external value, such as "WEB_CLIENT", or null when nothing
        // is stored.
        ClientPackageTypeEnumeration$Enum enm = (ClientPackageTypeEnumeration$Enum) getValue();
        return enm != null ? enm.getValue() : null;
    }
}
