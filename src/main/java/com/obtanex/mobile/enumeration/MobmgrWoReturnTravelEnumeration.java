/*
 * Stores a FINISH or START choice in a record field: text is parsed into one of the nested Enum's
 * shared instances, kept as the inherited value, and rendered back by toString. The nested class
 * registers each constant in a static list in creation order, and that list drives both parsing
 * and deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MobmgrWoReturnTravelEnumeration extends EnumRecord {

	public static final Enum FINISH = Enum.FINISH;
	public static final Enum START = Enum.START;
	/**
	 * These aliases all point at the START or FINISH instance, so == holds between them, but
	 * parseString accepts only "START" or "FINISH", not the alias names.
	 */
	public static final Enum STARTED = Enum.START;
	public static final Enum started = Enum.START;
	public static final Enum returnTravel = Enum.START;
	public static final Enum returned = Enum.START;
	public static final Enum RETURN_TO_STORAGE = Enum.START;
	public static final Enum finished = Enum.FINISH;
	public static final Enum COMPLETED = Enum.FINISH;

	public MobmgrWoReturnTravelEnumeration() {
	}

	private MobmgrWoReturnTravelEnumeration(ParameterInfo parameterInfo) {
		super(parameterInfo);
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo) {
		return new MobmgrWoReturnTravelEnumeration(parameterInfo);
	}

	@Override
	public final void setStringValue(String value) throws ParseFailure {
		try {
			// Null or empty text yields null; the two calls below run only on success, because a
			// ParseFailure jumps straight to the catch.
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
		 * Must stay above the constants: static initializers run in textual order, so otherwise
		 * entries would still be null when the constructor adds to it.
		 */
		private static List entries = new ArrayList();
		private static int nextOrdinal = 0;
		public static final Enum FINISH = new Enum("FINISH", "2", "Finish");
		public static final Enum START = new Enum("START", "1", "Start");

		/**
		 * Each construction takes the next ordinal and appends to entries, so ordinal equals list
		 * index: FINISH is 0, START is 1, and FINISH.compareTo(START) is -1.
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
			// Swaps a deserialized copy for the registered instance at its ordinal, keeping one
			// instance per constant.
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
