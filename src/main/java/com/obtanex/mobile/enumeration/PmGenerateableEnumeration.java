package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Record field holding a PmGenerateableEnumeration$Enum. noOption and yesOption alias its
 * constants.
 */
public final class PmGenerateableEnumeration extends EnumRecord {

	public static final com.obtanex.mobile.enumeration.PmGenerateableEnumeration$Enum noOption = PmGenerateableEnumeration$Enum.NO;

	public static final com.obtanex.mobile.enumeration.PmGenerateableEnumeration$Enum yesOption = PmGenerateableEnumeration$Enum.YES;

	/**
	 * Constructor to be called in the abstract sibling{@link #createSibling} implemented in derived enumration classes.
	 * 
	 * @param info
	 *            defines the Parameter the derived class represents.
	 */
	private PmGenerateableEnumeration(final ParameterInfo info) {
		super(info);
	}

	public PmGenerateableEnumeration() {
		super();
	}

	/**
	 * Factory method used to create derived objects in the abstract sibling{@link #createSibling} method.
	 */
	@Override
	protected final DataField createSibling(final ParameterInfo info) {
		return new PmGenerateableEnumeration(info);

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
			// stores null.
			this.value = PmGenerateableEnumeration$Enum.parseString(value);
			clearCachedValue();
			// Added only after a successful parse. A rejected value keeps the old state and flags.
			super.addFlag(4);
		} catch (ParseFailure e) {
			// Any unknown text goes through throwIllegalValue rather than the raw ParseFailure.
			throwIllegalValue(value);

		}
	}

	/**
	 * Returns the Value part of the enumeration value stored in this record.
	 * 
	 * @see PmGenerateableEnumeration$Enum#getValue
	 */
	@Override
	public final String toString() {
		PmGenerateableEnumeration$Enum value = (PmGenerateableEnumeration$Enum) getValue();
		// An empty field yields null rather than the text "null".
		if (value == null) {
			return null;

		} else {
			return value.getValue();

		}

	}

}
