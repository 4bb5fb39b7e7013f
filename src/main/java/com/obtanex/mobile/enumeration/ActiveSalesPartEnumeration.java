package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

//==============================================================================
//ActiveSalesPartEnumeration
//==============================================================================

/**
* The Active Sales Part enumeration data field.
**/

public final class ActiveSalesPartEnumeration extends EnumRecord
{
/**
* The list of allowed values for the ActiveSalesPartEnumeration.
**/

public static final ActiveSalesPartEnumeration$Enum activePart = ActiveSalesPartEnumeration$Enum.ACTIVE_PART;
/**
 * Aliases of the constants in ActiveSalesPartEnumeration$Enum, so callers need not import the
 * $Enum class.
 */
public static final ActiveSalesPartEnumeration$Enum inactivePart = ActiveSalesPartEnumeration$Enum.INACTIVE_PART;


/**
* Create a new ActiveSalesPartEnumeration field.
**/

public ActiveSalesPartEnumeration() 
{

	super();
}

//------------------------------------------------------------------------------
// Protected Methods
//------------------------------------------------------------------------------

/**
* Create a new ActiveSalesPart enumeration field for the input parameter info.
* @param info  the field's defining parameter
**/

private ActiveSalesPartEnumeration( ParameterInfo info )
{

	super( info );
}

/**
* Create a new ActiveSalesPartEnumeration field based on the source
* field and for the input parameter.
* @param definingParam  the ActiveSalesPartEnumeration field's defining parameter
* @return               the newly generated sibling
**/

@Override
protected final DataField createSibling( ParameterInfo definingParam ) 
{

	return new ActiveSalesPartEnumeration( definingParam );
}

/**
 * This utility method parses the string representation of the
 * value represented by this <code>DataField</code>. If
 * the string can be parsed then the parsed value will
 * become the value of this object. Otherwise, if no
 * value can be parsed from the string an instance of
 * <code>ParseFailure</code> will be thrown.
 * No parsing will be attempted on a null string.
 *
 * @param stringValue The string to be parsed.
 * @exception <code>ParseFailure</code> If a value could not be
 *                                      parsed from the string.
 *
 */

@Override
public final void setStringValue( String stringValue )
		  throws ParseFailure
{
	try
	{
		// parseString returns null for a null or empty string, so such input clears the value
		// instead of failing.
		value = ActiveSalesPartEnumeration$Enum.parseString( stringValue );
		clearCachedValue();
		
		//add this field flag
		super.addFlag( 4 );
	}
	catch( ParseFailure e )
	{
		// Turns a ParseFailure into the base class's illegal-value error; the value and flag are
		// left as they were.
		throwIllegalValue(stringValue);
	}
}


/**
* Get a string which represents this object's value.
* @return This object converted to a string.
**/

@Override
public final String toString()
{
	// Returns the Java-side value such as "ACTIVE_PART", not the database code "Y"; returns null
	// when unset.
	ActiveSalesPartEnumeration$Enum val = (ActiveSalesPartEnumeration$Enum) getValue();
	String value = null;
	if( val != null ) value = val.getValue();
	return value;
}

}
