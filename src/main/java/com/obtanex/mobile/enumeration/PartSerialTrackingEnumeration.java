/*
 * Record field holding one serial-tracking constant: setStringValue parses code text into the
 * inherited value, and toString returns the code text or null.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PartSerialTrackingEnumeration extends EnumRecord
{
	public static final PartSerialTrackingEnumeration$Enum notSerialTracking = PartSerialTrackingEnumeration$Enum.NOT_SERIAL_TRACKING;
	public static final PartSerialTrackingEnumeration$Enum serialTracking = PartSerialTrackingEnumeration$Enum.SERIAL_TRACKING;

	public PartSerialTrackingEnumeration()
	{
	}

	private PartSerialTrackingEnumeration(ParameterInfo parameterInfo)
	{
		super(parameterInfo);
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo)
	{
		// Returns a new field of this type built with the given parameter info.
		return new PartSerialTrackingEnumeration(parameterInfo);
	}

	@Override
	public final void setStringValue(String text)
		throws ParseFailure
	{
		try
		{
			// Matches code values only, so "serial_tracking" works but the database form "serial
			// tracking" fails over to the catch.
			this.value = PartSerialTrackingEnumeration$Enum.parseString(text);
			// These two steps run only after parseString returns normally, including its null
			// result for empty text.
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
		Object enumValue = (PartSerialTrackingEnumeration$Enum)getValue();
                if (enumValue == null) return null;
		return ((PartSerialTrackingEnumeration$Enum)enumValue).getValue();
	}
}
