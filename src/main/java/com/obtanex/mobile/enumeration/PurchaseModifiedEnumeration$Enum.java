/*
 * Defines a fixed set of two instances. Each one carries a program-facing value, a database code
 * and a display label, and can be looked up by either string. Each constructor appends its
 * instance to a shared static list. Because ordinals come from a counter at the same moment, each
 * instance's ordinal equals its index in that list, which both deserialization and comparison
 * depend on.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PurchaseModifiedEnumeration$Enum implements Serializable {
	private String value = null;
	private String dbValue = null;
	private String displayText = null;
	/**
	 * Must stay declared above the constants, because static initializers run in textual order and
	 * every constructor appends to this list.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	/**
	 * Drawn from the counter during construction, so BUYER gets 0 and SUPPLIER gets 1, matching
	 * their list positions.
	 */
	private final int ordinal = nextOrdinal++;


	private PurchaseModifiedEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	public static final PurchaseModifiedEnumeration$Enum BUYER = new PurchaseModifiedEnumeration$Enum("BUYER", "Internal", "Buyer");
	public static final PurchaseModifiedEnumeration$Enum SUPPLIER = new PurchaseModifiedEnumeration$Enum("SUPPLIER", "External", "Supplier");


	public static PurchaseModifiedEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure{
		if(dbValue==null || dbValue.length()==0) return null;
		for(int i=0; i<entries.size();i++) {
			PurchaseModifiedEnumeration$Enum checkValue = (PurchaseModifiedEnumeration$Enum)entries.get(i);
			// The match ignores case and the first match wins, so "internal" returns BUYER. Null
			// or empty input returns null before this loop runs, instead of failing.
			if (checkValue.getDatabaseValue().equalsIgnoreCase(dbValue)) return checkValue;
		}
		throw new ParseFailure("Illegal Database Value");
	}

	public static PurchaseModifiedEnumeration$Enum parseString(String newValue) throws ParseFailure{
		if(newValue==null || newValue.length()==0) return null;
		for(int i=0; i<entries.size();i++) {
			PurchaseModifiedEnumeration$Enum checkValue = (PurchaseModifiedEnumeration$Enum)entries.get(i);
			if (checkValue.getValue().equalsIgnoreCase(newValue)) return checkValue;
		}
		throw new ParseFailure("Illegal Value");
	}

	@Override
	public final String toString() {
		return this.getValue() ;
	}

	private Object readResolve() {
		// Replaces a deserialized copy with the registered instance at the same ordinal, so ==
		// comparisons against BUYER and SUPPLIER still hold afterwards.
		return entries.get(ordinal);
	}

	public final int compareTo(Object o) {
		return ordinal - ((PurchaseModifiedEnumeration$Enum)o).ordinal;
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
