/*
 * Keeps a process-wide map from a lower-cased "table.column" key to the value currently chosen for
 * it. Every read and write locks the map, and getValue turns a missing entry into an empty string.
 * Many methods are plain aliases of getValue and setValue. updateLookupValue swaps in a new value
 * only while the entry still holds an expected old one.
 */
package com.dorravo.architecture.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * The current key values (the work order, object, part ... being worked on) per table and column, for the whole process.
 */
public final class ValueLookup {

	/**
	 * The map itself serves as the lock for all access.
	 */
	private static final HashMap<String, String> values = new HashMap<String, String>();

	private ValueLookup() {
	}

	private static String keyOf(String tableName, String columnName) {
		// Names are case-insensitive: ("Work_Order", "WO_ID") and ("work_order", "wo_id") both map
		// to "work_order.wo_id".
		return tableName.toLowerCase(Locale.US) + "." + columnName.toLowerCase(Locale.US);
	}

	/**
	 * Returns the current value of the table's column, or an empty string when none is set.
	 */
	public static String getValue(String tableName, String columnName) {
		String value;

		synchronized (values) {
			value = values.get(keyOf(tableName, columnName));
		}
		// A stored null also reads as "", so callers cannot tell an unset value from a cleared
		// one.
		return value == null ? "" : value;
	}

	public static void setValue(String tableName, String columnName, String value) {
		synchronized (values) {
			// Overwrites any earlier value; null is stored as it is.
			values.put(keyOf(tableName, columnName), value);
		}
	}

	public static String get(String tableName, String columnName) {
		return getValue(tableName, columnName);
	}

	public static String lookup(String tableName, String columnName) {
		return getValue(tableName, columnName);
	}

	public static String lookupValue(String tableName, String columnName) {
		return getValue(tableName, columnName);
	}

	public static String getKeyValue(String tableName, String columnName) {
		return getValue(tableName, columnName);
	}

	public static String getCurrentValue(String tableName, String columnName) {
		return getValue(tableName, columnName);
	}

	public static String getCurrentKeyValue(String tableName, String columnName) {
		return getValue(tableName, columnName);
	}

	public static String readValue(String tableName, String columnName) {
		return getValue(tableName, columnName);
	}

	public static void setKeyValue(String tableName, String columnName, String value) {
		setValue(tableName, columnName, value);
	}

	public static void setCurrentValue(String tableName, String columnName, String value) {
		setValue(tableName, columnName, value);
	}

	public static void setCurrentKeyValue(String tableName, String columnName, String value) {
		setValue(tableName, columnName, value);
	}

	public static void store(String tableName, String columnName, String value) {
		setValue(tableName, columnName, value);
	}

	public static void writeValue(String tableName, String columnName, String value) {
		setValue(tableName, columnName, value);
	}

	public static void refresh(String tableName, String columnName, String value) {
		setValue(tableName, columnName, value);
	}

	/**
	 * Returns the names of the columns that hold a current value, each once.
	 */
	public static ArrayList getLookupKeyNames() {
		ArrayList names = new ArrayList();

		synchronized (values) {
			for (Iterator iterator = values.keySet().iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				// Drops the table part, so "work_order.wo_id" gives "wo_id".
				String columnName = key.substring(key.indexOf('.') + 1);

				// A column found under two tables is listed once. The order follows the HashMap
				// and is not fixed.
				if (!names.contains(columnName)) {
					names.add(columnName);
				}
			}
		}
		return names;
	}

	/**
	 * Replaces a current value that still holds the key a row had before the server gave it its own.
	 */
	public static void updateLookupValue(String tableName, String columnName, String value, String originalValue) {
		synchronized (values) {
			String key = keyOf(tableName, columnName);
			String current = values.get(key);

			// Example: a current value "-3" with originalValue "-3" and value "1207" becomes
			// "1207". An unset entry, or one now holding another value, stays unchanged. Doing the
			// check and the put under one lock keeps another thread from changing the value in
			// between.
			if (current != null && current.equals(originalValue)) {
				values.put(key, value);
			}
		}
	}
}
