/*
 * Presents an invoice type as an EnumRecord field, with aliases for the four constants. Incoming
 * text is parsed case-insensitively against the program values and stored in the inherited value,
 * followed by a cache reset and a flag update. toString reverses the mapping.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PscInvoiceTypeEnumeration extends EnumRecord
{
	public static final PscInvoiceTypeEnumeration$Enum fixedPriceType = PscInvoiceTypeEnumeration$Enum.FIXED_PRICE;
	public static final PscInvoiceTypeEnumeration$Enum freeOfChargeType = PscInvoiceTypeEnumeration$Enum.FREE_OF_CHARGE;
	public static final PscInvoiceTypeEnumeration$Enum invoicePlanType = PscInvoiceTypeEnumeration$Enum.INVOICE_PLAN;
	public static final PscInvoiceTypeEnumeration$Enum resourcesUsedType = PscInvoiceTypeEnumeration$Enum.RESOURCES_USED;

	public PscInvoiceTypeEnumeration() {}
	private PscInvoiceTypeEnumeration( ParameterInfo aInfo ) { super(aInfo); }

	/**
	 * The private constructor passes the parameter info on to EnumRecord, so each sibling is a new
	 * field of this type.
	 */
	@Override
	protected final DataField createSibling( ParameterInfo parmInfo )
	{
		return (DataField) new PscInvoiceTypeEnumeration(parmInfo);
	}

	@Override
	public final void setStringValue( String aValue )
	throws ParseFailure
	{
		try
		{
			value = PscInvoiceTypeEnumeration$Enum.parseString( aValue );
			clearCachedValue();
			super.addFlag( 4 );
		}
		catch( ParseFailure pf )
		{
			throwIllegalValue( aValue );
		}

	}

	@Override
	public final String toString()
	{
		// A field with no value prints as null rather than as an empty string.
		PscInvoiceTypeEnumeration$Enum ret = (PscInvoiceTypeEnumeration$Enum) getValue();
		return ret == null ? null : ret.getValue();
	}
}
