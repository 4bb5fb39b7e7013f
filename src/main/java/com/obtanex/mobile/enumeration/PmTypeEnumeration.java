/*
 * Exposes the two action types as an EnumRecord field. Input text is parsed by parse key, not by
 * database code, and toString returns that key.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PmTypeEnumeration extends EnumRecord
{
	public static final PmTypeEnumeration$Enum ROUND_ACTION = PmTypeEnumeration$Enum.ROUND_ACTION;
	public static final PmTypeEnumeration$Enum SEPARATE_ACTION = PmTypeEnumeration$Enum.SEPARATE_ACTION;

	public PmTypeEnumeration()
	{
	}

	private PmTypeEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		// Produces a new field of this same type bound to the given ParameterInfo.
		return new PmTypeEnumeration(info);
	}

	@Override
	public final void setStringValue(String value)
		throws ParseFailure
	{
		try
		{
			// Uses parse keys, so "round_action" is accepted but the database code "ActiveRound"
			// is rejected. Null or empty input stores null.
			this.value = PmTypeEnumeration$Enum.parseString(value);
			clearCachedValue();
			// Not reached when parsing throws, so the field keeps its previous state.
			super.addFlag(4);
		}
		catch(ParseFailure e)
		{
			// Reports failure with the original text.
			throwIllegalValue(value);
		}
	}

	@Override
	public final String toString()
	{
		PmTypeEnumeration$Enum value = (PmTypeEnumeration$Enum)getValue();
		return value != null ? value.getValue() : null;
	}
}
