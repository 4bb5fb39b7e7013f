package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Record field holding a PmAdjustedDateEnumeration$Enum. noOption and yesOption alias its
 * constants.
 */
public final class PmAdjustedDateEnumeration extends EnumRecord {

	public static final com.obtanex.mobile.enumeration.PmAdjustedDateEnumeration$Enum noOption = PmAdjustedDateEnumeration$Enum.NO;

	public static final com.obtanex.mobile.enumeration.PmAdjustedDateEnumeration$Enum yesOption = PmAdjustedDateEnumeration$Enum.YES;

	/**
	 * Constructor to be called in the abstract sibling{@link #createSibling} implemented in derived enumration classes.
	 * 
	 * @param info
	 *            defines the Parameter the derived class represents.
	 */
	private PmAdjustedDateEnumeration(final ParameterInfo info) {
		super(info);
	}

	public PmAdjustedDateEnumeration() {
		super();
	}

	/**
	 * Factory method used to create derived objects in the abstract sibling{@link #createSibling} method.
	 */
	@Override
	protected final DataField createSibling(final ParameterInfo info) {
		return new PmAdjustedDateEnumeration(info);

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
			// Accepts "NO" or "YES" in any case, not the database codes "N" and "Y". Null or empty
			// clears the value to null.
			this.value = PmAdjustedDateEnumeration$Enum.parseString(value);
			clearCachedValue();
			// Reached only after a successful parse, so a rejected value leaves the flags
			// unchanged.
			super.addFlag(4);
		} catch (ParseFailure e) {
			// Turns the parse failure into this record's own illegal-value error.
			throwIllegalValue(value);

		}
	}

	/**
	 * Returns the Value part of the enumeration value stored in this record.
	 * 
	 * @see PmAdjustedDateEnumeration$Enum#getValue
	 */
	@Override
	public final String toString() {
		PmAdjustedDateEnumeration$Enum value = (PmAdjustedDateEnumeration$Enum) getValue();
		// An unset field gives null rather than the text "null".
		if (value == null) {
			return null;

		} else {
			return value.getValue();

		}

	}

}
