/*
 * Defines two yes/no constants, each holding a value string, a database code and display text.
 * Each constructor call takes the next ordinal and appends to the static entries list, so ordinal
 * always equals list index. Lookups search that list without regard to case, by value string or by
 * code, and deserialization maps a copy back to the existing constant through its ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PmAdjustedDateEnumeration$Enum implements Serializable {

	/**
	 * This is declared before the constants so that it already exists when their constructors call
	 * add.
	 */
	private static List entries = new ArrayList();

	private static int nextOrdinal = 0;

	public static final com.obtanex.mobile.enumeration.PmAdjustedDateEnumeration$Enum NO = new PmAdjustedDateEnumeration$Enum("NO", "N", "No");

	public static final com.obtanex.mobile.enumeration.PmAdjustedDateEnumeration$Enum YES = new PmAdjustedDateEnumeration$Enum("YES", "Y", "Yes");

	/**
	 * Taken before the constructor body runs, which gives NO 0 and YES 1, matching their positions
	 * in entries.
	 */
	private final int ordinal = nextOrdinal++;

	private String value;

	private String dbValue;

	private String displayText;

	private PmAdjustedDateEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;

		entries.add(this);
	}

	/**
	 * Null or empty input returns null. Otherwise "n" gives NO and "Y" gives YES, and any other
	 * code throws ParseFailure.
	 */
	public static PmAdjustedDateEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
		if (dbValue != null && dbValue.length() != 0) {

			int i = 0;
			while (i < entries.size()) {
				PmAdjustedDateEnumeration$Enum enumValue = (PmAdjustedDateEnumeration$Enum) entries.get(i);
				if (enumValue.getDatabaseValue().equalsIgnoreCase(dbValue)) {
					return enumValue;
				}
				i++;
			}
			throw new ParseFailure("Illegal Database Value");
		} else {
			return null;
		}
	}

	/**
	 * Matches value strings such as "yes" or "No". A single letter like "Y" is only a database
	 * code, so it throws ParseFailure here.
	 */
	public static PmAdjustedDateEnumeration$Enum parseString(String value) throws ParseFailure {
		if (value != null && value.length() != 0) {

			int i = 0;
			while (i < entries.size()) {
				PmAdjustedDateEnumeration$Enum enumValue = (PmAdjustedDateEnumeration$Enum) entries.get(i);
				if (enumValue.getValue().equalsIgnoreCase(value)) {
					return enumValue;
				}
				i++;
			}
			throw new ParseFailure("Illegal Value");
		} else {
			return null;
		}
	}

	/**
	 * Looks up by ordinal so a deserialized copy resolves to the shared constant.
	 */
	private Object readResolve() {
		return entries.get(ordinal);
	}

	/**
	 * Orders by declaration, so YES against NO gives 1.
	 */
	public final int compareTo(Object obj) {
		PmAdjustedDateEnumeration$Enum enumValue = (PmAdjustedDateEnumeration$Enum) obj;
		return ordinal - enumValue.ordinal;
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

	public final String toString() {
		return getValue();
	}

}
