/*
 * Provides the close-code constants as an EnumRecord field with static aliases. Text is parsed by
 * program value into the inherited value, after which the cached value is cleared and a flag is
 * added; toString returns the program value or null.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PurchCloseCodeEnumeration extends EnumRecord
{
	public static final PurchCloseCodeEnumeration$Enum automaticCloseCode = PurchCloseCodeEnumeration$Enum.AUTOMATIC;
	public static final PurchCloseCodeEnumeration$Enum manualCloseCode = PurchCloseCodeEnumeration$Enum.MANUAL;

	public PurchCloseCodeEnumeration() {}
	private PurchCloseCodeEnumeration( ParameterInfo aInfo ) { super(aInfo); }

	/**
	 * Returns a new, separate field of this type built from the given parameter info.
	 */
	@Override
	protected final DataField createSibling( ParameterInfo parmInfo )
	{
		return (DataField) new PurchCloseCodeEnumeration(parmInfo);
	}

	@Override
	public final void setStringValue( String aValue )
	throws ParseFailure
	{
		try
		{
			value = PurchCloseCodeEnumeration$Enum.parseString( aValue );
			clearCachedValue();
			super.addFlag( 4 );
		}
		catch( ParseFailure pf )
		{
			// Reached only when parseString finds no match, so the stored value is unchanged at
			// this point.
			throwIllegalValue( aValue );
		}

	}

	@Override
	public final String toString()
	{
		PurchCloseCodeEnumeration$Enum ret = (PurchCloseCodeEnumeration$Enum) getValue();
		return ret == null ? null : ret.getValue();
	}
}
