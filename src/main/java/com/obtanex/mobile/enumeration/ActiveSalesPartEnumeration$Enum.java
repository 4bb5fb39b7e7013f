package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//==============================================================================
//ActiveSalesPartEnumeration Enumeration
//==============================================================================

/**
* The ActiveSalesPartEnumeration enumerations type.
**/

public final class ActiveSalesPartEnumeration$Enum implements Serializable 
{

	/**
	 * Registry in creation order; each constant's ordinal is its index here, which readResolve
	 * relies on.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;

	/**
	 * Ordinals depend on declaration order, so reordering the constants changes how serialized
	 * values resolve.
	 */
	private final int ordinal = nextOrdinal++;

	private String value;
	private String dbValue;
	private String displayText;

	private ActiveSalesPartEnumeration$Enum( String value,String dbValue,String displayText )
	{

		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;

		entries.add( this );
	}

	/**
	 * Database values are "Y" and "N"; parseString matches only "ACTIVE_PART" and "INACTIVE_PART".
	 */
	public static final ActiveSalesPartEnumeration$Enum ACTIVE_PART= new ActiveSalesPartEnumeration$Enum("ACTIVE_PART","Y","Active part");
	public static final ActiveSalesPartEnumeration$Enum INACTIVE_PART = new ActiveSalesPartEnumeration$Enum("INACTIVE_PART","N","Inactive part");

	/**
	 * Allows the database to creates a new ActiveSalesPartEnumeration from the specified string.
	 *
	 * @param value  The Enum's database String representation.
	 * @return  An ActiveSalesPartEnumeration, or null for a null or empty string.
	 * @throws ParseFailure if the string can not be converted to the relevant Enum;
	 */

	public static ActiveSalesPartEnumeration$Enum parseDatabaseString( String value )
		throws ParseFailure
	{
		// Null or empty input returns null instead of throwing.
		if (value == null || value.length() == 0 )
			return null;

		ActiveSalesPartEnumeration$Enum resultValue = null;

		for ( int i=0; i < entries.size(); i++ )
		{
			ActiveSalesPartEnumeration$Enum anEnum = (ActiveSalesPartEnumeration$Enum)entries.get( i );

			// Case-insensitive, so "y" resolves to ACTIVE_PART.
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
	 * Stringparse: converts a Java String to an ActiveSalesPartEnumeration value.
	 *
	 * @param value  The Enum's String representation.
	 * @return  An ActiveSalesPartEnumeration, or null for a null or empty string.
	 *
	 * @throws ParseFailure if the string can not be converted to the relevant Enum;
	 */

	static public ActiveSalesPartEnumeration$Enum parseString( String value )
		throws ParseFailure
	{
		if (value == null || value.length() == 0 )
			return null;

		ActiveSalesPartEnumeration$Enum resultValue = null;

		for ( int i=0; i < entries.size(); i++ )
		{
			ActiveSalesPartEnumeration$Enum anEnum = (ActiveSalesPartEnumeration$Enum)entries.get( i );

			// Matches the Java value, not the display text, so "Active part" fails.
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
		// Replaces a deserialized copy with the registered constant so == comparisons keep
		// working.
		return entries.get( ordinal );
	}

	public final int compareTo(Object o)
	{

		// Orders by declaration position; returns a negative result when this constant comes
		// first.
		return ordinal - ((ActiveSalesPartEnumeration$Enum) o).ordinal;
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
