package com.obtanex.mobile.enumeration;

import android.content.Context;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;
import com.draterio.mworkorder.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Enumeration class for approved status.
 */
public final class TechnicalObjRefApprovedEnumeration extends EnumRecord {
	// methods
	/**
	 * Parameterless constructor.
	 */
	public TechnicalObjRefApprovedEnumeration() {
		super();
	}

	/**
	 * Private constructor.
	 *
	 * @param parameterInfo
	 *            Parameter information.
	 */
	private TechnicalObjRefApprovedEnumeration(final ParameterInfo parameterInfo) {
		super(parameterInfo);
	}

	/*
	 * Approved true.
	 */
	public static final Enum approved = Enum.APPROVED;
	/*
	 * Approved false.
	 */
	public static final Enum notApproved = Enum.NOT_APPROVED;


	/**
	 * Localized value for enumeration.
	 *
	 * @param value
	 *            Enumeration value.
	 * @param context
	 *            Activity context for string resource.
	 * @return Localized string representation of the value.
	 */
	public static String localizeValue(final String value, Context context) {
		String localizedValue = value;

		try {
			// A null or empty value parses to null and matches neither branch, so the input comes
			// back unchanged. Text that is not a value throws and is handled the same way.
			Enum enumeration = Enum.parseString(value);
			if (enumeration == approved) {
				localizedValue = context.getResources().getString(R.string.TechnicalObjRefApprovedEnumeration_APPROVED);
			} else if (enumeration == notApproved) {
				localizedValue = context.getResources().getString(R.string.TechnicalObjRefApprovedEnumeration_NOT_APPROVED);
			}
		} catch (final ParseFailure pf) {
			// Just return the original value, don't localize.
		}

		return localizedValue;
	}

	/**
	 * Create a {@link TechnicalObjRefApprovedEnumeration} type.
	 *
	 * @param parameterInfo
	 *           {@link ParameterInfo} instance to be associated with this enumeration.
	 * @return Sibling data field.
	 */
	@Override
	protected DataField createSibling(final ParameterInfo parameterInfo) {
		return new TechnicalObjRefApprovedEnumeration(parameterInfo);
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
			// If parsing fails, the assignment never happens, so the field keeps its previous
			// value and the cache and flag stay untouched. A null or empty input is valid and sets
			// the value to null.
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
		// A null value gives a null string, not "null", so callers must handle null.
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
		 * entries and nextOrdinal must stay declared above the constants. Static initialisers run
		 * in source order, so each constant's constructor needs the list to exist and the counter
		 * to start at zero.
		 */
		private static int nextOrdinal = 0;

		/**
		 * Approved true.
		 */
		public static final Enum APPROVED = new Enum("APPROVED", "2", "Approved");
		/**
		 * Approved false.
		 */
		public static final Enum NOT_APPROVED = new Enum("NOT_APPROVED", "1", "Not Approved");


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
			// Registration order matches ordinal order: the first constant gets ordinal 0 and
			// index 0, and so on. readResolve depends on this, so constants must only be created
			// in this static block.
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
			// The lookup compares database values without regard to case and returns the first
			// match. With "2" only APPROVED matches; any other non-empty text throws ParseFailure.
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
			// Matching ignores case, so "approved" and "APPROVED" both give APPROVED. The display
			// text "Not Approved" is not accepted; only "NOT_APPROVED" is.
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
			// After deserialization, this swaps the new copy for the registered constant with the
			// same ordinal. That keeps the == comparisons in localizeValue working. It relies on
			// the ordinal order being the same in the writing and reading runs.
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
			// Subtracting ordinals cannot overflow, because ordinals are small non-negative
			// indices. APPROVED (0) compared with NOT_APPROVED (1) gives -1.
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
