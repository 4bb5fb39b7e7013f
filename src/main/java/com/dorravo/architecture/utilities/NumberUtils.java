/*
 * Parses and formats numbers in two forms: screen text in the default locale, without grouping and
 * with up to ten fraction digits, and database text in US form. Parsing tries the screen form
 * first and falls back to the database form. A value counts as parsed only when the whole trimmed
 * text is used up.
 */
package com.dorravo.architecture.utilities;

import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Conversions between numbers, their text on screen and their invariant form in the database.
 */
public final class NumberUtils {
	private static NumberFormat uiFormat() {
		NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(10);
		return format;
	}

	private static Number parse(String value, NumberFormat format) {
		if (StringUtils.isEmpty(value))
			return null;
		String text = value.trim();
		ParsePosition position = new ParsePosition(0);
		Number number = format.parse(text, position);
		// A partial parse is rejected: "12abc" stops at index 2, so null is returned rather than
		// 12.
		if (number == null || position.getIndex() != text.length())
			return null;
		return number;
	}

	public static Number parseNumber(String value) {
		Number number = parse(value, uiFormat());
		// In a locale with a comma decimal separator, "2,5" parses on the first try and "2.5"
		// falls through to the US parse.
		return number != null ? number : parseDatabaseNumber(value);
	}

	public static Number parseFormNumber(String value) {
		return parseNumber(value);
	}

	public static Number parseDatabaseNumber(String value) {
		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
		format.setGroupingUsed(false);
		return parse(value, format);
	}

	public static Number parseDbNumber(String value) {
		return parseDatabaseNumber(value);
	}

	public static Number parse(String value) {
		return parseNumber(value);
	}

	public static Object parse(String value, Format formatter) {
		if (formatter instanceof NumberFormat) {
			Number number = parse(value, (NumberFormat) formatter);
			if (number != null)
				return number;
		}
		return parseDatabaseNumber(value);
	}

	public static String formatNumber(Number value) {
		return value == null ? "" : uiFormat().format(value);
	}

	public static String formatNumber(double value) {
		return uiFormat().format(value);
	}

	public static String formatNumber(Object value) {
		if (value instanceof Number)
			return formatNumber((Number) value);
		// Text that parses in neither form formats as an empty string, so "abc" gives "".
		return value == null ? "" : formatNumber(parseNumber(value.toString()));
	}

	public static String format(Number value) {
		return formatNumber(value);
	}

	public static String format(double value) {
		return formatNumber(value);
	}

	public static String formatNumberString(String databaseValue, NumberFormat format) {
		Number number = parseDatabaseNumber(databaseValue);
		if (number == null)
			return databaseValue == null ? "" : databaseValue;
		return format != null ? format.format(number) : formatNumber(number);
	}

	public static String toInvariant(String value) {
		Number number = parseNumber(value);
		if (number == null)
			return value;
		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(10);
		// Turns screen text into US form, so "2,5" in a comma locale becomes "2.5"; text that
		// parses in neither form is returned unchanged.
		return format.format(number);
	}
}
