/*
 * Represents multilevel tracking as on or off in a record field, storing one of two shared
 * instances of the nested Enum. Text is matched case-insensitively against each instance's value
 * or database code, which are identical here, so both parsers accept the same strings. Constants
 * register in a static list whose order sets their ordinals and is used to restore instances after
 * deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MultilevelTrackingEnumeration extends EnumRecord {

	public static final Enum TRACKING_OFF = Enum.TRACKING_OFF;
	public static final Enum TRACKING_ON = Enum.TRACKING_ON;

	public MultilevelTrackingEnumeration() {
	}

	private MultilevelTrackingEnumeration(ParameterInfo parameterInfo) {
		super(parameterInfo);
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo) {
		return new MultilevelTrackingEnumeration(parameterInfo);
	}

	@Override
	public final void setStringValue(String value) throws ParseFailure {
		try {
			// Parsing "tracking_on" succeeds because matching ignores case; an empty string stores
			// null rather than failing.
			this.value = Enum.parseString(value);
			clearCachedValue();
			super.addFlag(4);
		} catch (ParseFailure e) {
			throwIllegalValue(value);
		}
	}

	@Override
	public final String toString() {
		Enum toStringValue = (Enum) getValue();
		return toStringValue == null ? null : toStringValue.getValue();
	}

	public static final class Enum implements Serializable {

		/**
		 * Shared by all instances and filled by the constructor; it must be initialized before the
		 * constants below, which static initialization order guarantees only while it stays above
		 * them.
		 */
		private static List entries = new ArrayList();
		private static int nextOrdinal = 0;
		public static final Enum TRACKING_OFF = new Enum("TRACKING_OFF",
				"TRACKING_OFF", "Tracking Off");
		public static final Enum TRACKING_ON = new Enum("TRACKING_ON",
				"TRACKING_ON", "Tracking On");

		private final int ordinal = nextOrdinal++;

		private String value;
		private String dbValue;
		private String displayText;

		private Enum(String value, String dbValue, String displayText) {
			this.value = value;
			this.dbValue = dbValue;
			this.displayText = displayText;
			entries.add(this);
		}

		public static Enum parseDatabaseString(String text)
				throws ParseFailure {
			if (text == null || text.length() == 0)
				return null;
			Enum result;
			// Scans in creation order and returns the first match, so TRACKING_OFF is checked
			// before TRACKING_ON.
			for (int i = 0; i < entries.size(); i++) {
				result = (Enum) entries.get(i);
				if (result.getDatabaseValue().equalsIgnoreCase(text))
					return result;
			}

			throw new ParseFailure("Illegal Database Value");
		}

		public static Enum parseString(String text) throws ParseFailure {
			if (text == null || text.length() == 0)
				return null;
			Enum result;
			for (int i = 0; i < entries.size(); i++) {
				result = (Enum) entries.get(i);
				if (result.getValue().equalsIgnoreCase(text))
					return result;
			}

			throw new ParseFailure("Illegal Value");
		}

		private Object readResolve() {
			// TRACKING_OFF has ordinal 0 and TRACKING_ON has ordinal 1, matching their positions
			// in entries.
			return entries.get(ordinal);
		}

		public final int compareTo(Object obj) {
			return ordinal - ((Enum) obj).ordinal;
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

		@Override
		public final String toString() {
			return getValue();
		}

	}

}
