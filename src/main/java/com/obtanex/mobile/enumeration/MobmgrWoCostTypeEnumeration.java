/*
 * Wraps the work-order cost-type constants as a record field, with localized labels drawn from
 * Android string resources. getLocalizedText maps a word-form wire value to its resource string or
 * passes the input through. getOptions builds label-and-value pairs for a selection list in the
 * order expenses, external, fixed price. The record methods parse word-form text into a shared
 * constant stored in the inherited value and render it back.
 */
package com.obtanex.mobile.enumeration;

import android.content.Context;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;
import com.draterio.mworkorder.R;

import java.util.ArrayList;

public final class MobmgrWoCostTypeEnumeration extends EnumRecord
{
	public static final MobmgrWoCostTypeEnumeration$Enum expensesType = MobmgrWoCostTypeEnumeration$Enum.EXPENSES;
	public static final MobmgrWoCostTypeEnumeration$Enum externalType = MobmgrWoCostTypeEnumeration$Enum.EXTERNAL;
	public static final MobmgrWoCostTypeEnumeration$Enum fixedPriceType = MobmgrWoCostTypeEnumeration$Enum.FIXEDPRICE;

	public static String getLocalizedText(String text, Context context)
	{
		try
		{
			// Expects the word form. A single letter such as "X" fails to parse and is returned
			// unchanged. Null or empty text parses to null, matches no branch and is also returned
			// unchanged.
			MobmgrWoCostTypeEnumeration$Enum enum1 = MobmgrWoCostTypeEnumeration$Enum.parseString(text);
			// Identity comparison works because the parser only hands back the shared constant
			// instances.
			if (enum1 == expensesType)
			{
				return context.getResources().getString(R.string.MobmgrWoCostTypeEnumeration_EXPENSES);
			}
			if (enum1 == externalType)
			{
				return context.getResources().getString(R.string.MobmgrWoCostTypeEnumeration_EXTERNAL);
			}
			if (enum1 == fixedPriceType)
			{
				return context.getResources().getString(R.string.MobmgrWoCostTypeEnumeration_FIXEDPRICE);
			}
		}
		catch (ParseFailure pF)
		{
			return text;
		}
		return text;
	}

	public static ArrayList getOptions(Context callersContext)
	{
		ArrayList arraylist = new ArrayList();
		// Stores the word-form wire value, not the one-letter database value, so a value picked
		// from these items goes back through parseString.
		arraylist.add(
				new com.dorravo.architecture.utilities.SpinnerItem(callersContext.getResources().getString(R.string.MobmgrWoCostTypeEnumeration_EXPENSES), expensesType.value));
		arraylist.add(
				new com.dorravo.architecture.utilities.SpinnerItem(callersContext.getResources().getString(R.string.MobmgrWoCostTypeEnumeration_EXTERNAL), externalType.value));
		arraylist.add(
				new com.dorravo.architecture.utilities.SpinnerItem(callersContext.getResources().getString(R.string.MobmgrWoCostTypeEnumeration_FIXEDPRICE), fixedPriceType.value));
		return arraylist;
	}

	public MobmgrWoCostTypeEnumeration()
	{
	}

	private MobmgrWoCostTypeEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		return new com.obtanex.mobile.enumeration.MobmgrWoCostTypeEnumeration(info);
	}

	@Override
	public final void setStringValue(String value)
			throws ParseFailure
	{
		try
		{
			// Null or empty text stores null. Text that is not one of the word forms, including
			// the one-letter database values, skips the assignment, cache clear and flag 4 and
			// reaches throwIllegalValue.
			this.value = MobmgrWoCostTypeEnumeration$Enum.parseString(value);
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
		MobmgrWoCostTypeEnumeration$Enum enum1 = (MobmgrWoCostTypeEnumeration$Enum) getValue();
		// Returns the word form, e.g. "FIXEDPRICE", or null when unset.
		return enum1 != null ? enum1.getValue() : null;
	}
}
