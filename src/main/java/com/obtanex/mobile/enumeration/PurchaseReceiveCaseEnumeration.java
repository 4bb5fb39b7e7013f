/*
 * Adapts the five receive cases to the record field framework. setStringValue parses a
 * program-facing string into a registered instance and stores it in the inherited value. toString
 * turns that value back into the same string.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PurchaseReceiveCaseEnumeration extends EnumRecord {

	public PurchaseReceiveCaseEnumeration() {
				super();
	}

	private PurchaseReceiveCaseEnumeration(ParameterInfo parameterInfo) {
		super(parameterInfo) ;
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo){
		// Builds another field of this same type from the given ParameterInfo through the private
		// constructor.
		return new PurchaseReceiveCaseEnumeration(parameterInfo);
	}

	/**
	 * Each camel-case alias refers to the same instance as its constant, so == comparisons hold
	 * with either name.
	 */
	public static final PurchaseReceiveCaseEnumeration$Enum receiveIntoArrival = PurchaseReceiveCaseEnumeration$Enum.RECEIVE_INTO_ARRIVAL;
	public static final PurchaseReceiveCaseEnumeration$Enum receiveIntoArrivalInspectAtArrival = PurchaseReceiveCaseEnumeration$Enum.RCV_INTO_ARR_INSPECT_AT_ARR;
	public static final PurchaseReceiveCaseEnumeration$Enum receiveIntoArrivalInspectAtQa = PurchaseReceiveCaseEnumeration$Enum.RCV_INTO_ARR_INSPECT_AT_QA;
	public static final PurchaseReceiveCaseEnumeration$Enum receiveIntoInventory = PurchaseReceiveCaseEnumeration$Enum.RECEIVE_INTO_INVENTORY;
	public static final PurchaseReceiveCaseEnumeration$Enum receiveIntoQaInspectAtQa = PurchaseReceiveCaseEnumeration$Enum.RCV_INTO_QA_INSPECT_AT_QA;


	@Override
	public final void setStringValue(String valueStr) throws ParseFailure {
		try {
			// Only long value strings parse here, so a database code such as "ARRINV" throws
			// ParseFailure, which is passed to throwIllegalValue. Null or empty input yields null.
			PurchaseReceiveCaseEnumeration$Enum newValue = PurchaseReceiveCaseEnumeration$Enum.parseString(valueStr);
			value = newValue;
			// The cache is cleared and flag 4 is added only after a successful assignment,
			// including an assignment of null.
			clearCachedValue();
			super.addFlag(4);
		} catch (ParseFailure parseFailure) {
			throwIllegalValue(valueStr);
		}
	}

	@Override
	public final String toString() {
		PurchaseReceiveCaseEnumeration$Enum currentValue = (PurchaseReceiveCaseEnumeration$Enum)getValue();
		// For receiveIntoArrivalInspectAtQa this yields "RECEIVE_INTO_ARRIVAL__INSPECT_AT_QA". It
		// yields null when no value is set.
		return (currentValue == null) ? null : currentValue.getValue();
	}
}
