/*
 * Defines two constants, ALPHANUMERIC and NUMERIC, each with a value, a database value and display
 * text, and registers them in a static list in declaration order. Parsing scans that list, and
 * readResolve and compareTo use each constant's index there.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TechnicalAttribTypeEnumeration$Enum implements Serializable
{

	/**
	 * Must precede the constants so the list exists before their constructors add to it.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	
	/**
	 * Declaration order, not the database value, sets the ordinals: ALPHANUMERIC is 0 with
	 * database value "2", and NUMERIC is 1 with "1".
	 */
	public static final TechnicalAttribTypeEnumeration$Enum ALPHANUMERIC = new TechnicalAttribTypeEnumeration$Enum("ALPHANUMERIC", "2", "Alphanumeric");
	public static final TechnicalAttribTypeEnumeration$Enum NUMERIC = new TechnicalAttribTypeEnumeration$Enum("NUMERIC", "1", "Numeric");

	private final int ordinal = nextOrdinal++;
	private String value;
	private String dbValue;
	private String displayText;

	private TechnicalAttribTypeEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	/**
	 * "1" gives NUMERIC, null or empty text gives null, and unmatched text throws ParseFailure.
	 */
	public static TechnicalAttribTypeEnumeration$Enum parseDatabaseString(final String aText) throws ParseFailure {
		if (aText != null && aText.length() != 0) {
			for (int i = 0; i < entries.size(); ++i) {
				final TechnicalAttribTypeEnumeration$Enum aValue = (TechnicalAttribTypeEnumeration$Enum) entries.get(i);
				if (aValue.getDatabaseValue().equalsIgnoreCase(aText)) {
					return aValue;
				}
			}
			throw new ParseFailure("Illegal Database Value");
		}
		return null;
	}

	/**
	 * Matches value case-insensitively, so "numeric" gives NUMERIC, while database values such as
	 * "1" throw.
	 */
	public static TechnicalAttribTypeEnumeration$Enum parseString(final String aText) throws ParseFailure {
		if (aText != null && aText.length() != 0) {
			for (int i = 0; i < entries.size(); ++i) {
				final TechnicalAttribTypeEnumeration$Enum aValue = (TechnicalAttribTypeEnumeration$Enum) entries.get(i);
				if (aValue.getValue().equalsIgnoreCase(aText)) {
					return aValue;
				}
			}
			throw new ParseFailure("Illegal Value");
		}
		return null;
	}

	private Object readResolve() {
		return entries.get(ordinal);
	}

	/**
	 * NUMERIC against ALPHANUMERIC gives 1 - 0 = 1, the reverse of their database-value order.
	 */
	public final int compareTo(final Object anObject) {
		return ordinal - ((TechnicalAttribTypeEnumeration$Enum) anObject).ordinal;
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
