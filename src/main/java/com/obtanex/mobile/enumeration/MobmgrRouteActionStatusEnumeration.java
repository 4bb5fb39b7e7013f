/*
 * Wraps the route-action status constants as a record field and adds lookup of localized labels
 * from Android string resources. getLocalizedText parses the caller's text with the wire-value
 * parser and picks a resource string by comparing the result with the shared constants. The record
 * side parses text into a constant stored in the inherited value and renders it back through
 * toString.
 */
package com.obtanex.mobile.enumeration;

import android.content.Context;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;
import com.draterio.mworkorder.R;

public final class MobmgrRouteActionStatusEnumeration extends EnumRecord
{
	public static final MobmgrRouteActionStatusEnumeration$Enum completedStatus = MobmgrRouteActionStatusEnumeration$Enum.COMPLETED;
	public static final MobmgrRouteActionStatusEnumeration$Enum notCompletedStatus = MobmgrRouteActionStatusEnumeration$Enum.NOT_COMPLETED;

	public static String getLocalizedText(String callersText, Context callersContext)
	{
		try
		{
			// Returns null for null or empty text. Null matches neither branch below, so the
			// method falls through and returns the text unchanged.
			MobmgrRouteActionStatusEnumeration$Enum enum1 = MobmgrRouteActionStatusEnumeration$Enum.parseString(callersText);
			// Reference equality is enough because the parser only returns the shared constant
			// instances.
			if (enum1 == completedStatus)
			{
				return callersContext.getResources().getString(R.string.MobmgrRouteActionStatusEnumeration_COMPLETED);
			}
			if (enum1 == notCompletedStatus)
			{
				return callersContext.getResources().getString(R.string.MobmgrRouteActionStatusEnumeration_NOT_COMPLETED);
			}
		}
		catch (ParseFailure pF)
		{
			// Unrecognised text such as "PENDING" is returned as given, not shown as an error.
			return callersText;
		}
		return callersText;
	}

	public MobmgrRouteActionStatusEnumeration()
	{
	}

	private MobmgrRouteActionStatusEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		return new MobmgrRouteActionStatusEnumeration(info);
	}

	@Override
	public final void setStringValue(String value)
			throws ParseFailure
	{
		try
		{
			// Null or empty text stores null. Unmatched text skips the assignment, cache clear and
			// flag 4 and goes to throwIllegalValue.
			this.value = MobmgrRouteActionStatusEnumeration$Enum.parseString(value);
			clearCachedValue();
			super.addFlag(4);
		}
		catch (ParseFailure pF)
		{
			throwIllegalValue(value);
		}
	}

	@Override
	public final String toString()
	{
		MobmgrRouteActionStatusEnumeration$Enum enum1 = (MobmgrRouteActionStatusEnumeration$Enum) getValue();
		// Gives the wire string, e.g. "NOT_COMPLETED", or null when no value is set.
		return enum1 != null ? enum1.getValue() : null;
	}
}
