/*
 * Defines a fixed set of address type constants, each holding a value used by parseString and
 * toString, a database code used by parseDatabaseString, and a display text. Each constructor call
 * appends the new instance to a shared static list and takes the next ordinal, so an instance's
 * list index equals its ordinal. Parsing scans that list in declaration order, and deserialization
 * maps an instance back to its constant through the ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//==============================================================================
//AddressTypeCodeEnumeration Enumeration
//==============================================================================

/**
* The AddressTypeCodeEnumeration enumerations type.
**/

public final class AddressTypeCodeEnumeration$Enum implements Serializable 
{

	/**
	 * This and nextOrdinal are declared above the constants so both are initialized before any
	 * constant's constructor runs; a constant placed above them would find the list still null.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;

	/**
	 * Assigned from the counter in declaration order, so CORRESPONDENCE is 0, DELIVERY 1 and so on
	 * through WORK at 10, matching each instance's index in entries.
	 */
	private final int ordinal = nextOrdinal++;

	private String value;
	private String dbValue;
	private String displayText;

	private AddressTypeCodeEnumeration$Enum( String value,String dbValue,String displayText )
	{

		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;

		entries.add( this );
	}

	/**
	 * The value and database code differ for DOCUMENT (INVOICE), PRIMARY_CONTACT (PRIMARY) and
	 * SECONDARY_CONTACT (SECONDARY), so the two parse methods accept different strings for these
	 * constants.
	 */
	public static final AddressTypeCodeEnumeration$Enum CORRESPONDENCE = new AddressTypeCodeEnumeration$Enum( "CORRESPONDENCE","CORRESPONDENCE","Correspondence");
	public static final AddressTypeCodeEnumeration$Enum DELIVERY = new AddressTypeCodeEnumeration$Enum("DELIVERY","DELIVERY","Delivery");
	public static final AddressTypeCodeEnumeration$Enum DOCUMENT = new AddressTypeCodeEnumeration$Enum("DOCUMENT","INVOICE","Document");
	public static final AddressTypeCodeEnumeration$Enum HOME = new AddressTypeCodeEnumeration$Enum("HOME","HOME","Home");
	public static final AddressTypeCodeEnumeration$Enum PAY = new AddressTypeCodeEnumeration$Enum("PAY","PAY","Pay");
	public static final AddressTypeCodeEnumeration$Enum PRIMARY_CONTACT = new AddressTypeCodeEnumeration$Enum("PRIMARYCONTACT","PRIMARY","PrimaryContact");
	public static final AddressTypeCodeEnumeration$Enum RESIDENCE = new AddressTypeCodeEnumeration$Enum("RESIDENCE","RESIDENCE","Residence");
	public static final AddressTypeCodeEnumeration$Enum SECONDARY_CONTACT = new AddressTypeCodeEnumeration$Enum("SECONDARYCONTACT","SECONDARY","SecondaryContact");
	public static final AddressTypeCodeEnumeration$Enum TAX = new AddressTypeCodeEnumeration$Enum("TAX","TAX","Tax");
	public static final AddressTypeCodeEnumeration$Enum VISIT = new AddressTypeCodeEnumeration$Enum("VISIT","VISIT","Visit");
	public static final AddressTypeCodeEnumeration$Enum WORK =new AddressTypeCodeEnumeration$Enum("WORK","WORK","Work");

	/**
	 * Matches case-insensitively against database codes and returns the first hit. For example,
	 * "invoice" yields DOCUMENT, while "document" throws ParseFailure. Null or empty input returns
	 * null instead of failing.
	 */
	public static AddressTypeCodeEnumeration$Enum parseDatabaseString( String value )
		throws ParseFailure
	{
		if (value == null || value.length() == 0 )
			return null;

		AddressTypeCodeEnumeration$Enum resultValue = null;

		for ( int i=0; i < entries.size(); i++ )
		{
			AddressTypeCodeEnumeration$Enum anEnum = (AddressTypeCodeEnumeration$Enum)entries.get( i );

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
	 * Runs the same scan as parseDatabaseString but compares against getValue. For example,
	 * "primarycontact" yields PRIMARY_CONTACT, while the database code "PRIMARY" throws
	 * ParseFailure.
	 */
	static public AddressTypeCodeEnumeration$Enum parseString( String value )
		throws ParseFailure
	{
		if (value == null || value.length() == 0 )
			return null;

		AddressTypeCodeEnumeration$Enum resultValue = null;

		for ( int i=0; i < entries.size(); i++ )
		{
			AddressTypeCodeEnumeration$Enum anEnum = (AddressTypeCodeEnumeration$Enum)entries.get( i );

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
		// Replaces a deserialized copy with the registered instance at its ordinal, so identity
		// comparisons against the constants keep working after serialization.
		return entries.get( ordinal );
	}

	public final int compareTo(Object o)
	{

		// Orders constants by declaration position; DELIVERY compared with TAX gives 1 - 8 = -7.
		return ordinal - ((AddressTypeCodeEnumeration$Enum) o).ordinal;
	}

	public final String getDatabaseValue()
	{
		return dbValue;
	}

	public final String getDisplayText()
	{
		return displayText;
	}

	public final String getValue()
	{
		return value;
	}

	@Override
	public final String toString()
	{
		return this.getValue();
	}

}
