/*
 * Exposes the position-part constants as an EnumRecord field. Text is parsed by underscore key
 * into a shared instance stored in the inherited value field, and toString returns that key.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PositionPartEnumeration extends EnumRecord
{
	public static final PositionPartEnumeration$Enum NOT_A_POSITION_PART = PositionPartEnumeration$Enum.NOT_A_POSITION_PART;
	public static final PositionPartEnumeration$Enum POSITION_PART = PositionPartEnumeration$Enum.POSITION_PART;

	public PositionPartEnumeration()
	{
	}

	private PositionPartEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		// Creates a sibling field of this same type for the given ParameterInfo.
		return new PositionPartEnumeration(info);
	}

	@Override
	public final void setStringValue(String value)
		throws ParseFailure
	{
		try
		{
			// Expects the underscore key, so the spaced database code "POSITION PART" fails. Empty
			// input stores null.
			this.value = PositionPartEnumeration$Enum.parseString(value);
			clearCachedValue();
			// Only runs after parsing succeeds, so a failed set leaves the value and flags as they
			// were.
			super.addFlag(4);
		}
		catch(ParseFailure e)
		{
			// Passes the raw input on to the failure handler.
			throwIllegalValue(value);
		}
	}

	@Override
	public final String toString()
	{
		PositionPartEnumeration$Enum value = (PositionPartEnumeration$Enum)getValue();
		return value != null ? value.getValue() : null;
	}
}
