/*
 * Record field for the attribute-type constants. setStringValue turns text into a constant through
 * parseString, toString gives back its value, and createSibling builds further instances from a
 * ParameterInfo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class TechnicalAttribTypeEnumeration extends EnumRecord {

	public static final TechnicalAttribTypeEnumeration$Enum alphanumeric = TechnicalAttribTypeEnumeration$Enum.ALPHANUMERIC;
	public static final TechnicalAttribTypeEnumeration$Enum numeric = TechnicalAttribTypeEnumeration$Enum.NUMERIC;

    public TechnicalAttribTypeEnumeration()  {
    }

	private TechnicalAttribTypeEnumeration(final ParameterInfo aParameterInfo)  {
		super(aParameterInfo);
	}

	@Override
	protected final DataField createSibling(final ParameterInfo aParameterInfo) {
		return new TechnicalAttribTypeEnumeration(aParameterInfo);
	}

	/**
	 * Null or empty text stores null, and text such as "Numeric" parses case-insensitively to
	 * NUMERIC. Unmatched text skips the assignment and both following calls, and it reaches
	 * throwIllegalValue.
	 */
	@Override
	public final void setStringValue(final String aText) throws ParseFailure {
		try {
			super.value = TechnicalAttribTypeEnumeration$Enum.parseString(aText);
			super.clearCachedValue();
			super.addFlag(4);
		} catch (final ParseFailure anException) {
			super.throwIllegalValue(aText);
		}
	}

	/**
	 * Returns the stored constant's value, or null when none is set.
	 */
	@Override
	public final String toString() {
		final TechnicalAttribTypeEnumeration$Enum aValue = (TechnicalAttribTypeEnumeration$Enum) super.getValue();
		return aValue == null ? null : aValue.getValue();
	}
}
