/*
 * A record field type whose stored value is one of the eight party-type constants. setStringValue
 * parses incoming text by value string into a constant, and toString turns the stored constant
 * back into that string. translate and getOptions map the same constants to localized Android
 * string resources, for showing one value or for filling a picker. createSibling makes fresh
 * instances bound to a ParameterInfo through the private constructor.
 */
package com.obtanex.mobile.enumeration;

import android.content.Context;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.SpinnerItem;

import java.util.ArrayList;

public final class PartyTypeEnumeration extends EnumRecord {

	/**
	 * These are the same instances as the constants in the $Enum class, so translate can compare a
	 * parsed result against them with ==.
	 */
	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum companyType = PartyTypeEnumeration$Enum.COMPANY;

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum customerType = PartyTypeEnumeration$Enum.CUSTOMER;

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum employeeType = PartyTypeEnumeration$Enum.EMPLOYEE;

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum forwardingAgentType = PartyTypeEnumeration$Enum.FORWARDING_AGENT;

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum manufacturerType = PartyTypeEnumeration$Enum.MANUFACTURER;

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum ownerType = PartyTypeEnumeration$Enum.OWNER;

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum personType = PartyTypeEnumeration$Enum.PERSON;

	public static final com.obtanex.mobile.enumeration.PartyTypeEnumeration$Enum supplierType = PartyTypeEnumeration$Enum.SUPPLIER;

	/**
	 * Constructor to be called in the abstract sibling{@link #createSibling} implemented in derived enumration classes.
	 * 
	 * @param info
	 *            defines the Parameter the derived class represents.
	 */
	private PartyTypeEnumeration(final ParameterInfo info) {
		super(info);
	}

	public PartyTypeEnumeration() {
		super();
	}

	/**
	 * Parses by value string, not database code, and returns the matching localized resource. Null
	 * or empty input parses to null, matches no branch and is returned as given. Unknown text
	 * raises ParseFailure, which is caught here so the input again comes back unchanged. For
	 * example, "owner" gives the localized owner text, while the code "FORWARDER" is returned as
	 * is.
	 */
	public static String translate(String value, Context context) {
		try {
			PartyTypeEnumeration$Enum enumValue = PartyTypeEnumeration$Enum.parseString(value);
			if (enumValue == companyType) {
				return context.getResources().getString(R.string.PartyTypeEnumeration_COMPANY);
			} else if (enumValue == customerType) {
				return context.getResources().getString(R.string.PartyTypeEnumeration_CUSTOMER);
			} else if (enumValue == employeeType) {
				return context.getResources().getString(R.string.PartyTypeEnumeration_EMPLOYEE);
			} else if (enumValue == forwardingAgentType) {
				return context.getResources().getString(R.string.PartyTypeEnumeration_FORWARDING_AGENT);
			} else if (enumValue == manufacturerType) {
				return context.getResources().getString(R.string.PartyTypeEnumeration_MANUFACTURER);
			} else if (enumValue == ownerType) {
				return context.getResources().getString(R.string.PartyTypeEnumeration_OWNER);
			} else if (enumValue == personType) {
				return context.getResources().getString(R.string.PartyTypeEnumeration_PERSON);
			} else if (enumValue == supplierType) {
				return context.getResources().getString(R.string.PartyTypeEnumeration_SUPPLIER);
			} 
			
			return value;
		} catch (ParseFailure e) {
			return value;
		}
	}

	/**
	 * Builds one item per constant in declaration order, pairing the localized label with the
	 * value string. A later parseString call can therefore read back whichever item is picked.
	 */
	public static ArrayList getOptions(Context context) {
		ArrayList<SpinnerItem> options = new ArrayList<SpinnerItem>();
		options.add(new SpinnerItem(context.getResources().getString(R.string.PartyTypeEnumeration_COMPANY), companyType.getValue()));
		options.add(new SpinnerItem(context.getResources().getString(R.string.PartyTypeEnumeration_CUSTOMER), customerType.getValue()));
		options.add(new SpinnerItem(context.getResources().getString(R.string.PartyTypeEnumeration_EMPLOYEE), employeeType.getValue()));
		options.add(new SpinnerItem(context.getResources().getString(R.string.PartyTypeEnumeration_FORWARDING_AGENT), forwardingAgentType.getValue()));
		options.add(new SpinnerItem(context.getResources().getString(R.string.PartyTypeEnumeration_MANUFACTURER), manufacturerType.getValue()));
		options.add(new SpinnerItem(context.getResources().getString(R.string.PartyTypeEnumeration_OWNER), ownerType.getValue()));
		options.add(new SpinnerItem(context.getResources().getString(R.string.PartyTypeEnumeration_PERSON), personType.getValue()));
		options.add(new SpinnerItem(context.getResources().getString(R.string.PartyTypeEnumeration_SUPPLIER), supplierType.getValue()));
		return options;
	}

	/**
	 * Factory method used to create derived objects in the abstract sibling{@link #createSibling} method.
	 */
	@Override
	protected final DataField createSibling(final ParameterInfo info) {
		// Each sibling is a new, separate record tied to the given parameter info.
		return new PartyTypeEnumeration(info);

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
			// Null or empty input stores null. If parsing throws, the assignment is skipped, so
			// the old value stays in place and throwIllegalValue receives the raw input.
			this.value = PartyTypeEnumeration$Enum.parseString(value);
			clearCachedValue();
			super.addFlag(4);
		} catch (ParseFailure e) {
			throwIllegalValue(value);
		}
	}

	/**
	 * Returns the Value part of the enumeration value stored in this record.
	 * 
	 * @see PartyTypeEnumeration$Enum#getValue
	 */
	@Override
	public final String toString() {
		// Gives the value string, for example "ForwardingAgent", not the code "FORWARDER" or the
		// display text "Forwarding Agent". Returns null when nothing is stored.
		PartyTypeEnumeration$Enum value = (PartyTypeEnumeration$Enum) getValue();
		if (value == null) {
			return null;
		} else {
			return value.getValue();
		}
	}
}
