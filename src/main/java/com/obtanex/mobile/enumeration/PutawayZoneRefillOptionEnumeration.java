/*
 * Adapts the three refill options to the record field framework. Strings are parsed into
 * registered instances, stored in the inherited value, and rendered back through toString.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PutawayZoneRefillOptionEnumeration extends EnumRecord {

	public PutawayZoneRefillOptionEnumeration() {
				super();
	}

	private PutawayZoneRefillOptionEnumeration(ParameterInfo parameterInfo) {
		super(parameterInfo) ;
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo){
		// Creates a new field of this type from the given ParameterInfo via the private
		// constructor.
		return new PutawayZoneRefillOptionEnumeration(parameterInfo);
	}

	public static final PutawayZoneRefillOptionEnumeration$Enum fromAllLocations = PutawayZoneRefillOptionEnumeration$Enum.FROM_ALL_LOCATIONS;
	public static final PutawayZoneRefillOptionEnumeration$Enum fromPutawayZones = PutawayZoneRefillOptionEnumeration$Enum.FROM_PUTAWAY_ZONES;
	public static final PutawayZoneRefillOptionEnumeration$Enum noAutoRefill = PutawayZoneRefillOptionEnumeration$Enum.NO_AUTO_REFILL;


	@Override
	public final void setStringValue(String valueStr) throws ParseFailure {
		try {
			// Null or empty input stores null. An unknown string raises ParseFailure, which is
			// passed to throwIllegalValue before the assignment, leaving the earlier value intact.
			PutawayZoneRefillOptionEnumeration$Enum newValue = PutawayZoneRefillOptionEnumeration$Enum.parseString(valueStr);
			value = newValue;
			clearCachedValue();
			// The cache is cleared and flag 4 is added only after a successful assignment.
			super.addFlag(4);
		} catch (ParseFailure parseFailure) {
			throwIllegalValue(valueStr);
		}
	}

	@Override
	public final String toString() {
		PutawayZoneRefillOptionEnumeration$Enum currentValue = (PutawayZoneRefillOptionEnumeration$Enum)getValue();
		// Returns the program-facing value, for example "FROM_PUTAWAY_ZONES", or null when nothing
		// is set.
		return (currentValue == null) ? null : currentValue.getValue();
	}
}
