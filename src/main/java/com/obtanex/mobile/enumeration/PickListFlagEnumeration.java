package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Record field holding a PickListFlagEnumeration$Enum. The static fields alias its constants for
 * identity comparison.
 */
public final class PickListFlagEnumeration extends EnumRecord {

	public static final com.obtanex.mobile.enumeration.PickListFlagEnumeration$Enum noPickListOption = PickListFlagEnumeration$Enum.NO_PICK_LIST_PRINTED;

	public static final com.obtanex.mobile.enumeration.PickListFlagEnumeration$Enum pickListPrintedOption = PickListFlagEnumeration$Enum.PICK_LIST_PRINTED;

	/**
	 * Constructor to be called in the abstract sibling{@link #createSibling} implemented in derived enumration classes.
	 * 
	 * @param info
	 *            defines the Parameter the derived class represents.
	 */
	private PickListFlagEnumeration(final ParameterInfo info) {
		super(info);
	}

	public PickListFlagEnumeration() {
		super();
	}

	/**
	 * Factory method used to create derived objects in the abstract sibling{@link #createSibling} method.
	 */
	@Override
	protected final DataField createSibling(final ParameterInfo info) {
		return new PickListFlagEnumeration(info);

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
			// Parses ignoring case against "NO_PICK_LIST_PRINTED" and "PICK_LIST_PRINTED", not
			// against the database codes "N" and "Y". Empty input gives null.
			this.value = PickListFlagEnumeration$Enum.parseString(value);
			clearCachedValue();
			// Reached only when the parse succeeds, so a failed set leaves both the value and the
			// flags untouched.
			super.addFlag(4);
		} catch (ParseFailure e) {
			// Any unknown text goes through throwIllegalValue rather than the raw ParseFailure.
			throwIllegalValue(value);

		}
	}

	/**
	 * Returns the Value part of the enumeration value stored in this record.
	 * 
	 * @see PickListFlagEnumeration$Enum#getValue
	 */
	@Override
	public final String toString() {
		PickListFlagEnumeration$Enum value = (PickListFlagEnumeration$Enum) getValue();
		// An empty field yields null rather than the text "null".
		if (value == null) {
			return null;

		} else {
			return value.getValue();

		}

	}

}
