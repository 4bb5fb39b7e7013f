/*
 * Record field that stores one serial-rule constant, parsed from code text by setStringValue and
 * printed back as code text by toString.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PartSerialRuleEnumeration extends EnumRecord
{
	public static final PartSerialRuleEnumeration$Enum automatic = PartSerialRuleEnumeration$Enum.AUTOMATIC;
	public static final PartSerialRuleEnumeration$Enum manual = PartSerialRuleEnumeration$Enum.MANUAL;

	public PartSerialRuleEnumeration()
	{
	}

	private PartSerialRuleEnumeration(ParameterInfo parameterInfo)
	{
		super(parameterInfo);
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo)
	{
		// Produces a fresh field of this type for the given parameter info.
		return new PartSerialRuleEnumeration(parameterInfo);
	}

	@Override
	public final void setStringValue(String text)
		throws ParseFailure
	{
		try
		{
			// "automatic" in any case stores AUTOMATIC; null or empty text stores null; anything
			// else goes to the catch.
			this.value = PartSerialRuleEnumeration$Enum.parseString(text);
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
		Object enumValue = (PartSerialRuleEnumeration$Enum)getValue();
                if (enumValue == null) return null;
		// Prints the code value, so a stored MANUAL gives "MANUAL".
		return ((PartSerialRuleEnumeration$Enum)enumValue).getValue();
	}
}
