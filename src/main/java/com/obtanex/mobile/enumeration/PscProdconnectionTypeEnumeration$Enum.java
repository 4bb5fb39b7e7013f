/*
 * Lists the product-connection constants CATEGORY, EQUIPMENT, PART and VIM, each using one string
 * as program value, database code and display text. Instances are created only by the static
 * initializers, and each one is appended to entries with the next ordinal, giving CATEGORY 0
 * through VIM 3. The parse methods, compareTo and readResolve all depend on that list and those
 * ordinals.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PscProdconnectionTypeEnumeration$Enum implements Serializable {
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	public static final PscProdconnectionTypeEnumeration$Enum CATEGORY = new PscProdconnectionTypeEnumeration$Enum("CATEGORY", "CATEGORY", "CATEGORY");
	public static final PscProdconnectionTypeEnumeration$Enum EQUIPMENT = new PscProdconnectionTypeEnumeration$Enum("EQUIPMENT", "EQUIPMENT", "EQUIPMENT");
	public static final PscProdconnectionTypeEnumeration$Enum PART = new PscProdconnectionTypeEnumeration$Enum("PART", "PART", "PART");
	public static final PscProdconnectionTypeEnumeration$Enum VIM = new PscProdconnectionTypeEnumeration$Enum("VIM", "VIM", "VIM");
	private final int ordinal;
	private String value;
	private String dbValue;
	private String displayText;

	/**
	 * Returns null for null or empty text and the matching constant for any case of its database
	 * code, such as "part". Anything else throws ParseFailure.
	 */
	public static PscProdconnectionTypeEnumeration$Enum parseDatabaseString( String aValue )
	throws ParseFailure
	{
		if ( aValue != null && aValue.length() != 0 )
		{
			for ( int i = 0; i < entries.size(); ++i ) {
				PscProdconnectionTypeEnumeration$Enum e = (PscProdconnectionTypeEnumeration$Enum)entries.get(i);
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
	 * Gives the same result as parseDatabaseString for these constants, since value and database
	 * code are equal, so "Vim" gives VIM.
	 */
	public static PscProdconnectionTypeEnumeration$Enum parseString( String aValue )
	throws ParseFailure
	{
		if ( aValue != null && aValue.length() != 0 ) {
			for ( int i = 0; i < entries.size(); ++i ) {
				PscProdconnectionTypeEnumeration$Enum e = (PscProdconnectionTypeEnumeration$Enum)entries.get(i);
				if ( e.getValue().equalsIgnoreCase(aValue) ) {
					return e;
				}
			}

			throw new ParseFailure("Illegal Value");
		} else {
			return null;
		}
	}

	private PscProdconnectionTypeEnumeration$Enum(String aValue, String aDbValue, String aDisplayText) {
		ordinal = nextOrdinal++;
		value = aValue;
		dbValue = aDbValue;
		displayText = aDisplayText;
		entries.add(this);
	}

	/**
	 * Returns the canonical constant for the deserialized ordinal, so identity checks against PART
	 * or VIM still hold.
	 */
	private Object readResolve() {
		return entries.get(ordinal);
	}

	public final int compareTo( Object obj ) {
		return ordinal - ((PscProdconnectionTypeEnumeration$Enum)obj).ordinal;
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
