/*
 * Exposes the printed-flag constants to the record framework as an EnumRecord field.
 * setStringValue converts text to a constant and marks the field, and toString returns the stored
 * constant's program value or null.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PrintedFlagEnumeration extends EnumRecord
{
	public static final PrintedFlagEnumeration$Enum notPrintedFlag = PrintedFlagEnumeration$Enum.NOT_PRINTED;
	public static final PrintedFlagEnumeration$Enum printedFlag = PrintedFlagEnumeration$Enum.PRINTED;

	public PrintedFlagEnumeration() {}
	private PrintedFlagEnumeration( ParameterInfo aInfo ) { super(aInfo); }

	@Override
	protected final DataField createSibling( ParameterInfo parmInfo )
	{
		return (DataField) new PrintedFlagEnumeration(parmInfo);
	}

	@Override
	public final void setStringValue( String aValue )
	throws ParseFailure
	{
		try
		{
			// Parsing comes first, so a ParseFailure skips the cache reset and the flag. The
			// failure is then handed to throwIllegalValue with the original text.
			value = PrintedFlagEnumeration$Enum.parseString( aValue );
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
		PrintedFlagEnumeration$Enum ret = (PrintedFlagEnumeration$Enum) getValue();
		return ret == null ? null : ret.getValue();
	}
}
