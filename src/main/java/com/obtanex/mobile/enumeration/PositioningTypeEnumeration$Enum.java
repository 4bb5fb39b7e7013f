/*
 * Defines the two positioning constants, each holding a program value, a database code and display
 * text. Each constant adds itself to a static list as it is built, so its ordinal equals its list
 * index. The parse methods search that list, compareTo orders by it, and readResolve swaps a
 * deserialized copy for the listed instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PositioningTypeEnumeration$Enum implements Serializable {
	/**
	 * Must stay above the constants, because static fields initialize in textual order and the
	 * constructor adds to this list.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	public static final PositioningTypeEnumeration$Enum LEFT = new PositioningTypeEnumeration$Enum("Left", "LEFT", "Left");
	public static final PositioningTypeEnumeration$Enum RIGHT = new PositioningTypeEnumeration$Enum("Right", "RIGHT", "Right");
	private final int ordinal;
	private String value;
	private String dbValue;
	private String displayText;

	/**
	 * Null or empty input gives null. Otherwise it returns the first entry whose database code
	 * matches ignoring case, so "left" returns LEFT; no match throws ParseFailure.
	 */
	public static PositioningTypeEnumeration$Enum parseDatabaseString( String aValue )
	throws ParseFailure
	{
		if ( aValue != null && aValue.length() != 0 )
		{
			for ( int i = 0; i < entries.size(); ++i ) {
				PositioningTypeEnumeration$Enum e = (PositioningTypeEnumeration$Enum)entries.get(i);
				if ( e.getDatabaseValue().equalsIgnoreCase(aValue) ) {
					return e;
				}
			}

			throw new ParseFailure("Illegal Database Value");
		} else {
			return null;
		}
	}

	public static PositioningTypeEnumeration$Enum parseString( String aValue )
	throws ParseFailure
	{
		if ( aValue != null && aValue.length() != 0 ) {
			for ( int i = 0; i < entries.size(); ++i ) {
				PositioningTypeEnumeration$Enum e = (PositioningTypeEnumeration$Enum)entries.get(i);
				if ( e.getValue().equalsIgnoreCase(aValue) ) {
					return e;
				}
			}

			throw new ParseFailure("Illegal Value");
		} else {
			return null;
		}
	}

	private PositioningTypeEnumeration$Enum(String aValue, String aDbValue, String aDisplayText) {
		ordinal = nextOrdinal++;
		value = aValue;
		dbValue = aDbValue;
		displayText = aDisplayText;
		entries.add(this);
	}

	/**
	 * Returns the registered instance, so deserialized values stay identical to LEFT or RIGHT.
	 */
	private Object readResolve() {
		return entries.get(ordinal);
	}

	/**
	 * Orders by declaration, so LEFT against RIGHT gives 0 - 1 = -1.
	 */
	public final int compareTo( Object obj ) {
		return ordinal - ((PositioningTypeEnumeration$Enum)obj).ordinal;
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
