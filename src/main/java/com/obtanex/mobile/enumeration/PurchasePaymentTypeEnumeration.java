/*
 * Adapts the payment-type set to the record field framework. Input strings are parsed into
 * registered instances and stored in the inherited value, and toString renders that value back as
 * its program-facing string.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PurchasePaymentTypeEnumeration extends EnumRecord {

	public PurchasePaymentTypeEnumeration() {
				super();
	}

	private PurchasePaymentTypeEnumeration(ParameterInfo parameterInfo) {
		super(parameterInfo) ;
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo){
		return new PurchasePaymentTypeEnumeration(parameterInfo);
	}

	public static final PurchasePaymentTypeEnumeration$Enum normal = PurchasePaymentTypeEnumeration$Enum.NORMAL;
	public static final PurchasePaymentTypeEnumeration$Enum staged = PurchasePaymentTypeEnumeration$Enum.STAGED;


	@Override
	public final void setStringValue(String valueStr) throws ParseFailure {
		try {
			// Null or empty input yields null. An unknown string raises ParseFailure, which the
			// catch block hands to throwIllegalValue before any assignment, so the stored value
			// stays unchanged.
			PurchasePaymentTypeEnumeration$Enum newValue = PurchasePaymentTypeEnumeration$Enum.parseString(valueStr);
			value = newValue;
			clearCachedValue();
			super.addFlag(4);
		} catch (ParseFailure parseFailure) {
			throwIllegalValue(valueStr);
		}
	}

	@Override
	public final String toString() {
		PurchasePaymentTypeEnumeration$Enum currentValue = (PurchasePaymentTypeEnumeration$Enum)getValue();
		// Returns "NORMAL" or "STAGED", or null when nothing is set.
		return (currentValue == null) ? null : currentValue.getValue();
	}
}
