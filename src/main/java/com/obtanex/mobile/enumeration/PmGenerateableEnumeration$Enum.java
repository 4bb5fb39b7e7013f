/*
 * Defines two yes/no constants, each holding a value string, a database code and display text.
 * Each constructor call takes the next ordinal and appends to the static entries list, so ordinal
 * always matches list index. Parsing searches that list without regard to case, by value string or
 * by code, and deserialization maps a copy back to the existing constant through its ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PmGenerateableEnumeration$Enum implements Serializable {

	/**
	 * This must be initialized before the constants, since their constructors append to it and
	 * static fields initialize in textual order.
	 */
	private static List entries = new ArrayList();

	private static int nextOrdinal = 0;

	public static final com.obtanex.mobile.enumeration.PmGenerateableEnumeration$Enum NO = new PmGenerateableEnumeration$Enum("NO", "N", "No");

	public static final com.obtanex.mobile.enumeration.PmGenerateableEnumeration$Enum YES = new PmGenerateableEnumeration$Enum("YES", "Y", "Yes");

	/**
	 * The ordinal is taken before the constructor body adds the constant, which gives NO 0 and YES
	 * 1.
	 */
	private final int ordinal = nextOrdinal++;

	private String value;

	private String dbValue;

	private String displayText;

	private PmGenerateableEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;

		entries.add(this);
	}

	/**
	 * Null or empty input returns null. Otherwise "N" or "n" gives NO and "Y" gives YES, and any
	 * other code throws ParseFailure.
	 */
	public static PmGenerateableEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
		if (dbValue != null && dbValue.length() != 0) {

			int i = 0;
			while (i < entries.size()) {
				PmGenerateableEnumeration$Enum enumValue = (PmGenerateableEnumeration$Enum) entries.get(i);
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
	 * Compares against value strings, so "Yes" matches YES, while the code "Y" throws
	 * ParseFailure.
	 */
	public static PmGenerateableEnumeration$Enum parseString(String value) throws ParseFailure {
		if (value != null && value.length() != 0) {

			int i = 0;
			while (i < entries.size()) {
				PmGenerateableEnumeration$Enum enumValue = (PmGenerateableEnumeration$Enum) entries.get(i);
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
	 * Replaces a deserialized copy with the constant at its ordinal, so identity comparisons keep
	 * working.
	 */
	private Object readResolve() {
		return entries.get(ordinal);
	}

	/**
	 * Orders by declaration, so YES against NO gives 1.
	 */
	public final int compareTo(Object obj) {
		PmGenerateableEnumeration$Enum enumValue = (PmGenerateableEnumeration$Enum) obj;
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
