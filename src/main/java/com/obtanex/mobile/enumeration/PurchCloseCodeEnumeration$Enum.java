/*
 * Defines the automatic and manual close-code constants with program values, one-letter database
 * codes and display text. Each constant joins a static list at construction and takes its index
 * there as its ordinal. Parsing searches the list, compareTo orders by the ordinal, and
 * readResolve restores the listed instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PurchCloseCodeEnumeration$Enum implements Serializable {
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	public static final PurchCloseCodeEnumeration$Enum AUTOMATIC = new PurchCloseCodeEnumeration$Enum("AUTOMATIC", "Y", "Automatic");
	public static final PurchCloseCodeEnumeration$Enum MANUAL = new PurchCloseCodeEnumeration$Enum("MANUAL", "N", "Manual");
	private final int ordinal;
	private String value;
	private String dbValue;
	private String displayText;

	/**
	 * Maps stored codes case-insensitively: "Y" or "y" gives AUTOMATIC, "N" gives MANUAL, null or
	 * empty gives null, and any other code throws ParseFailure.
	 */
	public static PurchCloseCodeEnumeration$Enum parseDatabaseString( String aValue )
	throws ParseFailure
	{
		if ( aValue != null && aValue.length() != 0 )
		{
			for ( int i = 0; i < entries.size(); ++i ) {
				PurchCloseCodeEnumeration$Enum e = (PurchCloseCodeEnumeration$Enum)entries.get(i);
				if ( e.getDatabaseValue().equalsIgnoreCase(aValue) ) {
					return e;
				}
			}

			throw new ParseFailure("Illegal Database Value");
		} else {
			return null;
		}
	}

	/**
	 * Matches program values such as "manual", so database codes like "N" are rejected here.
	 */
	public static PurchCloseCodeEnumeration$Enum parseString( String aValue )
	throws ParseFailure
	{
		if ( aValue != null && aValue.length() != 0 ) {
			for ( int i = 0; i < entries.size(); ++i ) {
				PurchCloseCodeEnumeration$Enum e = (PurchCloseCodeEnumeration$Enum)entries.get(i);
				if ( e.getValue().equalsIgnoreCase(aValue) ) {
					return e;
				}
			}

			throw new ParseFailure("Illegal Value");
		} else {
			return null;
		}
	}

	private PurchCloseCodeEnumeration$Enum(String aValue, String aDbValue, String aDisplayText) {
		ordinal = nextOrdinal++;
		value = aValue;
		dbValue = aDbValue;
		displayText = aDisplayText;
		entries.add(this);
	}

	private Object readResolve() {
		return entries.get(ordinal);
	}

	/**
	 * AUTOMATIC sorts before MANUAL, since 0 - 1 = -1.
	 */
	public final int compareTo( Object obj ) {
		return ordinal - ((PurchCloseCodeEnumeration$Enum)obj).ordinal;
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
