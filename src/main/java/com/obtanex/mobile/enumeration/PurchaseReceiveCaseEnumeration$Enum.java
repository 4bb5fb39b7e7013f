/*
 * Defines a fixed set of five instances. Each one carries a program-facing value, a short database
 * code and a display label. The constructors register each instance in a shared static list, and
 * ordinals match list positions. Two parse methods scan that list, one matching the value and the
 * other matching the code.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PurchaseReceiveCaseEnumeration$Enum implements Serializable {
	private String value = null;
	private String dbValue = null;
	private String displayText = null;
	/**
	 * Must be declared before the constants, because static initializers run in textual order and
	 * each constructor appends here.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	/**
	 * Runs from 0 for RECEIVE_INTO_ARRIVAL through 4 for RCV_INTO_QA_INSPECT_AT_QA, in declaration
	 * order.
	 */
	private final int ordinal = nextOrdinal++;


	private PurchaseReceiveCaseEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	public static final PurchaseReceiveCaseEnumeration$Enum RECEIVE_INTO_ARRIVAL = new PurchaseReceiveCaseEnumeration$Enum("RECEIVE_INTO_ARRIVAL", "ARRINV", "Receive into Arrival");
	/**
	 * The value string differs from the constant name. parseString accepts
	 * "RECEIVE_INTO_ARRIVAL__INSPECT_AT_ARRIVAL" but rejects "RCV_INTO_ARR_INSPECT_AT_ARR". The
	 * same applies to the other shortened names below.
	 */
	public static final PurchaseReceiveCaseEnumeration$Enum RCV_INTO_ARR_INSPECT_AT_ARR = new PurchaseReceiveCaseEnumeration$Enum("RECEIVE_INTO_ARRIVAL__INSPECT_AT_ARRIVAL", "ARRINSP", "Receive into Arrival, Inspect at Arrival");
	public static final PurchaseReceiveCaseEnumeration$Enum RCV_INTO_ARR_INSPECT_AT_QA = new PurchaseReceiveCaseEnumeration$Enum("RECEIVE_INTO_ARRIVAL__INSPECT_AT_QA", "ARRQA", "Receive into Arrival, Inspect at QA");
	public static final PurchaseReceiveCaseEnumeration$Enum RECEIVE_INTO_INVENTORY = new PurchaseReceiveCaseEnumeration$Enum("RECEIVE_INTO_INVENTORY", "INVDIR", "Receive into Inventory");
	public static final PurchaseReceiveCaseEnumeration$Enum RCV_INTO_QA_INSPECT_AT_QA = new PurchaseReceiveCaseEnumeration$Enum("RECEIVE_INTO_QA__INSPECT_AT_QA", "QAINV", "Receive into QA, Inspect at QA");


	public static PurchaseReceiveCaseEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure{
		if(dbValue==null || dbValue.length()==0) return null;
		for(int i=0; i<entries.size();i++) {
			PurchaseReceiveCaseEnumeration$Enum checkValue = (PurchaseReceiveCaseEnumeration$Enum)entries.get(i);
			// Matches the short code ignoring case, so "arrqa" returns RCV_INTO_ARR_INSPECT_AT_QA.
			// An unmatched code throws ParseFailure, and null or empty input returns null.
			if (checkValue.getDatabaseValue().equalsIgnoreCase(dbValue)) return checkValue;
		}
		throw new ParseFailure("Illegal Database Value");
	}

	public static PurchaseReceiveCaseEnumeration$Enum parseString(String newValue) throws ParseFailure{
		if(newValue==null || newValue.length()==0) return null;
		for(int i=0; i<entries.size();i++) {
			PurchaseReceiveCaseEnumeration$Enum checkValue = (PurchaseReceiveCaseEnumeration$Enum)entries.get(i);
			if (checkValue.getValue().equalsIgnoreCase(newValue)) return checkValue;
		}
		throw new ParseFailure("Illegal Value");
	}

	@Override
	public final String toString() {
		// Returns the long value string, for example "RECEIVE_INTO_QA__INSPECT_AT_QA", which
		// parseString maps back to the same instance.
		return this.getValue() ;
	}

	private Object readResolve() {
		// Returns the registered instance at this ordinal, so deserialized copies compare
		// identical to the constants.
		return entries.get(ordinal);
	}

	public final int compareTo(Object o) {
		// Orders by declaration: RECEIVE_INTO_INVENTORY compared with RECEIVE_INTO_ARRIVAL gives 3
		// - 0 = 3.
		return ordinal - ((PurchaseReceiveCaseEnumeration$Enum)o).ordinal;
	}


	public final String getDatabaseValue() {
		return dbValue;
	}

	public final String getDisplayText() {
		return displayText;
	}

	public final String getValue() {
		return value;
	}

}
