/*
 * Defines two pick-list constants, each holding a value string, a one-letter database code and
 * display text. Each constructor call takes the next ordinal and appends the constant to the
 * static entries list, so ordinal and list index always agree. The parse methods search that list
 * without regard to case, and deserialization uses the ordinal to return the existing instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PickListFlagEnumeration$Enum implements Serializable {

	/**
	 * This must stay above the constants, since static fields initialize in textual order and the
	 * constructor adds to this list.
	 */
	private static List entries = new ArrayList();

	private static int nextOrdinal = 0;

	public static final com.obtanex.mobile.enumeration.PickListFlagEnumeration$Enum NO_PICK_LIST_PRINTED = new PickListFlagEnumeration$Enum("NO_PICK_LIST_PRINTED", "N", "No Pick List Printed");

	public static final com.obtanex.mobile.enumeration.PickListFlagEnumeration$Enum PICK_LIST_PRINTED = new PickListFlagEnumeration$Enum("PICK_LIST_PRINTED", "Y", "Pick List Printed");

	/**
	 * The ordinal is assigned before the constructor body runs add, so NO_PICK_LIST_PRINTED is 0
	 * and PICK_LIST_PRINTED is 1.
	 */
	private final int ordinal = nextOrdinal++;

	private String value;

	private String dbValue;

	private String displayText;

	private PickListFlagEnumeration$Enum(String value, String dbValue, String displayText) {
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;

		entries.add(this);
	}

	/**
	 * Null or empty input returns null. Otherwise "y" or "Y" gives PICK_LIST_PRINTED, and any
	 * other code throws ParseFailure.
	 */
	public static PickListFlagEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
		if (dbValue != null && dbValue.length() != 0) {

			int i = 0;
			while (i < entries.size()) {
				PickListFlagEnumeration$Enum enumValue = (PickListFlagEnumeration$Enum) entries.get(i);
				if (enumValue.getDatabaseValue().equalsIgnoreCase(dbValue)) {
					return enumValue;
				}
				i++;
			}
			throw new ParseFailure("Illegal Database Value");
		} else {
			return null;
		}
	}

	/**
	 * Matches the full value string, so "pick_list_printed" succeeds but the code "Y" throws
	 * ParseFailure.
	 */
	public static PickListFlagEnumeration$Enum parseString(String value) throws ParseFailure {
		if (value != null && value.length() != 0) {

			int i = 0;
			while (i < entries.size()) {
				PickListFlagEnumeration$Enum enumValue = (PickListFlagEnumeration$Enum) entries.get(i);
				if (enumValue.getValue().equalsIgnoreCase(value)) {
					return enumValue;
				}
				i++;
			}
			throw new ParseFailure("Illegal Value");
		} else {
			return null;
		}
	}

	/**
	 * Returns the constant stored at this ordinal, so a deserialized copy becomes the shared
	 * instance.
	 */
	private Object readResolve() {
		return entries.get(ordinal);
	}

	/**
	 * Orders constants by declaration, so PICK_LIST_PRINTED against NO_PICK_LIST_PRINTED gives 1.
	 */
	public final int compareTo(Object obj) {
		PickListFlagEnumeration$Enum enumValue = (PickListFlagEnumeration$Enum) obj;
		return ordinal - enumValue.ordinal;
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
