package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Enumeration for term definition history events.
 */
public final class TermDefHistoryEventEnumeration extends EnumRecord {

	/**
	 * Basic changed <br>
	 * Description: Basic changed
	 */
	public static final Enum basicChanged = Enum.BASIC_CHANGED;

	/**
	 * Extended changed <br>
	 * Description: Extended changed
	 */
	public static final Enum extendedChanged = Enum.EXTENDED_CHANGED;

	/**
	 * Identifier changed <br>
	 * Description: Identifier changed
	 */
	public static final Enum identifierChanged = Enum.IDENTIFIER_CHANGED;

	/**
	 * Lifecycle changed <br>
	 * Description: Lifecycle changed
	 */
	public static final Enum lifecycleChanged = Enum.LIFECYCLE_CHANGED;

	/**
	 * Revision increased <br>
	 * Description: Revision increased
	 */
	public static final Enum revisionIncreased = Enum.REVISION_INCREASED;

	/**
	 * State changed <br>
	 * Description: State changed
	 */
	public static final Enum stateChanged = Enum.STATE_CHANGED;

	/**
	 * Usage changed <br>
	 * Description: Usage changed
	 */
	public static final Enum usageChanged = Enum.USAGE_CHANGED;

	/**
	 * Parameterless constructor.
	 */
	public TermDefHistoryEventEnumeration() {
		super();
	}

	/**
	 * Private constructor.
	 *
	 * @param parameterInfo
	 *            Parameter information.
	 */
	private TermDefHistoryEventEnumeration(final ParameterInfo parameterInfo) {
		super(parameterInfo);
	}

	/**
	 * Create a {@link TermDefHistoryEventEnumeration} type.
	 *
	 * @param parameterInfo
	 *           {@link ParameterInfo} instance to be associated with this enumeration.
	 * @return Sibling data field.
	 */
	@Override
	protected DataField createSibling(final ParameterInfo parameterInfo) {
		return new TermDefHistoryEventEnumeration(parameterInfo);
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
			// On ParseFailure the assignment is skipped, so the stored value, the cache and the
			// flags are left as they were. An empty or null string clears the value to null.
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
		// This returns null when no value is set. Otherwise it returns the client value, such as
		// "REVISION_INCREASED", not the display text.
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
		 * Keep this and entries above the constants, because static fields initialise in source
		 * order. If they came later, the first constructor call would find entries still null.
		 */
		private static int nextOrdinal = 0;

		/**
		 * Basic changed <br>
		 * Description: Basic changed <br>
		 * db-value: BASIC_CHANGED
		 */
		public static final Enum BASIC_CHANGED = new Enum("BASIC_CHANGED", "BASIC_CHANGED", "Basic Changed");

		/**
		 * Extended changed <br>
		 * Description: Extended changed <br>
		 * db-value: EXTENDED_CHANGED
		 */
		public static final Enum EXTENDED_CHANGED = new Enum("EXTENDED_CHANGED", "EXTENDED_CHANGED", "Extended Changed");

		/**
		 * Identifier changed <br>
		 * Description: Identifier changed <br>
		 * db-value: IDENTIFIER_CHANGED
		 */
		public static final Enum IDENTIFIER_CHANGED = new Enum("IDENTIFIER_CHANGED", "IDENTIFIER_CHANGED", "Identifier Changed");

		/**
		 * Lifecycle changed <br>
		 * Description: Lifecycle changed <br>
		 * db-value: LIFECYCLE_CHANGED
		 */
		public static final Enum LIFECYCLE_CHANGED = new Enum("LIFECYCLE_CHANGED", "LIFECYCLE_CHANGED", "Lifecycle Changed");

		/**
		 * Revision increased <br>
		 * Description: Revision increased <br>
		 * db-value: REVISION_INCREASED
		 */
		public static final Enum REVISION_INCREASED = new Enum("REVISION_INCREASED", "REVISION_INCREASED", "Revision Increased");

		/**
		 * State changed <br>
		 * Description: State changed <br>
		 * db-value: STATE_CHANGED
		 */
		public static final Enum STATE_CHANGED = new Enum("STATE_CHANGED", "STATE_CHANGED", "State Changed");

		/**
		 * Usage changed <br>
		 * Description: Usage changed <br>
		 * db-value: USAGE_CHANGED
		 */
		public static final Enum USAGE_CHANGED = new Enum("USAGE_CHANGED", "USAGE_CHANGED", "Usage Changed");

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
			// Each constant adds itself as it is built, so its position in entries equals its
			// ordinal. BASIC_CHANGED is 0 and USAGE_CHANGED is 6. Reordering or inserting
			// constants changes the ordinals of the later ones.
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
			// This is a linear scan over the seven entries, ignoring case, returning the first
			// match. The database and client values are the same strings here, so either method
			// accepts the same input.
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
			// Matching ignores case, so "state_changed" gives STATE_CHANGED. Display text such as
			// "State Changed" does not match, because of the space. Unknown non-empty text throws
			// ParseFailure.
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
			// This replaces a deserialized copy with the registered instance at the same ordinal,
			// so identity comparison against the constants stays valid. Serialized data read by a
			// build with a different constant order maps to whatever constant now sits at that
			// index.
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
			// Ordinals run from 0 to 6, so the difference cannot overflow. LIFECYCLE_CHANGED (3)
			// against BASIC_CHANGED (0) gives 3. Passing a non-Enum causes a ClassCastException.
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
