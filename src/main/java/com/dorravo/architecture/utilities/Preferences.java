/*
 * Maps format keys to date and time patterns in two forms and converts between text and Date or
 * Calendar with them. The database form is ISO-like, with a T and with seconds in times; the
 * screen form separates date and time with a space and stops at minutes. Parsing tries the key's
 * own pattern and then a fixed list of known patterns, all strict and in the US locale, and
 * returns null when none fits. Most public methods are aliases of getCurrentDateTime, parseDate,
 * formatDate or formatValue, and two helpers translate .NET format strings and time zone names for
 * Java.
 */
package com.dorravo.architecture.utilities;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time formats of the database and of the screens, and conversions between them.
 */
public class Preferences {
	/**
	 * The longest patterns come first because SimpleDateFormat.parse accepts a match on a leading
	 * part of the text; with yyyy-MM-dd earlier in the list, a date-time value would parse and
	 * lose its time.
	 */
	private static final String[] KNOWN_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm",
		"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "HH:mm" };

	private static String pattern(String formatKey, boolean database) {
		if ("date_format".equals(formatKey))
			return "yyyy-MM-dd";
		if ("time_format".equals(formatKey))
			return database ? "HH:mm:ss" : "HH:mm";
		if ("date_time_format".equals(formatKey))
			return database ? "yyyy-MM-dd'T'HH:mm" : "yyyy-MM-dd HH:mm";
		if ("date_time_format_with_seconds".equals(formatKey))
			return database ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd HH:mm:ss";
		// Any other key is used as a pattern itself, such as "dd/MM/yyyy".
		return formatKey;
	}

	private static String format(Date date, String formatKey, boolean database) {
		return new SimpleDateFormat(pattern(formatKey, database), Locale.US).format(date);
	}

	private static Date parse(String value, String formatKey, boolean database) {
		if (StringUtils.isEmpty(value))
			return null;
		String text = value.trim();
		if (formatKey != null) {
			try {
				// The key's pattern is tried first, but a failure falls through to the list below,
				// so a database value still parses when a screen key was given.
				return strict(pattern(formatKey, database)).parse(text);
			} catch (ParseException e) {
			}
		}
		for (String knownPattern : KNOWN_PATTERNS) {
			try {
				return strict(knownPattern).parse(text);
			} catch (ParseException e) {
			}
		}
		return null;
	}

	private static SimpleDateFormat strict(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// into the next year.
		format.setLenient(false);
		return format;
	}

	private static Calendar toCalendar(Date date) {
		if (date == null)
			return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	private static boolean isDateOnly(String value) {
		// A date alone in database form, yyyy-MM-dd, is exactly ten characters.
		return value.trim().length() <= 10;
	}

	private static boolean isTimeOnly(String value) {
		// Times contain no '-', while dates and date-times do.
		return value.trim().indexOf('-') < 0;
	}

	public static String getCurrentDateTime(String formatKey, boolean database) {
		return format(new Date(), formatKey, database);
	}

	public static String getCurrentDateTime(String formatKey) {
		return getCurrentDateTime(formatKey, false);
	}

	public static String currentDateTime(String formatKey, boolean database) {
		return getCurrentDateTime(formatKey, database);
	}

	public static String getCurrentDateTimeValue(String formatKey, boolean database) {
		return getCurrentDateTime(formatKey, database);
	}

	public static String formatCurrentDate(String formatKey, boolean database) {
		return getCurrentDateTime(formatKey, database);
	}

	public static String formatCurrentDate(String formatKey) {
		return getCurrentDateTime(formatKey);
	}

	public static String formatCurrentDateTime(String formatKey) {
		return getCurrentDateTime(formatKey);
	}

	public static String formatCurrentDateTime(String formatKey, boolean database) {
		return getCurrentDateTime(formatKey, database);
	}

	public static String formatCurrentTime(String formatKey) {
		return getCurrentDateTime(formatKey);
	}

	public static String formatNow(String formatKey, boolean database) {
		return getCurrentDateTime(formatKey, database);
	}

	public static String formatNow(String formatKey) {
		return getCurrentDateTime(formatKey);
	}

	public static String formatNowAs(String formatKey, boolean database) {
		return getCurrentDateTime(formatKey, database);
	}

	public static String formattedNow(String formatKey) {
		return getCurrentDateTime(formatKey);
	}

	public static String getFormattedNow(String formatKey) {
		return getCurrentDateTime(formatKey);
	}

	public static String getCurrentDate(String formatKey) {
		return getCurrentDateTime(formatKey);
	}

	public static String currentDate(String formatKey) {
		return getCurrentDateTime(formatKey);
	}

	public static String getDateTime(String formatKey, boolean database) {
		return getCurrentDateTime(formatKey, database);
	}

	public static String getSetting(String formatKey, boolean database) {
		return getCurrentDateTime(formatKey, database);
	}

	public static String getPreference(String formatKey, boolean database) {
		return getCurrentDateTime(formatKey, database);
	}

	public static String getPreference(String formatKey) {
		return getCurrentDateTime(formatKey);
	}

	public static Date parseDate(String value) {
		// A null format key means only the known patterns are tried.
		return parse(value, null, false);
	}

	public static Date parseDate(String value, Format formatter) {
		if (formatter != null && !StringUtils.isEmpty(value)) {
			try {
				// A formatter that fails, or that returns something other than a Date, falls back
				// to the known patterns.
				return (Date) formatter.parseObject(value);
			} catch (Exception e) {
			}
		}
		return parseDate(value);
	}

	public static Calendar parseDate(String formatKey, String value, YesNo database) {
		// YesNo.Yes picks the key's database pattern, and any other value picks the screen
		// pattern.
		return toCalendar(parse(value, formatKey, database == YesNo.Yes));
	}

	public static Date parseDateTime(String value) {
		return parseDate(value);
	}

	public static Calendar parseDateTime(String formatKey, String value, YesNo database) {
		return parseDate(formatKey, value, database);
	}

	public static Calendar toCalendar(String formatKey, String value) {
		return toCalendar(parse(value, formatKey, false));
	}

	public static Date toDate(String value) {
		return parseDate(value);
	}

	public static Date parseStoredDate(String value) {
		// With no key the database flag has no effect, so this parses exactly like parseDate.
		return parse(value, null, true);
	}

	public static Date parseDisplayDate(String value) {
		return parseDate(value);
	}

	public static String formatDate(Date date) {
		// Uses the screen date-time pattern, yyyy-MM-dd HH:mm.
		return formatDate(date, "date_time_format");
	}

	public static String formatDate(Date date, String formatKey) {
		return date == null ? "" : format(date, formatKey, false);
	}

	public static String formatDate(String formatKey, int daysFromToday, YesNo database) {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over the ends of months and years, so -1 on the first of a
		// month gives the last day of the month before.
		calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return format(calendar.getTime(), formatKey, database == YesNo.Yes);
	}

	public static String formatDate(String formatKey, int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the milliseconds and every other field not set below, so the result
		// depends only on the arguments; month counts from 0, as in Calendar.
		calendar.clear();
		calendar.set(year, month, day, hour, minute, second);
		return format(calendar.getTime(), formatKey, false);
	}

	public static Calendar formatDate(String formatKey, String databaseValue) {
		// Parses the stored value into a Calendar with the key's database pattern, returning null
		// when nothing fits.
		return parseDate(formatKey, databaseValue, YesNo.Yes);
	}

	public static String getDateFromNow(String formatKey, int days) {
		// The date the given number of days from now, in the key's database pattern.
		return formatDate(formatKey, days, YesNo.Yes);
	}

	public static String formatDateString(String value, String formatKey) {
		Date date = parseDate(value);
		return date == null ? value : format(date, formatKey, false);
	}

	public static String formatDateTime(Date date) {
		return formatDate(date);
	}

	public static String formatValue(String databaseValue, NumberFormat numberFormat) {
		Date date = parseStoredDate(databaseValue);
		if (date == null)
			return databaseValue == null ? "" : databaseValue;
		// Time-only is tested first because a time such as 10:30 is also ten characters or fewer;
		// a stored yyyy-MM-dd'T'HH:mm:ss value is shown as yyyy-MM-dd HH:mm, and a stored 10:30:00
		// as 10:30.
		return format(date, isTimeOnly(databaseValue) ? "time_format" : isDateOnly(databaseValue) ? "date_format" : "date_time_format", false);
	}

	public static String formatDateTime(String databaseValue, NumberFormat numberFormat) {
		return formatValue(databaseValue, numberFormat);
	}

	public static String formatDbDateTime(String databaseValue, NumberFormat numberFormat) {
		return formatValue(databaseValue, numberFormat);
	}

	public static String convertValue(String databaseValue, NumberFormat numberFormat) {
		return formatValue(databaseValue, numberFormat);
	}

	public static String firstValue(String databaseValue, NumberFormat numberFormat) {
		return formatValue(databaseValue, numberFormat);
	}

	public static String formatNumber(String databaseValue, NumberFormat numberFormat) {
		return formatValue(databaseValue, numberFormat);
	}

	public static String toDatabaseFormat(String value) {
		Date date = parseDate(value);
		if (date == null)
			return value;
		// Screen text goes back to database form, with date-times gaining seconds: yyyy-MM-dd
		// HH:mm becomes yyyy-MM-dd'T'HH:mm:ss with seconds 00, and a time of 10:30 becomes
		// 10:30:00.
		return format(date, isTimeOnly(value) ? "time_format" : isDateOnly(value) ? "date_format" : "date_time_format_with_seconds", true);
	}

	public static SimpleDateFormat getDateFormat(String formatKey) {
		return new SimpleDateFormat(pattern(formatKey, false), Locale.US);
	}

	public static SimpleDateFormat getDateFormat(String formatKey, YesNo database) {
		return new SimpleDateFormat(pattern(formatKey, database == YesNo.Yes), Locale.US);
	}

	public static SimpleDateFormat getFormat(String formatKey, YesNo database) {
		return getDateFormat(formatKey, database);
	}

	public static SimpleDateFormat getUiDateFormat(String formatKey) {
		return getDateFormat(formatKey);
	}

	/**
	 * Converts a .NET date format string (standard "o" or a custom pattern) to a Java pattern.
	 */
	public static String convert(String dotNetFormat) {
		if (dotNetFormat == null)
			return null;
		if ("o".equals(dotNetFormat) || "O".equals(dotNetFormat))
			return "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
		// dddd is replaced before ddd so four d's become EEEE rather than EEE followed by d; "dddd
		// hh:mm tt" becomes "EEEE hh:mm a", and all other tokens pass through unchanged.
		return dotNetFormat.replace("tt", "a").replace("dddd", "EEEE").replace("ddd", "EEE").replace("fff", "SSS").replace("zzz", "XXX");
	}

	/**
	 * Returns the Java time zone id for a server time zone name, or the name itself when Java has no such id.
	 */
	public static String toTimeZoneId(String serverTimeZoneId) {
		if (StringUtils.isEmpty(serverTimeZoneId))
			return serverTimeZoneId;
		for (String id : TimeZone.getAvailableIDs()) {
			if (id.equalsIgnoreCase(serverTimeZoneId))
				return id;
			// Display names are compared in US English, so "Pacific Standard Time" matches; many
			// ids share one name, and the first one in getAvailableIDs order wins.
			if (TimeZone.getTimeZone(id).getDisplayName(Locale.US).equalsIgnoreCase(serverTimeZoneId))
				return id;
		}
		// With no match the name comes back unchanged, so callers get back what they passed in.
		return serverTimeZoneId;
	}
}
