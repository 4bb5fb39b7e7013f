/*
 * Exposes the yes/no constants as an EnumRecord field. Text set on it is parsed by its parse key
 * ("Yes" or "No"), not by the one-letter database code, and toString returns that key.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PmPerformedDateBasedEnumeration extends EnumRecord
{
	public static final PmPerformedDateBasedEnumeration$Enum NO = PmPerformedDateBasedEnumeration$Enum.NO;
	public static final PmPerformedDateBasedEnumeration$Enum YES = PmPerformedDateBasedEnumeration$Enum.YES;

	public PmPerformedDateBasedEnumeration()
	{
	}

	private PmPerformedDateBasedEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		// Creates another field of this same type for the supplied ParameterInfo.
		return new PmPerformedDateBasedEnumeration(info);
	}

	@Override
	public final void setStringValue(String value)
		throws ParseFailure
	{
		try
		{
			// Compares against the parse key, so "yes" is accepted and "Y" fails. Empty input
			// stores null.
			this.value = PmPerformedDateBasedEnumeration$Enum.parseString(value);
			clearCachedValue();
			// Runs only when parsing succeeds. On failure the assignment above never happens, so
			// the old value stays.
			super.addFlag(4);
		}
		catch(ParseFailure e)
		{
			// The raw input is handed on in place of the caught ParseFailure.
			throwIllegalValue(value);
		}
	}

	@Override
	public final String toString()
	{
		PmPerformedDateBasedEnumeration$Enum value = (PmPerformedDateBasedEnumeration$Enum)getValue();
		return value != null ? value.getValue() : null;
	}
}
