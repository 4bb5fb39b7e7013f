package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Enumeration for display name types.
 */
public final class TermDisplayNameTypeEnumeration extends EnumRecord {

	/**
	 * Abbreviation <br>
	 * Description: Abbreviation
	 */
	public static final Enum abbreviation = Enum.ABBREVIATION;

	/**
	 * Full name <br>
	 * Description: Full name
	 */
	public static final Enum fullName = Enum.FULL_NAME;

	/**
	 * Genitive <br>
	 * Description: Genitive
	 */
	public static final Enum genitive = Enum.GENITIVE;

	/**
	 * Mnemonic <br>
	 * Description: Mnemonic
	 */
	public static final Enum mnemonic = Enum.MNEMONIC;

	/**
	 * Pluralism <br>
	 * Description: Pluralism
	 */
	public static final Enum pluralism = Enum.PLURALISM;

	/**
	 * Short name <br>
	 * Description: Short name
	 */
	public static final Enum shortName = Enum.SHORT_NAME;

	/**
	 * Parameterless constructor.
	 */
	public TermDisplayNameTypeEnumeration() {
		super();
	}

	/**
	 * Private constructor.
	 *
	 * @param parameterInfo
	 *            Parameter information.
	 */
	private TermDisplayNameTypeEnumeration(final ParameterInfo parameterInfo) {
		super(parameterInfo);
	}

	/**
	 * Create a {@link TermDisplayNameTypeEnumeration} type.
	 *
	 * @param parameterInfo
	 *           {@link ParameterInfo} instance to be associated with this enumeration.
	 * @return Sibling data field.
	 */
	@Override
	protected DataField createSibling(final ParameterInfo parameterInfo) {
		return new TermDisplayNameTypeEnumeration(parameterInfo);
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
			// A failed parse leaves the earlier value, the cache and the flags unchanged. A null
			// or empty string sets the value to null and still clears the cache.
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
		// This returns null when unset. Otherwise it returns the client value, such as "MNEMONIC",
		// not the display text "Mnemonic".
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
		 * This must stay above the constants together with entries. Static initialisation follows
		 * source order, and every constructor increments this counter and appends to the list.
		 */
		private static int nextOrdinal = 0;

		/**
		 * Abbreviation <br>
		 * Description: Abbreviation <br>
		 * db-value: ABBREVIATION
		 */
		public static final Enum ABBREVIATION = new Enum("ABBREVIATION", "ABBREVIATION", "Abbreviation");

		/**
		 * Full name <br>
		 * Description: Full name <br>
		 * db-value: FULL_NAME
		 */
		public static final Enum FULL_NAME = new Enum("FULL_NAME", "FULL_NAME", "Full Name");

		/**
		 * Genitive <br>
		 * Description: Genitive <br>
		 * db-value: GENITIVE
		 */
		public static final Enum GENITIVE = new Enum("GENITIVE", "GENITIVE", "Genitive");

		/**
		 * Mnemonic <br>
		 * Description: Mnemonic <br>
		 * db-value: MNEMONIC
		 */
		public static final Enum MNEMONIC = new Enum("MNEMONIC", "MNEMONIC", "Mnemonic");

		/**
		 * Pluralism <br>
		 * Description: Pluralism <br>
		 * db-value: PLURALISM
		 */
		public static final Enum PLURALISM = new Enum("PLURALISM", "PLURALISM", "Pluralism");

		/**
		 * Short name <br>
		 * Description: Short name <br>
		 * db-value: SHORT_NAME
		 */
		public static final Enum SHORT_NAME = new Enum("SHORT_NAME", "SHORT_NAME", "Short Name");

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
			// The index in entries equals the ordinal: ABBREVIATION is 0 and SHORT_NAME is 5.
			// Adding constants anywhere but the end shifts the ordinals of those after it.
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
			// This matches ignoring case over the six entries. "full_name" gives FULL_NAME, while
			// "Full Name" throws because the database value uses an underscore.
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
			// Only the upper-case client strings match, regardless of case. Display texts such as
			// "Short Name" are not accepted. Null or empty returns null instead of throwing.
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
			// This resolves a deserialized copy to the canonical constant by ordinal, so identity
			// checks against the public constants keep working. A stored ordinal outside 0 to 5
			// makes entries.get throw.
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
			// Ordinals stay between 0 and 5, so the difference fits easily in an int. PLURALISM
			// (4) minus GENITIVE (2) gives 2.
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
