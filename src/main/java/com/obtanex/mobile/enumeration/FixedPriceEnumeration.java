/*
 * Represents a yes-or-no choice as an EnumRecord field whose value is one of two nested Enum
 * constants. Text is parsed through Enum.parseString from setStringValue, and toString reverses
 * this to the constant's code. The nested class records each constant in a static list in
 * declaration order, and that order gives the ordinals used by compareTo and readResolve.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FixedPriceEnumeration extends EnumRecord {
	public static final Enum no = Enum.NO;
	public static final Enum yes = Enum.YES;

	public FixedPriceEnumeration() {
		super();
	}

	private FixedPriceEnumeration(ParameterInfo info) {
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info) {
		return new FixedPriceEnumeration(info);
	}

	/**
	 * Set value of Enumeration from string
	 */
	@Override
	public final void setStringValue(String sv) throws ParseFailure {
		try {
			// Parses by code, "NO" or "YES" ignoring case, not by the database strings "1" and
			// "2"; passing "1" here fails.
			value = Enum.parseString(sv);
			clearCachedValue();
			super.addFlag(4);
		} catch (ParseFailure pf) {
			throwIllegalValue(sv);
		}
	}

	@Override
	public final String toString() {
		Enum aEnum = (Enum) getValue();
		// Null when the field has no value, for example after blank input was set.
		return aEnum == null ? null : aEnum.getValue();
	}

	public static final class Enum implements Serializable {
		// Static Members
		private static List entries = new ArrayList();
		private static int nextOrdinal = 0;

		// Enumeration Variables

		/**
		 * Price should be fixed or not Yes/No
		 */
		public static final Enum NO = new Enum("NO", "1", "No");
		public static final Enum YES = new Enum("YES", "2", "Yes");

		/**
		 * Assigned from the counter before the constructor body adds the instance, so NO gets 0
		 * and YES gets 1, matching their indexes in entries.
		 */
		private final int ordinal = nextOrdinal++;
		private String value;
		private String dbValue;
		private String displayText;

		private Enum(String value, String dbValue, String displayText) {
			this.value = value;
			this.dbValue = dbValue;
			this.displayText = displayText;// label
			entries.add(this);
		}

		private Object readResolve() {
			return entries.get(ordinal);
		}

		public final int compareTo(Object o) {
			return ordinal - ((Enum) o).ordinal;
		}

		public static Enum parseDatabaseString(String dbValue)
				throws ParseFailure {
			if (dbValue == null || dbValue.length() == 0) {
				return null;
			}
			for (int i = 0; i < entries.size(); i++) {
				if (((Enum) entries.get(i)).getDatabaseValue()
						.equalsIgnoreCase(dbValue)) {
					return (Enum) entries.get(i);
				}
			}
			throw new ParseFailure("Illegal Database Value");
		}

		public static Enum parseString(String value) throws ParseFailure {
			// Blank input is not an error: it returns null, which setStringValue stores as an
			// empty value.
			if (value == null || value.length() == 0) {
				return null;
			}

			for (int i = 0; i < entries.size(); i++) {
				if (((Enum) entries.get(i)).getValue()
						.equalsIgnoreCase(value)) {
					return (Enum) entries.get(i);
				}
			}
			throw new ParseFailure("Illegal Value");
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

		public final String toString() {
			return getValue();
		}
	}
}
