/*
 * Exposes the interval-unit constants as an EnumRecord field. Text input is parsed into one of the
 * shared instances and stored in the inherited value field, and toString returns that instance's
 * parse key.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PmIntervalUnitEnumeration extends EnumRecord
{
	public static final PmIntervalUnitEnumeration$Enum DAY = PmIntervalUnitEnumeration$Enum.DAY;
	public static final PmIntervalUnitEnumeration$Enum MONTH = PmIntervalUnitEnumeration$Enum.MONTH;
	public static final PmIntervalUnitEnumeration$Enum NONE = PmIntervalUnitEnumeration$Enum.NONE;
	public static final PmIntervalUnitEnumeration$Enum WEEK = PmIntervalUnitEnumeration$Enum.WEEK;
	public static final PmIntervalUnitEnumeration$Enum YEAR = PmIntervalUnitEnumeration$Enum.YEAR;

	public PmIntervalUnitEnumeration()
	{
	}

	private PmIntervalUnitEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		// Builds a new field of this same type for the given ParameterInfo through the private
		// constructor.
		return new PmIntervalUnitEnumeration(info);
	}

	@Override
	public final void setStringValue(String value)
		throws ParseFailure
	{
		try
		{
			// Null or empty text parses to null, which is stored, so it clears the field instead
			// of failing.
			this.value = PmIntervalUnitEnumeration$Enum.parseString(value);
			// Reached only after a successful parse, so on failure the stored value, cached value
			// and flag 4 are left unchanged.
			clearCachedValue();
			super.addFlag(4);
		}
		catch(ParseFailure e)
		{
			// Passes the raw input text on, not the ParseFailure's own message.
			throwIllegalValue(value);
		}
	}

	@Override
	public final String toString()
	{
		PmIntervalUnitEnumeration$Enum value = (PmIntervalUnitEnumeration$Enum)getValue();
		// Returns the parse key, such as "Week", which setStringValue maps back to the same
		// instance; a null value gives null.
		return value != null ? value.getValue() : null;
	}
}
