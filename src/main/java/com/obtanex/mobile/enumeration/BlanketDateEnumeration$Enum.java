/*
 * Defines two blanket date constants, each pairing a value used by parseString and toString with a
 * database code used by parseDatabaseString and a display text. Each constructor appends its
 * instance to a shared static list and takes the next ordinal, so an instance's list index and
 * ordinal agree. Parsing scans that list, and deserialization resolves an instance back to its
 * constant through the ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//==============================================================================
//BlanketDateEnumeration Enumeration
//==============================================================================

/**
* The BlanketDateEnumeration enumerations type.
**/

public final class BlanketDateEnumeration$Enum implements Serializable 
{

	/**
	 * Both statics must stay above the constants so they are initialized before the constructors
	 * run and append to the list.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;

	private final int ordinal = nextOrdinal++;

	private String value;
	private String dbValue;
	private String displayText;

	private BlanketDateEnumeration$Enum( String value,String dbValue,String displayText )
	{

		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;

		entries.add( this );
	}

	public static final BlanketDateEnumeration$Enum ORDER_DATE = new BlanketDateEnumeration$Enum("ORDER_DATE","ORDERDATE","Order Date");
	/**
	 * The database code DUEDATE differs from the value RECEIPT_DATE, so each parse method accepts
	 * only its own spelling.
	 */
	public static final BlanketDateEnumeration$Enum RECEIPT_DATE = new BlanketDateEnumeration$Enum("RECEIPT_DATE","DUEDATE","Receipt Date");

	/**
	 * Matches case-insensitively on database codes: "orderdate" gives ORDER_DATE, while
	 * "ORDER_DATE" throws ParseFailure. Null or empty input returns null.
	 */
	public static BlanketDateEnumeration$Enum parseDatabaseString( String value )
		throws ParseFailure
	{
		if (value == null || value.length() == 0 )
			return null;

		BlanketDateEnumeration$Enum resultValue = null;

		for ( int i=0; i < entries.size(); i++ )
		{
			BlanketDateEnumeration$Enum anEnum = (BlanketDateEnumeration$Enum)entries.get( i );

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
	 * Matches case-insensitively on values: "receipt_date" gives RECEIPT_DATE, while "duedate"
	 * throws ParseFailure.
	 */
	static public BlanketDateEnumeration$Enum parseString( String value )
		throws ParseFailure
	{
		if (value == null || value.length() == 0 )
			return null;

		BlanketDateEnumeration$Enum resultValue = null;

		for ( int i=0; i < entries.size(); i++ )
		{
			BlanketDateEnumeration$Enum anEnum = (BlanketDateEnumeration$Enum)entries.get( i );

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
		// Returns the already registered instance for this ordinal, so deserialized copies
		// collapse to the two constants.
		return entries.get( ordinal );
	}

	public final int compareTo(Object o)
	{

		// Compares by declaration position, so ORDER_DATE (0) against RECEIPT_DATE (1) gives -1.
		return ordinal - ((BlanketDateEnumeration$Enum) o).ordinal;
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
