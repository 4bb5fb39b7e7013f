/*
 * Wraps the user-type constants as a record field. Text is parsed by the short wire code into a
 * shared constant and stored in the inherited value. toString returns that code, or null when no
 * constant is set.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class MobileUserTypeEnumeration extends EnumRecord
{
	public static final MobileUserTypeEnumeration$Enum assetManagement = MobileUserTypeEnumeration$Enum.ASSET_MANAGEMENT;
	public static final MobileUserTypeEnumeration$Enum fieldService = MobileUserTypeEnumeration$Enum.FIELD_SERVICE;

	public MobileUserTypeEnumeration()
	{
	}

	private MobileUserTypeEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		return new MobileUserTypeEnumeration(info);
	}

	@Override
	public final void setStringValue(String value)
			throws ParseFailure
	{
		try
		{
			// Expects the short code such as "AM", not the database value. Null or empty text
			// stores null without error.
			this.value = MobileUserTypeEnumeration$Enum.parseString(value);
			clearCachedValue();
			super.addFlag(4);
		}
		catch (ParseFailure pF)
		{
			// Unmatched text ends up here, before the value, cache or flag 4 are touched.
			throwIllegalValue(value);
		}
	}

	@Override
	public final String toString()
	{
		MobileUserTypeEnumeration$Enum enum1 = (MobileUserTypeEnumeration$Enum) getValue();
		return enum1 != null ? enum1.getValue() : null;
	}
}
