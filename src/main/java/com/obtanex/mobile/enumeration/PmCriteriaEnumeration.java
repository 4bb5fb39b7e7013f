package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Record field holding a PmCriteriaEnumeration$Enum. noOption and yesOption alias its constants.
 */
public final class PmCriteriaEnumeration extends EnumRecord {

	public static final com.obtanex.mobile.enumeration.PmCriteriaEnumeration$Enum noOption = PmCriteriaEnumeration$Enum.NO;

	public static final com.obtanex.mobile.enumeration.PmCriteriaEnumeration$Enum yesOption = PmCriteriaEnumeration$Enum.YES;

	/**
	 * Constructor to be called in the abstract sibling{@link #createSibling} implemented in derived enumration classes.
	 * 
	 * @param info
	 *            defines the Parameter the derived class represents.
	 */
	private PmCriteriaEnumeration(final ParameterInfo info) {
		super(info);
	}

	public PmCriteriaEnumeration() {
		super();
	}

	/**
	 * Factory method used to create derived objects in the abstract sibling{@link #createSibling} method.
	 */
	@Override
	protected final DataField createSibling(final ParameterInfo info) {
		return new PmCriteriaEnumeration(info);

	}

	/**
	 * Sets the value of the field and clears any cached string value.
	 * 
	 * @param value
	 *            the sting value of the given field.
	 */
	@Override
	public final void setStringValue(final String value) throws ParseFailure {
		try {
			// Values here are "No" and "Yes", but matching ignores case. The database codes "N"
			// and "Y" are rejected. Empty input gives null.
			this.value = PmCriteriaEnumeration$Enum.parseString(value);
			clearCachedValue();
			// The flag is set only once parsing succeeds, so a failure changes nothing.
			super.addFlag(4);
		} catch (ParseFailure e) {
			// Turns the parse failure into this record's own illegal-value error.
			throwIllegalValue(value);

		}
	}

	/**
	 * Returns the Value part of the enumeration value stored in this record.
	 * 
	 * @see PmCriteriaEnumeration$Enum#getValue
	 */
	@Override
	public final String toString() {
		PmCriteriaEnumeration$Enum value = (PmCriteriaEnumeration$Enum) getValue();
		// An unset field yields null rather than the text "null".
		if (value == null) {
			return null;

		} else {
			return value.getValue();

		}

	}

}
