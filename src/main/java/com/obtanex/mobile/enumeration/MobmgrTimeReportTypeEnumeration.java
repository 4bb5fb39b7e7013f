/*
 * Wraps the time-report type constants as a record field and supplies localized text for them from
 * Android string resources. getLocalizedText turns a wire value into its resource label, or
 * returns the input unchanged. getOptions builds label-and-value pairs for a selection list in
 * declaration order. The record methods parse text into a shared constant held in the inherited
 * value and render it back.
 */
package com.obtanex.mobile.enumeration;

import android.content.Context;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;
import com.draterio.mworkorder.R;

import java.util.ArrayList;

public final class MobmgrTimeReportTypeEnumeration extends EnumRecord
{
	public static final MobmgrTimeReportTypeEnumeration$Enum travelType = MobmgrTimeReportTypeEnumeration$Enum.TRAVEL;
	public static final MobmgrTimeReportTypeEnumeration$Enum workType = MobmgrTimeReportTypeEnumeration$Enum.WORK;

	public static String getLocalizedText(String callersText, Context context)
	{
		try
		{
			// Null or empty text yields null, which matches neither constant, so the text comes
			// back unchanged at the end.
			MobmgrTimeReportTypeEnumeration$Enum enum1 = MobmgrTimeReportTypeEnumeration$Enum.parseString(callersText);
			if (enum1 == travelType)
			{
				return context.getResources().getString(R.string.MobmgrTimeReportTypeEnumeration_TRAVEL);
			}
			if (enum1 == workType)
			{
				return context.getResources().getString(R.string.MobmgrTimeReportTypeEnumeration_WORK);
			}
		}
		catch (ParseFailure pF)
		{
			// Text matching neither wire value, e.g. "BREAK", is returned as is.
			return callersText;
		}
		return callersText;
	}

	public static ArrayList getOptions(Context context)
	{
		ArrayList arraylist = new ArrayList();
		// Each item pairs the localized label with the raw wire value. TRAVEL comes first and WORK
		// second, matching declaration order.
		arraylist.add(
				new com.dorravo.architecture.utilities.SpinnerItem(
				context.getResources().getString(R.string.MobmgrTimeReportTypeEnumeration_TRAVEL), travelType.value));
		arraylist.add(
				new com.dorravo.architecture.utilities.SpinnerItem(
				context.getResources().getString(R.string.MobmgrTimeReportTypeEnumeration_WORK), workType.value));
		return arraylist;
	}

	public MobmgrTimeReportTypeEnumeration()
	{
	}

	private MobmgrTimeReportTypeEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		return new MobmgrTimeReportTypeEnumeration(info);
	}

	@Override
	public final void setStringValue(String value)
			throws ParseFailure
	{
		try
		{
			// Null or empty text stores null without error. Unmatched text throws before the
			// assignment, so the stored value, cache and flag 4 stay as they were.
			this.value = MobmgrTimeReportTypeEnumeration$Enum.parseString(value);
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
		MobmgrTimeReportTypeEnumeration$Enum enum1 = (MobmgrTimeReportTypeEnumeration$Enum) getValue();
		// Returns "TRAVEL" or "WORK", or null when unset.
		return enum1 != null ? enum1.getValue() : null;
	}
}
