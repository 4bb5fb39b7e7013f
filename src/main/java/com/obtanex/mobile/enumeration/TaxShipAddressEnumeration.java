/*
 * Record field for the ship-address constants. setStringValue parses text with parseString and
 * stores the constant, toString returns its value, and createSibling makes new instances from a
 * ParameterInfo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class TaxShipAddressEnumeration extends EnumRecord {

	public static final TaxShipAddressEnumeration$Enum notUsed = TaxShipAddressEnumeration$Enum.NOT_USED;
	public static final TaxShipAddressEnumeration$Enum shipFrom = TaxShipAddressEnumeration$Enum.SHIP_FROM;
	public static final TaxShipAddressEnumeration$Enum shipTo = TaxShipAddressEnumeration$Enum.SHIP_TO;

    public TaxShipAddressEnumeration()  {
    }

	private TaxShipAddressEnumeration(final ParameterInfo aParameterInfo)  {
		super(aParameterInfo);
	}

	@Override
	protected final DataField createSibling(final ParameterInfo aParameterInfo) {
		return new TaxShipAddressEnumeration(aParameterInfo);
	}

	/**
	 * Null or empty text stores null. Unmatched text skips the assignment, clearCachedValue and
	 * addFlag(4), and the original text is passed to throwIllegalValue.
	 */
	@Override
	public final void setStringValue(final String aText) throws ParseFailure {
		try {
			super.value = TaxShipAddressEnumeration$Enum.parseString(aText);
			super.clearCachedValue();
			super.addFlag(4);
		} catch (final ParseFailure anException) {
			super.throwIllegalValue(aText);
		}
	}

	/**
	 * Returns the value rather than the display text, for example ShipTo, or null when no constant
	 * is set.
	 */
	@Override
	public final String toString() {
		final TaxShipAddressEnumeration$Enum aValue = (TaxShipAddressEnumeration$Enum) super.getValue();
		return aValue == null ? null : aValue.getValue();
	}
}
