/*
 * Wraps the push-action constants as a record field. setStringValue parses text into one of the
 * shared constants and stores it in the inherited value. toString turns that stored constant back
 * into its wire string, or returns null when nothing is set.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class MobilePushActionEnumeration extends EnumRecord
{
	public static final MobilePushActionEnumeration$Enum deleteAction = MobilePushActionEnumeration$Enum.DELETE;
	public static final MobilePushActionEnumeration$Enum insertAction = MobilePushActionEnumeration$Enum.INSERT;
	public static final MobilePushActionEnumeration$Enum updateAction = MobilePushActionEnumeration$Enum.UPDATE;

	public MobilePushActionEnumeration()
	{
	}

	private MobilePushActionEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		// Returns a new field of this same type, built from info through the private constructor.
		return new MobilePushActionEnumeration(info);
	}

	@Override
	public final void setStringValue(String value)
			throws ParseFailure
	{
		try
		{
			// Null or empty text parses to null and is stored without error. Unmatched text throws
			// before the assignment, so the stored value is left as it was.
			this.value = MobilePushActionEnumeration$Enum.parseString(value);
			clearCachedValue();
			// Reached only after a successful parse, so the cache clear and flag 4 are skipped
			// when parsing fails.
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
		MobilePushActionEnumeration$Enum enum1 = (MobilePushActionEnumeration$Enum) getValue();
		return enum1 != null ? enum1.getValue() : null;
	}
}
