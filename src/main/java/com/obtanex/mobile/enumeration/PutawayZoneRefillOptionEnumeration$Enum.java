/*
 * Defines a fixed set of three refill options, each with a program-facing value, a database code
 * and a display label. For every entry the value and the code are the same text. The constructors
 * register each option in a shared static list in declaration order. Lookup, comparison and
 * deserialization use that list, with each ordinal as the index.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PutawayZoneRefillOptionEnumeration$Enum implements Serializable {
	private String value = null;
	private String dbValue = null;
	private String displayText = null;
	/**
	 * Has to stay above the constants, because static initialization runs top to bottom and each
	 * constructor appends here.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	/**
	 * FROM_ALL_LOCATIONS gets 0, FROM_PUTAWAY_ZONES gets 1 and NO_AUTO_REFILL gets 2.
	 */
	private final int ordinal = nextOrdinal++;


	private PutawayZoneRefillOptionEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	/**
	 * Value and code are identical, so both parse methods accept the same strings. For example,
	 * "no_auto_refill" returns NO_AUTO_REFILL through either method.
	 */
	public static final PutawayZoneRefillOptionEnumeration$Enum FROM_ALL_LOCATIONS = new PutawayZoneRefillOptionEnumeration$Enum("FROM_ALL_LOCATIONS", "FROM_ALL_LOCATIONS", "From All Stock Locations");
	public static final PutawayZoneRefillOptionEnumeration$Enum FROM_PUTAWAY_ZONES = new PutawayZoneRefillOptionEnumeration$Enum("FROM_PUTAWAY_ZONES", "FROM_PUTAWAY_ZONES", "From Putaway Zones");
	public static final PutawayZoneRefillOptionEnumeration$Enum NO_AUTO_REFILL = new PutawayZoneRefillOptionEnumeration$Enum("NO_AUTO_REFILL", "NO_AUTO_REFILL", "No Automatic Refill");


	public static PutawayZoneRefillOptionEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure{
		if(dbValue==null || dbValue.length()==0) return null;
		for(int i=0; i<entries.size();i++) {
			PutawayZoneRefillOptionEnumeration$Enum checkValue = (PutawayZoneRefillOptionEnumeration$Enum)entries.get(i);
			if (checkValue.getDatabaseValue().equalsIgnoreCase(dbValue)) return checkValue;
		}
		throw new ParseFailure("Illegal Database Value");
	}

	public static PutawayZoneRefillOptionEnumeration$Enum parseString(String newValue) throws ParseFailure{
		if(newValue==null || newValue.length()==0) return null;
		for(int i=0; i<entries.size();i++) {
			PutawayZoneRefillOptionEnumeration$Enum checkValue = (PutawayZoneRefillOptionEnumeration$Enum)entries.get(i);
			// Case-insensitive and first match wins. An unmatched string falls through to
			// ParseFailure, while null or empty input returned null earlier.
			if (checkValue.getValue().equalsIgnoreCase(newValue)) return checkValue;
		}
		throw new ParseFailure("Illegal Value");
	}

	@Override
	public final String toString() {
		return this.getValue() ;
	}

	private Object readResolve() {
		// Maps a deserialized copy back to the registered instance at its ordinal, so identity
		// with the constants holds.
		return entries.get(ordinal);
	}

	public final int compareTo(Object o) {
		// Orders by declaration: FROM_ALL_LOCATIONS compared with NO_AUTO_REFILL gives 0 - 2 = -2.
		// A non-matching type fails on the cast.
		return ordinal - ((PutawayZoneRefillOptionEnumeration$Enum)o).ordinal;
	}


	public final String getDatabaseValue() {
		return dbValue;
	}

	public final String getDisplayText() {
		return displayText;
	}

	public final String getValue() {
		return value;
	}

}
