package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

//==============================================================================
//AddressTypeCodeEnumeration
//==============================================================================

/**
* The AddressTypeCodeEnumeration data field.
**/

public final class AddressTypeCodeEnumeration extends EnumRecord
{
/**
* The list of allowed values for the AddressTypeCodeEnumeration.
**/

public static final AddressTypeCodeEnumeration$Enum correspondence = AddressTypeCodeEnumeration$Enum.CORRESPONDENCE;
/**
 * Aliases of the AddressTypeCodeEnumeration$Enum constants.
 */
public static final AddressTypeCodeEnumeration$Enum delivery = AddressTypeCodeEnumeration$Enum.DELIVERY;
public static final AddressTypeCodeEnumeration$Enum document = AddressTypeCodeEnumeration$Enum.DOCUMENT;
public static final AddressTypeCodeEnumeration$Enum home = AddressTypeCodeEnumeration$Enum.HOME;
public static final AddressTypeCodeEnumeration$Enum pay = AddressTypeCodeEnumeration$Enum.PAY;
public static final AddressTypeCodeEnumeration$Enum primaryContact = AddressTypeCodeEnumeration$Enum.PRIMARY_CONTACT;
public static final AddressTypeCodeEnumeration$Enum residence = AddressTypeCodeEnumeration$Enum.RESIDENCE;
public static final AddressTypeCodeEnumeration$Enum secondaryContact = AddressTypeCodeEnumeration$Enum.SECONDARY_CONTACT;
public static final AddressTypeCodeEnumeration$Enum tax = AddressTypeCodeEnumeration$Enum.TAX;
public static final AddressTypeCodeEnumeration$Enum visit = AddressTypeCodeEnumeration$Enum.VISIT;
public static final AddressTypeCodeEnumeration$Enum work = AddressTypeCodeEnumeration$Enum.WORK;


/**
* Create a new AddressTypeCodeEnumeration field.
**/

public AddressTypeCodeEnumeration() 
{

	super();
}

//------------------------------------------------------------------------------
// Protected Methods
//------------------------------------------------------------------------------

/**
* Create a new AddressTypeCode enumeration field for the input parameter info.
* @param info  the field's defining parameter
**/

private AddressTypeCodeEnumeration( ParameterInfo info )
{

	super( info );
}

/**
* Create a new AddressTypeCodeEnumeration field based on the source
* field and for the input parameter.
* @param definingParam  the AddressTypeCodeEnumeration field's defining parameter
* @return               the newly generated sibling
**/

@Override
protected final DataField createSibling( ParameterInfo definingParam ) 
{

	return new AddressTypeCodeEnumeration( definingParam );
}

@Override
public final void setStringValue( String stringValue )
		  throws ParseFailure
{
	try
	{
		// parseString returns null for a null or empty string, which clears the value without
		// error.
		value = AddressTypeCodeEnumeration$Enum.parseString( stringValue );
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
	// Returns the Java-side value, such as "PRIMARYCONTACT", or null when unset.
	AddressTypeCodeEnumeration$Enum val = (AddressTypeCodeEnumeration$Enum) getValue();
	String value = null;
	if( val != null ) value = val.getValue();
	return value;
}

}
