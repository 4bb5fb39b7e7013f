package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

//==============================================================================
//AutomaticInvoiceEnumeration
//==============================================================================

/**
* The AutomaticInvoiceEnumeration data field.
**/

public final class AutomaticInvoiceEnumeration extends EnumRecord
{
/**
* The list of allowed values for the AutomaticInvoiceEnumeration.
**/

public static final AutomaticInvoiceEnumeration$Enum automatedInvoicing = AutomaticInvoiceEnumeration$Enum.AUTOMATED_INVOICING;
/**
 * Aliases of the AutomaticInvoiceEnumeration$Enum constants.
 */
public static final AutomaticInvoiceEnumeration$Enum manualInvoicing = AutomaticInvoiceEnumeration$Enum.MANUAL_INVOICING;


/**
* Create a new AutomaticInvoiceEnumeration field.
**/

public AutomaticInvoiceEnumeration() 
{

	super();
}

//------------------------------------------------------------------------------
// Protected Methods
//------------------------------------------------------------------------------

/**
* Create a new AutomaticInvoiceEnumeration enumeration field for the input parameter info.
* @param info  the field's defining parameter
**/

private AutomaticInvoiceEnumeration( ParameterInfo info )
{

	super( info );
}

/**
* Create a new AutomaticInvoiceEnumeration field based on the source
* field and for the input parameter.
* @param definingParam  the AutomaticInvoiceEnumeration field's defining parameter
* @return               the newly generated sibling
**/

@Override
protected final DataField createSibling( ParameterInfo definingParam ) 
{

	return new AutomaticInvoiceEnumeration( definingParam );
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
		value = AutomaticInvoiceEnumeration$Enum.parseString( stringValue );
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
	// Returns the Java value, such as "MANUAL_INVOICING", not the database code "MANUAL"; returns
	// null when unset.
	AutomaticInvoiceEnumeration$Enum val = (AutomaticInvoiceEnumeration$Enum) getValue();
	String value = null;
	if( val != null ) value = val.getValue();
	return value;
}

}
