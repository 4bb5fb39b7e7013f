/*
 * Holds a work order type, route or separate, as a record field whose value is one of two shared
 * instances of the nested Enum. setStringValue parses the value name, parseDatabaseString parses
 * the stored code, and toString returns the value name. Both parsers walk the same static
 * registry, which the constructors fill in declaration order.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MobmgrWorkOrderTypeEnumeration extends EnumRecord {

	public static final Enum ROUTE_WORK_ORDER = Enum.ROUTE_WORK_ORDER;
	public static final Enum SEPARATE_WORK_ORDER = Enum.SEPARATE_WORK_ORDER;

	public MobmgrWorkOrderTypeEnumeration() {
	}

	private MobmgrWorkOrderTypeEnumeration(ParameterInfo parameterInfo) {
		super(parameterInfo);
	}

	@Override
	protected final DataField createSibling(ParameterInfo parameterInfo) {
		return new MobmgrWorkOrderTypeEnumeration(parameterInfo);
	}

	@Override
	public final void setStringValue(String value) throws ParseFailure {
		try {
			// A rejected string is handed to throwIllegalValue before the assignment happens, so
			// the field keeps its prior value and the flag is not set.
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
		// Returns the value name, such as "ROUTE_WORK_ORDER", not the display text, and returns
		// null when nothing is set.
		return toStringValue == null ? null : toStringValue.getValue();
	}

	public static final class Enum implements Serializable {

		private static List entries = new ArrayList();
		private static int nextOrdinal = 0;
		/**
		 * The database code drops the underscores: "routeworkorder" maps back to this instance
		 * through parseDatabaseString, while "ROUTE_WORK_ORDER" does not.
		 */
		public static final Enum ROUTE_WORK_ORDER = new Enum(
				"ROUTE_WORK_ORDER", "ROUTEWORKORDER", "Route Work Order");
		public static final Enum SEPARATE_WORK_ORDER = new Enum(
				"SEPARATE_WORK_ORDER", "SEPARATEWORKORDER",
				"Separate Work Order");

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
			// Null or empty input returns null instead of throwing; any other unmatched text
			// throws ParseFailure.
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
			// Orders by declaration, with ROUTE_WORK_ORDER (0) before SEPARATE_WORK_ORDER (1); the
			// argument must be this nested Enum or the cast throws.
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
