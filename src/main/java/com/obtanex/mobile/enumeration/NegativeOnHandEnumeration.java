/*
 * Models whether on-hand quantity may go negative as a record field holding one of two shared
 * instances of the nested Enum. Values parse from their value name in setStringValue or from their
 * spaced database code in parseDatabaseString, and toString renders the value name. A static list
 * filled during class initialization holds the instances in order for lookup and deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class NegativeOnHandEnumeration extends EnumRecord {

	public static final Enum NEGATIVE_ON_HAND_ALLOWED = Enum.NEGATIVE_ON_HAND_ALLOWED;
	/**
	 * The field name differs from the instance's value string "NEGATIVE_ON_HAND_NOT_ALLOWED", and
	 * parsing matches only that value string.
	 */
	public static final Enum NEGATIV_ON_HAND_NOT_ALLOWED = Enum.NEGATIV_ON_HAND_NOT_ALLOWED;

	public NegativeOnHandEnumeration() {
	}

	private NegativeOnHandEnumeration(ParameterInfo parameterInfo) {
		super(parameterInfo);
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo) {
		return new NegativeOnHandEnumeration(parameterInfo);
	}

	@Override
	public final void setStringValue(String value) throws ParseFailure {
		try {
			this.value = Enum.parseString(value);
			clearCachedValue();
			super.addFlag(4);
		} catch (ParseFailure e) {
			// Reached only when parseString rejects non-empty text that matches no value name.
			throwIllegalValue(value);
		}
	}

	@Override
	public final String toString() {
		Enum toStringValue = (Enum) getValue();
		return toStringValue == null ? null : toStringValue.getValue();
	}

	public static final class Enum implements Serializable {

		private static List entries = new ArrayList();
		private static int nextOrdinal = 0;
		public static final Enum NEGATIVE_ON_HAND_ALLOWED = new Enum(
				"NEGATIVE_ON_HAND_ALLOWED", "NEG ONHAND OK",
				"Negative On Hand Allowed");
		/**
		 * Codes are compared whole, so "NEG ONHAND OK" and "NEG ONHAND NOT OK" cannot be confused
		 * despite the shared prefix; "neg onhand ok" also matches because case is ignored.
		 */
		public static final Enum NEGATIV_ON_HAND_NOT_ALLOWED = new Enum(
				"NEGATIVE_ON_HAND_NOT_ALLOWED", "NEG ONHAND NOT OK",
				"Negative On Hand Not Allowed");

		/**
		 * Assigned as the instance is constructed, before entries.add runs, so the allowed
		 * constant gets 0 and the not-allowed one gets 1.
		 */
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
			return entries.get(ordinal);
		}

		public final int compareTo(Object obj) {
			// Subtracting ordinals gives -1 for allowed compared with not allowed; only the sign
			// carries meaning.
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
