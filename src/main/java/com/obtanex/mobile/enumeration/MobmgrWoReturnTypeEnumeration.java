/*
 * Stores one of three return choices, KEEP, RETURN or RETURNNEW, in a record field, parsing text
 * into the nested Enum's shared instances and rendering the stored one back as its value string.
 * Each constant registers itself in a static list in creation order; parsing scans that list and
 * deserialization indexes into it. Several outer fields are alias names for the same instances.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MobmgrWoReturnTypeEnumeration extends EnumRecord {

	public static final Enum KEEP = Enum.KEEP;
	public static final Enum RETURN = Enum.RETURN;
	public static final Enum RETURNNEW = Enum.RETURNNEW;
	public static final Enum keep = Enum.KEEP;
	/**
	 * DEFAULT_RETURN_TYPE and keep are the KEEP instance, while BACK and returned are the RETURN
	 * instance.
	 */
	public static final Enum DEFAULT_RETURN_TYPE = Enum.KEEP;
	public static final Enum BACK = Enum.RETURN;
	public static final Enum returned = Enum.RETURN;

	public MobmgrWoReturnTypeEnumeration() {
	}

	private MobmgrWoReturnTypeEnumeration(ParameterInfo parameterInfo) {
		super(parameterInfo);
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo) {
		return new MobmgrWoReturnTypeEnumeration(parameterInfo);
	}

	@Override
	public final void setStringValue(String value) throws ParseFailure {
		try {
			// Matching uses the whole value string and ignores case, so "return" gives RETURN and
			// "returnnew" gives RETURNNEW, never a prefix match.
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

		private static List entries = new ArrayList();
		private static int nextOrdinal = 0;
		public static final Enum KEEP = new Enum("KEEP", "1", "Keep");
		/**
		 * Database codes differ from ordinals: RETURN is stored as "0" but has ordinal 1, so
		 * parseDatabaseString("0") finds RETURN by scanning dbValue, not by index.
		 */
		public static final Enum RETURN = new Enum("RETURN", "0", "Return");
		public static final Enum RETURNNEW = new Enum("RETURNNEW", "2",
				"ReturnNew");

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

		/**
		 * Ordinal equals the index in entries because each constructor call increments nextOrdinal
		 * and appends once; returning the registered instance keeps == working after
		 * deserialization.
		 */
		private Object readResolve() {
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
