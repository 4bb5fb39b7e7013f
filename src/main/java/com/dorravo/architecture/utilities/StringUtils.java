/*
 * Offers null-tolerant string checks, locale-aware formatting of string resources, and helpers
 * that take one value from the first row of a query result. The formatting locale is process-wide
 * state that initialize replaces; until then it is the device default. Most public methods are
 * aliases that delegate unchanged to formatString, getColumnValue or getField.
 */
package com.dorravo.architecture.utilities;

import android.app.Activity;
import android.database.Cursor;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * String checks, lookup help texts and the reading of single values out of query results.
 */
public final class StringUtils {

	/**
	 * Read by every formatString call and replaced only by initialize.
	 */
	private static Locale locale = Locale.getDefault();

	private StringUtils() {
	}

	/**
	 * Sets the locale the help texts are formatted in, from a code such as "en-US" or "en_US".
	 */
	public static void initialize(String localeCode) {
		// Null or empty leaves the current locale in place. Underscores become hyphens, so "en_US"
		// and "en-US" both give the tag en-US.
		if (!isNullOrEmpty(localeCode)) {
			locale = Locale.forLanguageTag(localeCode.trim().replace('_', '-'));
		}
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isEmpty(String value) {
		return isNullOrEmpty(value);
	}

	/**
	 * Unlike isEmpty, a string of only spaces such as "  " counts as blank.
	 */
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Gives the name in the form the database uses: trimmed and in lower case.
	 */
	public static String normalize(String value) {
		return value == null ? null : value.trim().toLowerCase(Locale.US);
	}

	/**
	 * Fills the format string formatId (a lookup help such as "Select a %s") with the text of argumentId.
	 */
	public static String formatString(Activity activity, int formatId, int argumentId) {
		// Both ids are resolved through the activity. The argument text fills the first %s of the
		// format, in the locale set by initialize.
		return String.format(locale, activity.getString(formatId), activity.getString(argumentId));
	}

	public static String getFormattedString(Activity activity, int formatId, int argumentId) {
		return formatString(activity, formatId, argumentId);
	}

	public static String buildLookupHelp(Activity activity, int formatId, int argumentId) {
		return formatString(activity, formatId, argumentId);
	}

	public static String getLookupHelp(Activity activity, int formatId, int argumentId) {
		return formatString(activity, formatId, argumentId);
	}

	public static String getLookupHelpText(Activity activity, int formatId, int argumentId) {
		return formatString(activity, formatId, argumentId);
	}

	public static String formatMessage(Activity activity, int formatId, int argumentId) {
		return formatString(activity, formatId, argumentId);
	}

	public static String formatResource(Activity activity, int formatId, int argumentId) {
		return formatString(activity, formatId, argumentId);
	}

	public static String formatResources(Activity activity, int formatId, int argumentId) {
		return formatString(activity, formatId, argumentId);
	}

	public static String formatResourceString(Activity activity, int formatId, int argumentId) {
		return formatString(activity, formatId, argumentId);
	}

	public static String formatStringResource(Activity activity, int formatId, int argumentId) {
		return formatString(activity, formatId, argumentId);
	}

	public static String getFormattedText(Activity activity, int formatId, int argumentId) {
		return formatString(activity, formatId, argumentId);
	}

	public static String getLabel(Activity activity, int formatId, int argumentId) {
		return formatString(activity, formatId, argumentId);
	}

	/**
	 * Returns the column's value in the first of the rows (maps of column name to value), or null without rows.
	 */
	public static String getColumnValue(List rows, String columnName) {
		// Rows must be Maps; only the first row is read and the rest are ignored.
		if (rows == null || rows.isEmpty()) {
			return null;
		}
		return getField((Map) rows.get(0), columnName);
	}

	/**
	 * Returns the column's value in the cursor's first row, or null without rows.
	 */
	public static String getColumnValue(Cursor cursor, String columnName) {
		if (cursor == null) {
			return null;
		}

		try {
			// getColumnIndexOrThrow throws IllegalArgumentException for an unknown column; an
			// empty cursor gives null.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(columnName)) : null;
		} finally {
			// The cursor is always closed, even on an exception, so callers must not use it
			// afterwards.
			cursor.close();
		}
	}

	public static String getField(List rows, String columnName) {
		return getColumnValue(rows, columnName);
	}

	public static String getField(Map row, String columnName) {
		if (row == null) {
			return null;
		}
		Object value = row.get(columnName);
		// Non-string values are turned to text, so an Integer 5 gives "5"; a missing key or a null
		// value gives null.
		return value == null ? null : value.toString();
	}

	public static String getFieldValue(List rows, String columnName) {
		return getColumnValue(rows, columnName);
	}

	public static String getFirstValue(List rows, String columnName) {
		return getColumnValue(rows, columnName);
	}

	public static String extractValue(List rows, String columnName) {
		return getColumnValue(rows, columnName);
	}

	public static byte[] readFileBytes(String fileName) throws IOException {
		// Reads the whole file into memory; a missing or unreadable file throws IOException.
		return FileUtils.readFileToByteArray(new File(fileName));
	}
}
