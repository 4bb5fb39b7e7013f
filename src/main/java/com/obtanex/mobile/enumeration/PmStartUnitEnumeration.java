/*
 * Exposes the start-unit constants as an EnumRecord field. Strings are parsed into the shared
 * instances and kept in the inherited value field, and toString reverses the mapping by returning
 * the parse key.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PmStartUnitEnumeration extends EnumRecord
{
	public static final PmStartUnitEnumeration$Enum DAY = PmStartUnitEnumeration$Enum.DAY;
	public static final PmStartUnitEnumeration$Enum MONTH = PmStartUnitEnumeration$Enum.MONTH;
	public static final PmStartUnitEnumeration$Enum NONE = PmStartUnitEnumeration$Enum.NONE;
	public static final PmStartUnitEnumeration$Enum WEEK = PmStartUnitEnumeration$Enum.WEEK;

	public PmStartUnitEnumeration()
	{
	}

	private PmStartUnitEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		// Returns a fresh field of the same concrete type that carries the given ParameterInfo.
		return new PmStartUnitEnumeration(info);
	}

	@Override
	public final void setStringValue(String value)
		throws ParseFailure
	{
		try
		{
			// A blank or null string stores null, and any other string must match a parse key
			// ignoring case.
			this.value = PmStartUnitEnumeration$Enum.parseString(value);
			// Skipped when parsing throws, so a rejected string leaves the cache and flags alone
			// as well as the value.
			clearCachedValue();
			super.addFlag(4);
		}
		catch(ParseFailure e)
		{
			// Reports the rejected input text itself.
			throwIllegalValue(value);
		}
	}

	@Override
	public final String toString()
	{
		PmStartUnitEnumeration$Enum value = (PmStartUnitEnumeration$Enum)getValue();
		// A null stored value gives null, otherwise the parse key, for example "Month".
		return value != null ? value.getValue() : null;
	}
}
