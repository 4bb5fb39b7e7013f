/*
 * Record field holding one lot-tracking constant; setStringValue turns code text into the stored
 * value and toString turns it back.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PartLotTrackingEnumeration extends EnumRecord
{
	public static final PartLotTrackingEnumeration$Enum lotTracking = PartLotTrackingEnumeration$Enum.LOT_TRACKING;
	public static final PartLotTrackingEnumeration$Enum notLotTracking = PartLotTrackingEnumeration$Enum.NOT_LOT_TRACKING;
	public static final PartLotTrackingEnumeration$Enum orderBased = PartLotTrackingEnumeration$Enum.ORDER_BASED;

	public PartLotTrackingEnumeration()
	{
	}

	private PartLotTrackingEnumeration(ParameterInfo parameterInfo)
	{
		super(parameterInfo);
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo)
	{
		// Creates a field of the same type for the given parameter info via the private
		// constructor.
		return new PartLotTrackingEnumeration(parameterInfo);
	}

	@Override
	public final void setStringValue(String text)
		throws ParseFailure
	{
		try
		{
			// Case-insensitive, so "order_based" stores ORDER_BASED; null or empty text stores
			// null.
			this.value = PartLotTrackingEnumeration$Enum.parseString(text);
			clearCachedValue();
			super.addFlag(4);
			return;
		}
		catch (ParseFailure e)
		{
			// A parse failure is passed on to throwIllegalValue with the caller's original text.
			throwIllegalValue(text);
		}
	}

	@Override
	public final String toString()
	{
		Object enumValue = (PartLotTrackingEnumeration$Enum)getValue();
                // Returns the code value, not the database value or display text, or null when
                // unset.
                if (enumValue == null) return null;
		return ((PartLotTrackingEnumeration$Enum)enumValue).getValue();
	}
}
