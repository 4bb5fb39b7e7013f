/*
 * Record field for the include and exclude constants. setStringValue parses text into a constant,
 * toString returns its value, and createSibling builds further instances from a ParameterInfo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class TechnicalAttribSummaryEnumeration extends EnumRecord {

	public static final TechnicalAttribSummaryEnumeration$Enum exclude = TechnicalAttribSummaryEnumeration$Enum.EXCLUDE;
	public static final TechnicalAttribSummaryEnumeration$Enum include = TechnicalAttribSummaryEnumeration$Enum.INCLUDE;

    public TechnicalAttribSummaryEnumeration()  {
    }

	private TechnicalAttribSummaryEnumeration(final ParameterInfo aParameterInfo)  {
		super(aParameterInfo);
	}

	@Override
	protected final DataField createSibling(final ParameterInfo aParameterInfo) {
		return new TechnicalAttribSummaryEnumeration(aParameterInfo);
	}

	/**
	 * Parses against value, not the database value, so "1" fails. The assignment, clearCachedValue
	 * and addFlag(4) are then skipped, and the text goes to throwIllegalValue.
	 */
	@Override
	public final void setStringValue(final String aText) throws ParseFailure {
		try {
			super.value = TechnicalAttribSummaryEnumeration$Enum.parseString(aText);
			super.clearCachedValue();
			super.addFlag(4);
		} catch (final ParseFailure anException) {
			super.throwIllegalValue(aText);
		}
	}

	/**
	 * Returns null when no constant is stored, otherwise the value EXCLUDE or INCLUDE.
	 */
	@Override
	public final String toString() {
		final TechnicalAttribSummaryEnumeration$Enum aValue = (TechnicalAttribSummaryEnumeration$Enum) super.getValue();
		return aValue == null ? null : aValue.getValue();
	}
}
