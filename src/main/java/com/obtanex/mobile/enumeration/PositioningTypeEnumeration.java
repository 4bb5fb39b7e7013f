/*
 * Wraps a positioning constant as an EnumRecord field and exposes the constants under field-style
 * aliases. Text input is parsed into the inherited value, and toString turns it back into the
 * program value string.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PositioningTypeEnumeration extends EnumRecord
{
	public static final PositioningTypeEnumeration$Enum leftPositioning = PositioningTypeEnumeration$Enum.LEFT;
	public static final PositioningTypeEnumeration$Enum rightPositioning = PositioningTypeEnumeration$Enum.RIGHT;

	public PositioningTypeEnumeration() {}
	private PositioningTypeEnumeration( ParameterInfo aInfo ) { super(aInfo); }

	/**
	 * Builds a new field of the same type for the given parameter info through the private
	 * constructor.
	 */
	@Override
	protected final DataField createSibling( ParameterInfo parmInfo )
	{
		return (DataField) new PositioningTypeEnumeration(parmInfo);
	}

	@Override
	public final void setStringValue( String aValue )
	throws ParseFailure
	{
		try
		{
			// Null or empty text stores null. Unknown text fails before the assignment, so the old
			// value is kept and the cache reset and flag are skipped.
			value = PositioningTypeEnumeration$Enum.parseString( aValue );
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
		PositioningTypeEnumeration$Enum ret = (PositioningTypeEnumeration$Enum) getValue();
		return ret == null ? null : ret.getValue();
	}
}
