/*
 * Enumerates the four invoice-type constants, where program value and database code are the same
 * string and only the display text differs. Each constructor call registers the constant in a
 * static list and gives it the next ordinal, so FIXED_PRICE is 0 and RESOURCES_USED is 3. Parsing
 * walks that list in order, compareTo subtracts ordinals, and readResolve returns the listed
 * instance after deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PscInvoiceTypeEnumeration$Enum implements Serializable {
	/**
	 * Declared before the constants because static initializers run top to bottom and the
	 * constructor appends here. If it were moved below them, it would still be null during
	 * construction.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	public static final PscInvoiceTypeEnumeration$Enum FIXED_PRICE = new PscInvoiceTypeEnumeration$Enum("FIXED_PRICE", "FIXED_PRICE", "Fixed Price");
	public static final PscInvoiceTypeEnumeration$Enum FREE_OF_CHARGE = new PscInvoiceTypeEnumeration$Enum("FREE_OF_CHARGE", "FREE_OF_CHARGE", "Free of Charge");
	public static final PscInvoiceTypeEnumeration$Enum INVOICE_PLAN = new PscInvoiceTypeEnumeration$Enum("INVOICE_PLAN", "INVOICE_PLAN", "Invoice Plan");
	public static final PscInvoiceTypeEnumeration$Enum RESOURCES_USED = new PscInvoiceTypeEnumeration$Enum("RESOURCES_USED", "RESOURCES_USED", "Resources Used");
	private final int ordinal;
	private String value;
	private String dbValue;
	private String displayText;

	public static PscInvoiceTypeEnumeration$Enum parseDatabaseString( String aValue )
	throws ParseFailure
	{
		if ( aValue != null && aValue.length() != 0 )
		{
			for ( int i = 0; i < entries.size(); ++i ) {
				PscInvoiceTypeEnumeration$Enum e = (PscInvoiceTypeEnumeration$Enum)entries.get(i);
				if ( e.getDatabaseValue().equalsIgnoreCase(aValue) ) {
					return e;
				}
			}

			throw new ParseFailure("Illegal Database Value");
		} else {
			return null;
		}
	}

	public static PscInvoiceTypeEnumeration$Enum parseString( String aValue )
	throws ParseFailure
	{
		if ( aValue != null && aValue.length() != 0 ) {
			for ( int i = 0; i < entries.size(); ++i ) {
				PscInvoiceTypeEnumeration$Enum e = (PscInvoiceTypeEnumeration$Enum)entries.get(i);
				if ( e.getValue().equalsIgnoreCase(aValue) ) {
					return e;
				}
			}

			throw new ParseFailure("Illegal Value");
		} else {
			return null;
		}
	}

	private PscInvoiceTypeEnumeration$Enum(String aValue, String aDbValue, String aDisplayText) {
		ordinal = nextOrdinal++;
		value = aValue;
		dbValue = aDbValue;
		displayText = aDisplayText;
		entries.add(this);
	}

	/**
	 * Uses the serialized ordinal as an index into entries, giving back the same object that the
	 * constant field holds.
	 */
	private Object readResolve() {
		return entries.get(ordinal);
	}

	/**
	 * Returns a negative, zero or positive result by declaration order, so INVOICE_PLAN against
	 * FREE_OF_CHARGE gives 2 - 1 = 1. An argument of any other type fails the cast.
	 */
	public final int compareTo( Object obj ) {
		return ordinal - ((PscInvoiceTypeEnumeration$Enum)obj).ordinal;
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
