/*
 * Defines a fixed set of four instances, each with a program-facing value, a database code and a
 * display label. The constructors register every instance in a shared static list. Ordinals equal
 * list positions, which deserialization and comparison both rely on. One parse method matches the
 * value and the other matches the code.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class RemarkRequiredEnumeration$Enum implements Serializable {
	private String value = null;
	private String dbValue = null;
	private String displayText = null;
	/**
	 * Must precede the constants, because static initializers run in textual order and each
	 * constructor appends here.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	/**
	 * BOTH gets 0, N_A gets 1, ONNO gets 2 and ONYES gets 3.
	 */
	private final int ordinal = nextOrdinal++;


	private RemarkRequiredEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	public static final RemarkRequiredEnumeration$Enum BOTH = new RemarkRequiredEnumeration$Enum("BOTH", "BOTH", "Both");
	/**
	 * Only here do the value and the code differ. parseString("n/a") throws ParseFailure, while
	 * parseDatabaseString("n/a") returns N_A.
	 */
	public static final RemarkRequiredEnumeration$Enum N_A = new RemarkRequiredEnumeration$Enum("N_A", "N/A", "N/A");
	public static final RemarkRequiredEnumeration$Enum ONNO = new RemarkRequiredEnumeration$Enum("ONNO", "ONNO", "OnNo");
	public static final RemarkRequiredEnumeration$Enum ONYES = new RemarkRequiredEnumeration$Enum("ONYES", "ONYES", "OnYes");


	public static RemarkRequiredEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure{
		if(dbValue==null || dbValue.length()==0) return null;
		for(int i=0; i<entries.size();i++) {
			RemarkRequiredEnumeration$Enum checkValue = (RemarkRequiredEnumeration$Enum)entries.get(i);
			if (checkValue.getDatabaseValue().equalsIgnoreCase(dbValue)) return checkValue;
		}
		throw new ParseFailure("Illegal Database Value");
	}

	public static RemarkRequiredEnumeration$Enum parseString(String newValue) throws ParseFailure{
		if(newValue==null || newValue.length()==0) return null;
		for(int i=0; i<entries.size();i++) {
			RemarkRequiredEnumeration$Enum checkValue = (RemarkRequiredEnumeration$Enum)entries.get(i);
			if (checkValue.getValue().equalsIgnoreCase(newValue)) return checkValue;
		}
		throw new ParseFailure("Illegal Value");
	}

	@Override
	public final String toString() {
		// Returns the value rather than the code, so N_A prints as "N_A", not "N/A".
		return this.getValue() ;
	}

	private Object readResolve() {
		// Returns the registered instance at this ordinal, so deserialized copies stay identical
		// to the constants.
		return entries.get(ordinal);
	}

	public final int compareTo(Object o) {
		// Orders by declaration: ONYES compared with BOTH gives 3 - 0 = 3.
		return ordinal - ((RemarkRequiredEnumeration$Enum)o).ordinal;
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
