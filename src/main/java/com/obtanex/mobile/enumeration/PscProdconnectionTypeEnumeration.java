/*
 * Wraps a product-connection constant in an EnumRecord field and exposes the four constants
 * through static aliases. setStringValue turns text into a constant, resets the cached value and
 * adds a flag, while toString gives back the constant's program value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PscProdconnectionTypeEnumeration extends EnumRecord
{
	public static final PscProdconnectionTypeEnumeration$Enum categoryType = PscProdconnectionTypeEnumeration$Enum.CATEGORY;
	public static final PscProdconnectionTypeEnumeration$Enum equipmentType = PscProdconnectionTypeEnumeration$Enum.EQUIPMENT;
	public static final PscProdconnectionTypeEnumeration$Enum partType = PscProdconnectionTypeEnumeration$Enum.PART;
	public static final PscProdconnectionTypeEnumeration$Enum vimType = PscProdconnectionTypeEnumeration$Enum.VIM;

	public PscProdconnectionTypeEnumeration() {}
	private PscProdconnectionTypeEnumeration( ParameterInfo aInfo ) { super(aInfo); }

	@Override
	protected final DataField createSibling( ParameterInfo parmInfo )
	{
		return (DataField) new PscProdconnectionTypeEnumeration(parmInfo);
	}

	@Override
	public final void setStringValue( String aValue )
	throws ParseFailure
	{
		try
		{
			// Null or empty text sets the value to null and still resets the cache and sets the
			// flag. Unmatched text skips all three and goes to throwIllegalValue.
			value = PscProdconnectionTypeEnumeration$Enum.parseString( aValue );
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
		// Casts the inherited value to this type's constant class before reading its program
		// value.
		PscProdconnectionTypeEnumeration$Enum ret = (PscProdconnectionTypeEnumeration$Enum) getValue();
		return ret == null ? null : ret.getValue();
	}
}
