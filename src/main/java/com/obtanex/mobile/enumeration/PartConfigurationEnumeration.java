/*
 * Wraps a part-configuration constant as a record field: setStringValue parses code text into the
 * inherited value, and toString reads it back as code text.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PartConfigurationEnumeration extends EnumRecord
{
	public static final PartConfigurationEnumeration$Enum configured = PartConfigurationEnumeration$Enum.CONFIGURED;
	public static final PartConfigurationEnumeration$Enum notConfigured = PartConfigurationEnumeration$Enum.NOT_CONFIGURED;

	public PartConfigurationEnumeration()
	{
	}

	private PartConfigurationEnumeration(ParameterInfo parameterInfo)
	{
		super(parameterInfo);
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo)
	{
		// Builds a new field through the private constructor, passing along the given parameter
		// info.
		return new PartConfigurationEnumeration(parameterInfo);
	}

	@Override
	public final void setStringValue(String text)
		throws ParseFailure
	{
		try
		{
			// Null or empty text stores null; text matching no code value, such as "not
			// configured" with a space, goes to the catch.
			this.value = PartConfigurationEnumeration$Enum.parseString(text);
			clearCachedValue();
			super.addFlag(4);
			return;
		}
		catch (ParseFailure e)
		{
			throwIllegalValue(text);
		}
	}

	@Override
	public final String toString()
	{
		Object enumValue = (PartConfigurationEnumeration$Enum)getValue();
                // A field with no stored value prints as null.
                if (enumValue == null) return null;
		return ((PartConfigurationEnumeration$Enum)enumValue).getValue();
	}
}
