/*
 * Connects the two-value set to the record field framework. A string is parsed into one of the
 * registered instances, stored in the inherited value, and rendered back as the program-facing
 * string.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PurchaseModifiedEnumeration extends EnumRecord {

	public PurchaseModifiedEnumeration() {
				super();
	}

	private PurchaseModifiedEnumeration(ParameterInfo parameterInfo) {
		super(parameterInfo) ;
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo){
		return new PurchaseModifiedEnumeration(parameterInfo);
	}

	/**
	 * These aliases point to the same instances as the constants, so identity comparisons work
	 * with either name.
	 */
	public static final PurchaseModifiedEnumeration$Enum buyer = PurchaseModifiedEnumeration$Enum.BUYER;
	public static final PurchaseModifiedEnumeration$Enum supplier = PurchaseModifiedEnumeration$Enum.SUPPLIER;


	@Override
	public final void setStringValue(String valueStr) throws ParseFailure {
		try {
			PurchaseModifiedEnumeration$Enum newValue = PurchaseModifiedEnumeration$Enum.parseString(valueStr);
			// The assignment happens only after parsing succeeds, so a rejected string leaves the
			// earlier value in place. Null or empty input stores null.
			value = newValue;
			clearCachedValue();
			super.addFlag(4);
		} catch (ParseFailure parseFailure) {
			throwIllegalValue(valueStr);
		}
	}

	@Override
	public final String toString() {
		PurchaseModifiedEnumeration$Enum currentValue = (PurchaseModifiedEnumeration$Enum)getValue();
		// Returns the program-facing value, for example "SUPPLIER" rather than "External", so the
		// result can be passed back to setStringValue.
		return (currentValue == null) ? null : currentValue.getValue();
	}
}
