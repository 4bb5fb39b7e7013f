/*
 * Adapts the four options to the record field framework. Program-facing strings are parsed into
 * registered instances and stored in the inherited value, and toString renders that value back as
 * its program-facing string.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class RemarkRequiredEnumeration extends EnumRecord {

	public RemarkRequiredEnumeration() {
				super();
	}

	private RemarkRequiredEnumeration(ParameterInfo parameterInfo) {
		super(parameterInfo) ;
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo){
		return new RemarkRequiredEnumeration(parameterInfo);
	}

	public static final RemarkRequiredEnumeration$Enum both = RemarkRequiredEnumeration$Enum.BOTH;
	/**
	 * This alias refers to N_A, the one entry whose value "N_A" differs from its code "N/A".
	 */
	public static final RemarkRequiredEnumeration$Enum notApplicable = RemarkRequiredEnumeration$Enum.N_A;
	public static final RemarkRequiredEnumeration$Enum onNo = RemarkRequiredEnumeration$Enum.ONNO;
	public static final RemarkRequiredEnumeration$Enum onYes = RemarkRequiredEnumeration$Enum.ONYES;


	@Override
	public final void setStringValue(String valueStr) throws ParseFailure {
		try {
			// Accepts value strings only, so "N/A" throws ParseFailure, which is passed to
			// throwIllegalValue and leaves the value unchanged. Null or empty input stores null.
			RemarkRequiredEnumeration$Enum newValue = RemarkRequiredEnumeration$Enum.parseString(valueStr);
			value = newValue;
			clearCachedValue();
			super.addFlag(4);
		} catch (ParseFailure parseFailure) {
			throwIllegalValue(valueStr);
		}
	}

	@Override
	public final String toString() {
		RemarkRequiredEnumeration$Enum currentValue = (RemarkRequiredEnumeration$Enum)getValue();
		// For notApplicable this yields "N_A", which setStringValue accepts again. It yields null
		// when nothing is set.
		return (currentValue == null) ? null : currentValue.getValue();
	}
}
