package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//==============================================================================
//AutomaticInvoiceEnumeration Enumeration
//==============================================================================

/**
* The AutomaticInvoiceEnumeration enumerations type.
**/

public final class AutomaticInvoiceEnumeration$Enum implements Serializable 
{

	/**
	 * Registry in creation order; each ordinal is an index into it.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;

	/**
	 * Ordinals follow declaration order, so reordering the constants breaks readResolve for
	 * serialized values.
	 */
	private final int ordinal = nextOrdinal++;

	private String value;
	private String dbValue;
	private String displayText;

	private AutomaticInvoiceEnumeration$Enum( String value,String dbValue,String displayText )
	{

		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;

		entries.add( this );
	}

	/**
	 * Database codes "AUTO" and "MANUAL" differ from the Java values.
	 */
	public static final AutomaticInvoiceEnumeration$Enum AUTOMATED_INVOICING = new AutomaticInvoiceEnumeration$Enum("AUTOMATED_INVOICING","AUTO","Automated Invoicing");
	public static final AutomaticInvoiceEnumeration$Enum MANUAL_INVOICING = new AutomaticInvoiceEnumeration$Enum("MANUAL_INVOICING","MANUAL","Manual Invoicing");

	/**
	 * Allows the database to creates a new AutomaticInvoiceEnumeration from the specified string.
	 *
	 * @param value  The Enum's database String representation.
	 * @return  An AutomaticInvoiceEnumeration, or null for a null or empty string.
	 * @throws ParseFailure if the string can not be converted to the relevant Enum;
	 */

	public static AutomaticInvoiceEnumeration$Enum parseDatabaseString( String value )
		throws ParseFailure
	{
		// Null or empty input returns null instead of throwing.
		if (value == null || value.length() == 0 )
			return null;

		AutomaticInvoiceEnumeration$Enum resultValue = null;

		for ( int i=0; i < entries.size(); i++ )
		{
			AutomaticInvoiceEnumeration$Enum anEnum = (AutomaticInvoiceEnumeration$Enum)entries.get( i );

			// Case-insensitive, so "auto" resolves to AUTOMATED_INVOICING.
			if ( anEnum.getDatabaseValue().equalsIgnoreCase( value ) )
			{
				resultValue = anEnum;
				break;
			}
		}
		if ( resultValue == null )
			throw new ParseFailure("Illegal Database Value");

		return resultValue;
	}


	/**
	 * Stringparse: converts a Java String to an AutomaticInvoiceEnumeration value.
	 *
	 * @param value  The Enum's String representation.
	 * @return  An AutomaticInvoiceEnumeration, or null for a null or empty string.
	 *
	 * @throws ParseFailure if the string can not be converted to the relevant Enum;
	 */

	static public AutomaticInvoiceEnumeration$Enum parseString( String value )
		throws ParseFailure
	{
		if (value == null || value.length() == 0 )
			return null;

		AutomaticInvoiceEnumeration$Enum resultValue = null;

		for ( int i=0; i < entries.size(); i++ )
		{
			AutomaticInvoiceEnumeration$Enum anEnum = (AutomaticInvoiceEnumeration$Enum)entries.get( i );

			// Matches the Java value only; "AUTO" fails here.
			if ( anEnum.getValue().equalsIgnoreCase( value ) )
			{
				resultValue = anEnum;
				break;
			}
		}
		if ( resultValue == null )
			throw new ParseFailure("Illegal Value");

		return resultValue;
	}


	//------------------------------------------------------------------------
	// Serializable implementation support
	//------------------------------------------------------------------------

	private Object  readResolve()
	{
		// Returns the registered constant so deserialized copies compare equal with ==.
		return entries.get( ordinal );
	}

	public final int compareTo(Object o)
	{

		// Orders by declaration position.
		return ordinal - ((AutomaticInvoiceEnumeration$Enum) o).ordinal;
	}

	/**
	 * Returns the unique constant string used in the database.
	 *
	 * @return A constant string.
	 */

	public final String getDatabaseValue()
	{
		return dbValue;
	}

	/**
	 * Returns the enumeration's display text.
	 *
	 * @return The Enum's display text.
	 */

	public final String getDisplayText()
	{
		return displayText;
	}

	/**
	 * Returns the enumeration's string value.
	 *
	 * @return The Enum's string value.
	 */

	public final String getValue()
	{
		return value;
	}

	/**
	 * Overrides the superclasses implementation.
	 *
	 * @return This enumeration value's string representation.
	 */

	@Override
	public final String toString()
	{
		return this.getValue();
	}

}
