/*
 * Defines two yes/no constants, each holding a value string, a one-letter database code and
 * display text. Construction takes the next ordinal and appends each constant to the static
 * entries list in the same step, so ordinal always equals list index. Parsing searches that list
 * without regard to case, and deserialization returns the existing constant through the ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PmCriteriaEnumeration$Enum implements Serializable {

	/**
	 * This must precede the constants, because static initializers run top to bottom and the
	 * constructor adds to this list.
	 */
	private static List entries = new ArrayList();

	private static int nextOrdinal = 0;

	/**
	 * The value string here is "No" in mixed case, but parseString ignores case, so "NO" and "no"
	 * also match.
	 */
	public static final com.obtanex.mobile.enumeration.PmCriteriaEnumeration$Enum NO = new PmCriteriaEnumeration$Enum("No", "N", "No");

	public static final com.obtanex.mobile.enumeration.PmCriteriaEnumeration$Enum YES = new PmCriteriaEnumeration$Enum("Yes", "Y", "Yes");

	/**
	 * Assigned before the constructor's add call, so NO is 0 and YES is 1, matching their list
	 * positions.
	 */
	private final int ordinal = nextOrdinal++;

	private String value;

	private String dbValue;

	private String displayText;

	private PmCriteriaEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;

		entries.add(this);
	}

	/**
	 * Null or empty input returns null. Otherwise "y" gives YES and "n" gives NO, and any other
	 * code throws ParseFailure.
	 */
	public static PmCriteriaEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
		if (dbValue != null && dbValue.length() != 0) {

			int i = 0;
			while (i < entries.size()) {
				PmCriteriaEnumeration$Enum enumValue = (PmCriteriaEnumeration$Enum) entries.get(i);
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
	 * Matches the value string, so "yes" succeeds while the code "Y" throws ParseFailure.
	 */
	public static PmCriteriaEnumeration$Enum parseString(String value) throws ParseFailure {
		if (value != null && value.length() != 0) {

			int i = 0;
			while (i < entries.size()) {
				PmCriteriaEnumeration$Enum enumValue = (PmCriteriaEnumeration$Enum) entries.get(i);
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
	 * Returns the shared constant at this ordinal in place of a deserialized copy.
	 */
	private Object readResolve() {
		return entries.get(ordinal);
	}

	/**
	 * Orders by declaration, so NO against YES gives -1.
	 */
	public final int compareTo(Object obj) {
		PmCriteriaEnumeration$Enum enumValue = (PmCriteriaEnumeration$Enum) obj;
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
