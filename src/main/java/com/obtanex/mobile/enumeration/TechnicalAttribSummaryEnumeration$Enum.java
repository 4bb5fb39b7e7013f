/*
 * Defines two constants, EXCLUDE and INCLUDE, each with a value, a database value and display
 * text. They are registered in a static list, and each constant's index there is its ordinal.
 * Parsing scans that list, and readResolve and compareTo use the ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TechnicalAttribSummaryEnumeration$Enum implements Serializable
{

	/**
	 * Declared ahead of the constants so the list exists when their constructors add to it.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	
	public static final TechnicalAttribSummaryEnumeration$Enum EXCLUDE = new TechnicalAttribSummaryEnumeration$Enum("EXCLUDE", "1", "Exclude");
	public static final TechnicalAttribSummaryEnumeration$Enum INCLUDE = new TechnicalAttribSummaryEnumeration$Enum("INCLUDE", "2", "Include");

	private final int ordinal = nextOrdinal++;
	private String value;
	private String dbValue;
	private String displayText;

	private TechnicalAttribSummaryEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	/**
	 * Matches the database value case-insensitively. "1" gives EXCLUDE, null or empty text gives
	 * null, and unmatched text throws.
	 */
	public static TechnicalAttribSummaryEnumeration$Enum parseDatabaseString(final String aText) throws ParseFailure {
		if (aText != null && aText.length() != 0) {
			for (int i = 0; i < entries.size(); ++i) {
				final TechnicalAttribSummaryEnumeration$Enum aValue = (TechnicalAttribSummaryEnumeration$Enum) entries.get(i);
				if (aValue.getDatabaseValue().equalsIgnoreCase(aText)) {
					return aValue;
				}
			}
			throw new ParseFailure("Illegal Database Value");
		}
		return null;
	}

	/**
	 * Matches value, so "include" gives INCLUDE, while "2" throws here even though
	 * parseDatabaseString accepts it.
	 */
	public static TechnicalAttribSummaryEnumeration$Enum parseString(final String aText) throws ParseFailure {
		if (aText != null && aText.length() != 0) {
			for (int i = 0; i < entries.size(); ++i) {
				final TechnicalAttribSummaryEnumeration$Enum aValue = (TechnicalAttribSummaryEnumeration$Enum) entries.get(i);
				if (aValue.getValue().equalsIgnoreCase(aText)) {
					return aValue;
				}
			}
			throw new ParseFailure("Illegal Value");
		}
		return null;
	}

	/**
	 * Maps a deserialized copy back to the registered constant by ordinal, so == comparisons stay
	 * valid.
	 */
	private Object readResolve() {
		return entries.get(ordinal);
	}

	/**
	 * INCLUDE against EXCLUDE gives 1 - 0 = 1.
	 */
	public final int compareTo(final Object anObject) {
		return ordinal - ((TechnicalAttribSummaryEnumeration$Enum) anObject).ordinal;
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

	@Override
	public final String toString() {
		return getValue();
	}

}
