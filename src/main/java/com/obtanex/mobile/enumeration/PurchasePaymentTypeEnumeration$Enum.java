/*
 * Defines a fixed set of two instances, each with a program-facing value, a database code and a
 * display label. For both entries the value and the code are the same text. The constructors
 * register each instance in a shared static list in declaration order. Lookup, comparison and
 * deserialization all use that list, and each ordinal is its index.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PurchasePaymentTypeEnumeration$Enum implements Serializable {
	private String value = null;
	private String dbValue = null;
	private String displayText = null;
	/**
	 * Must precede the constants textually, because static initialization runs top to bottom and
	 * each constructor appends here.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	/**
	 * NORMAL receives 0 and STAGED receives 1, so an ordinal always indexes its own entry in the
	 * list.
	 */
	private final int ordinal = nextOrdinal++;


	private PurchasePaymentTypeEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	public static final PurchasePaymentTypeEnumeration$Enum NORMAL = new PurchasePaymentTypeEnumeration$Enum("NORMAL", "NORMAL", "Normal");
	public static final PurchasePaymentTypeEnumeration$Enum STAGED = new PurchasePaymentTypeEnumeration$Enum("STAGED", "STAGED", "Staged");


	public static PurchasePaymentTypeEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure{
		if(dbValue==null || dbValue.length()==0) return null;
		for(int i=0; i<entries.size();i++) {
			PurchasePaymentTypeEnumeration$Enum checkValue = (PurchasePaymentTypeEnumeration$Enum)entries.get(i);
			// Case-insensitive, so "staged" returns STAGED. An unknown code falls through to
			// ParseFailure, while null or empty input returned null earlier.
			if (checkValue.getDatabaseValue().equalsIgnoreCase(dbValue)) return checkValue;
		}
		throw new ParseFailure("Illegal Database Value");
	}

	public static PurchasePaymentTypeEnumeration$Enum parseString(String newValue) throws ParseFailure{
		if(newValue==null || newValue.length()==0) return null;
		for(int i=0; i<entries.size();i++) {
			PurchasePaymentTypeEnumeration$Enum checkValue = (PurchasePaymentTypeEnumeration$Enum)entries.get(i);
			if (checkValue.getValue().equalsIgnoreCase(newValue)) return checkValue;
		}
		throw new ParseFailure("Illegal Value");
	}

	@Override
	public final String toString() {
		return this.getValue() ;
	}

	private Object readResolve() {
		// Swaps a deserialized copy for the registered instance at the same ordinal, which
		// preserves identity with the constants.
		return entries.get(ordinal);
	}

	public final int compareTo(Object o) {
		// Orders by declaration: NORMAL compared with STAGED gives 0 - 1 = -1. Any argument of
		// another type fails on the cast.
		return ordinal - ((PurchasePaymentTypeEnumeration$Enum)o).ordinal;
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
