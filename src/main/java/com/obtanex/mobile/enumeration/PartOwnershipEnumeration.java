/*
 * Record field for part ownership that stores one ownership constant, parses code text into it and
 * prints it back as code text. It also offers a static lookup that turns code text into a string
 * resource from the Android context, leaving any text it cannot map unchanged.
 */
package com.obtanex.mobile.enumeration;

import android.content.Context;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;
import com.draterio.mworkorder.R;

public final class PartOwnershipEnumeration extends EnumRecord
{
	public static final PartOwnershipEnumeration$Enum companyOwned = PartOwnershipEnumeration$Enum.COMPANY_OWNED;
	public static final PartOwnershipEnumeration$Enum consignment = PartOwnershipEnumeration$Enum.CONSIGNMENT;
	public static final PartOwnershipEnumeration$Enum customerOwned = PartOwnershipEnumeration$Enum.CUSTOMER_OWNED;
	public static final PartOwnershipEnumeration$Enum supplierLoaned = PartOwnershipEnumeration$Enum.SUPPLIER_LOANED;
	public static final PartOwnershipEnumeration$Enum supplierOwned = PartOwnershipEnumeration$Enum.SUPPLIER_OWNED;

	public PartOwnershipEnumeration()
	{
	}

	private PartOwnershipEnumeration(ParameterInfo parameterInfo)
	{
		super(parameterInfo);
	}

	/**
	 * Example: "consignment" parses case-insensitively to CONSIGNMENT and returns that resource
	 * string; null or empty text parses to null, matches no branch, and is returned as given.
	 */
	public static String getLocalizedText(String text, Context context)
	{
		try
		{
			// An unknown value throws here and reaches the catch, so the context is only touched
			// for a recognised value.
			PartOwnershipEnumeration$Enum entry = PartOwnershipEnumeration$Enum.parseString(text);
			if (entry == companyOwned)
				return context.getResources().getString(R.string.PartOwnershipEnumeration_COMPANY_OWNED);
			if (entry == consignment)
				return context.getResources().getString(R.string.PartOwnershipEnumeration_CONSIGNMENT);
			if (entry == customerOwned)
				return context.getResources().getString(R.string.PartOwnershipEnumeration_CUSTOMER_OWNED);
			if (entry == supplierLoaned)
				return context.getResources().getString(R.string.PartOwnershipEnumeration_SUPPLIER_LOANED);
			if (entry == supplierOwned)
				return context.getResources().getString(R.string.PartOwnershipEnumeration_SUPPLIER_OWNED);
		}
		catch (ParseFailure e)
		{
			// unknown values are returned unchanged
		}
		return text;
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo)
	{
		// Builds the sibling through the private constructor with the supplied parameter info.
		return new PartOwnershipEnumeration(parameterInfo);
	}

	@Override
	public final void setStringValue(String text)
		throws ParseFailure
	{
		try
		{
			// Null or empty text stores null; on success the cached value is cleared and then flag
			// 4 is added.
			this.value = PartOwnershipEnumeration$Enum.parseString(text);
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
		Object enumValue = (PartOwnershipEnumeration$Enum)getValue();
                if (enumValue == null) return null;
		return ((PartOwnershipEnumeration$Enum)enumValue).getValue();
	}
}
