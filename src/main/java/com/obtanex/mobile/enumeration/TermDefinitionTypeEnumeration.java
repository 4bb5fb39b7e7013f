package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Enumeration for term definition types.
 */
public final class TermDefinitionTypeEnumeration extends EnumRecord {

	/**
	 * Append <br>
	 * Description: Append
	 */
	public static final Enum append = Enum.APPEND;

	/**
	 * Replace <br>
	 * Description: Replace
	 */
	public static final Enum replace = Enum.REPLACE;

	/**
	 * Parameterless constructor.
	 */
	public TermDefinitionTypeEnumeration() {
		super();
	}

	/**
	 * Private constructor.
	 *
	 * @param parameterInfo
	 *            Parameter information.
	 */
	private TermDefinitionTypeEnumeration(final ParameterInfo parameterInfo) {
		super(parameterInfo);
	}

	/**
	 * Create a {@link TermDefinitionTypeEnumeration} type.
	 *
	 * @param parameterInfo
	 *           {@link ParameterInfo} instance to be associated with this enumeration.
	 * @return Sibling data field.
	 */
	@Override
	protected DataField createSibling(final ParameterInfo parameterInfo) {
		return new TermDefinitionTypeEnumeration(parameterInfo);
	}

	/**
	 * Update the field with the value provided.
	 *
	 * @param aValue
	 *           Value to parse.
	 * @throws ParseFailure
	 *            If the value does not parse as an enumeration.
	 */
	@Override
	public void setStringValue(final String aValue) throws ParseFailure {
		try {
			// If the text does not parse, the previous value is kept and the cache and flag are
			// not touched. Empty input sets the value to null.
			value = Enum.parseString(aValue);
			// Clear cached values when value is modified
			clearCachedValue();
			super.addFlag(4);
		} catch (ParseFailure pf) {
			throwIllegalValue(aValue);
		}
	}

	/**
	 * Get string representation of this enumeration.
	 * @return Appropriate enumerated value.
	 */
	@Override
	public String toString() {
		// A null value gives null rather than the text "null".
		final Enum enumeration = (Enum)getValue();
		return enumeration == null ? null : enumeration.getValue();
	}


	/**
	 * Simple immutable typesafe enumeration.
	 */
	public final static class Enum implements Serializable {
		// static properties
		private static List entries = new ArrayList();
		/**
		 * Static fields initialise top to bottom, so entries and this counter must precede APPEND
		 * and REPLACE, whose constructors use both.
		 */
		private static int nextOrdinal = 0;

		/**
		 * Append <br>
		 * Description: Append <br>
		 * db-value: Append
		 */
		public static final Enum APPEND = new Enum("Append", "Append", "Append");

		/**
		 * Replace <br>
		 * Description: Replace <br>
		 * db-value: Replace
		 */
		public static final Enum REPLACE = new Enum("Replace", "Replace", "Replace");

		// instance properties
		private final int ordinal = nextOrdinal++;

		private String value;
		private String dbValue;
		private String displayText;

		// constructor
		private Enum(String value, String dbValue, String displayText) {
			this.value = value;
			this.dbValue = dbValue;
			this.displayText = displayText;
			// Registration order fixes the ordinals: APPEND is 0 and REPLACE is 1. The index in
			// entries must equal the ordinal for readResolve.
			entries.add(this);
		}

		/**
		 * Parses a database string to enumeration type.
		 *
		 * @param aValue
		 *            to parse.
		 * @return Appropriate {@link Enum}.
		 * @throws ParseFailure
		 *             If the value does not parse.
		 */
		public static Enum parseDatabaseString(final String aValue) throws ParseFailure {
			// A null value is OK
			if (aValue == null || aValue.length() == 0) {
				return null;
			}
			// This matches ignoring case and returns the first hit, so "APPEND" and "append" both
			// give APPEND. Null or empty returns null and never throws.
			for (int i = 0; i < entries.size(); ++i) {
				final Enum e = (Enum)entries.get(i);
				if (e.getDatabaseValue().equalsIgnoreCase(aValue)) {
					return e;
				}
			}
			throw new ParseFailure("Illegal Database Value");
		}

		/**
		 * Parses a string to enumeration type.
		 *
		 * @param value
		 *            to parse.
		 * @return Appropriate {@link Enum}.
		 * @throws ParseFailure
		 *             If the value does not parse.
		 */
		public static Enum parseString(final String value) throws ParseFailure {
			// A null value is OK
			if (value == null || value.length() == 0) {
				return null;
			}
			// The client value, database value and display text are all identical here, so
			// parseString and parseDatabaseString accept exactly the same input.
			for (int i = 0; i < entries.size(); ++i) {
				final Enum e = (Enum)entries.get(i);
				if (e.getValue().equalsIgnoreCase(value)) {
					return e;
				}
			}
			throw new ParseFailure("Illegal Value");
		}

		/**
		 * Reads the ordinal from serialization.
		 *
		 * @return The local instance of the object.
		 */
		private Object readResolve() {
			// This maps a deserialized instance back to the constant at the same index, so ==
			// against append and replace still holds after serialization.
			return entries.get(ordinal);
		}

		/**
		 * Compares one ordinal to another.
		 *
		 * @param obj
		 *            The object whose ordinal to compare to.
		 * @return int the difference between the ordinal of this object and that supplied in the parameter:
		 *         negative if this ordinal is less, zero if equal and positive if this
		 *         is higher.
		 */
		public int compareTo(Object obj) {
			// This gives -1 for APPEND compared with REPLACE, and cannot overflow for two small
			// ordinals.
			return this.ordinal - ((Enum)obj).ordinal;
		}

		/**
		 * Gets local database value.
		 *
		 * @return local database value.
		 */
		public String getDatabaseValue() {
			return dbValue;
		}

		/**
		 * Gets local display text.
		 *
		 * @return local display text.
		 */
		public String getDisplayText() {
			return displayText;
		}

		/**
		 * Gets string value of this enumeration.
		 *
		 * @return Enumeration string representation.
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Returns the object as a string.
		 * @return Object as a string.
		 */
		@Override
		public String toString() {
			return getValue();
		}
	}
}
