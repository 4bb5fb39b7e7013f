package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

//==============================================================================
//BlanketDateEnumeration
//==============================================================================

/**
* The BlanketDateEnumeration data field.
**/

public final class BlanketDateEnumeration extends EnumRecord
{
/**
* The list of allowed values for the BlanketDateEnumeration.
**/

public static final BlanketDateEnumeration$Enum orderDate = BlanketDateEnumeration$Enum.ORDER_DATE;
/**
 * Aliases of the BlanketDateEnumeration$Enum constants.
 */
public static final BlanketDateEnumeration$Enum receiptDate = BlanketDateEnumeration$Enum.RECEIPT_DATE;


/**
* Create a new BlanketDateEnumeration field.
**/

public BlanketDateEnumeration() 
{

	super();
}

//------------------------------------------------------------------------------
// Protected Methods
//------------------------------------------------------------------------------

/**
* Create a new BlanketDateEnumeration enumeration field for the input parameter info.
* @param info  the field's defining parameter
**/

private BlanketDateEnumeration( ParameterInfo info )
{

	super( info );
}

/**
* Create a new BlanketDateEnumeration field based on the source
* field and for the input parameter.
* @param definingParam  the BlanketDateEnumeration field's defining parameter
* @return               the newly generated sibling
**/

@Override
protected final DataField createSibling( ParameterInfo definingParam ) 
{

	return new BlanketDateEnumeration( definingParam );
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
		// parseString returns null for a null or empty string, which clears the value without
		// error.
		value = BlanketDateEnumeration$Enum.parseString( stringValue );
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
	// Returns the Java value, such as "RECEIPT_DATE", or null when unset.
	BlanketDateEnumeration$Enum val = (BlanketDateEnumeration$Enum) getValue();
	String value = null;
	if( val != null ) value = val.getValue();
	return value;
}

}
