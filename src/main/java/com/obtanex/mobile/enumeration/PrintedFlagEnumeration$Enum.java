/*
 * Holds the printed and not-printed constants, each with a program value, a one-letter database
 * code and display text. Construction appends each constant to a shared static list and numbers it
 * from nextOrdinal, so ordinal and list index agree. Lookups, ordering and deserialization all
 * rely on that list.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PrintedFlagEnumeration$Enum implements Serializable {
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	public static final PrintedFlagEnumeration$Enum NOT_PRINTED = new PrintedFlagEnumeration$Enum("NOT_PRINTED", "N", "Not Printed");
	public static final PrintedFlagEnumeration$Enum PRINTED = new PrintedFlagEnumeration$Enum("PRINTED", "Y", "Printed");
	private final int ordinal;
	private String value;
	private String dbValue;
	private String displayText;

	/**
	 * Matches the database code ignoring case: "y" gives PRINTED, "n" gives NOT_PRINTED, null or
	 * "" gives null, and anything else throws ParseFailure.
	 */
	public static PrintedFlagEnumeration$Enum parseDatabaseString( String aValue )
	throws ParseFailure
	{
		if ( aValue != null && aValue.length() != 0 )
		{
			for ( int i = 0; i < entries.size(); ++i ) {
				PrintedFlagEnumeration$Enum e = (PrintedFlagEnumeration$Enum)entries.get(i);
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
	 * Matches on the program value, not the code, so "printed" yields PRINTED while "Y" throws
	 * ParseFailure.
	 */
	public static PrintedFlagEnumeration$Enum parseString( String aValue )
	throws ParseFailure
	{
		if ( aValue != null && aValue.length() != 0 ) {
			for ( int i = 0; i < entries.size(); ++i ) {
				PrintedFlagEnumeration$Enum e = (PrintedFlagEnumeration$Enum)entries.get(i);
				if ( e.getValue().equalsIgnoreCase(aValue) ) {
					return e;
				}
			}

			throw new ParseFailure("Illegal Value");
		} else {
			return null;
		}
	}

	/**
	 * The increment and the append happen together, which keeps each ordinal equal to the
	 * constant's index in entries.
	 */
	private PrintedFlagEnumeration$Enum(String aValue, String aDbValue, String aDisplayText) {
		ordinal = nextOrdinal++;
		value = aValue;
		dbValue = aDbValue;
		displayText = aDisplayText;
		entries.add(this);
	}

	private Object readResolve() {
		return entries.get(ordinal);
	}

	public final int compareTo( Object obj ) {
		return ordinal - ((PrintedFlagEnumeration$Enum)obj).ordinal;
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
