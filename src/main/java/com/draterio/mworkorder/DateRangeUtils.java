package com.draterio.mworkorder;

import com.dorravo.architecture.utilities.Globals;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.utilities.YesNo;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date range formatting and date parsing utilities.
 */
public final class DateRangeUtils extends Preferences {

	/**
	 * Shown between the two dates, as "start -- finish".
	 */
	private static final String DATE_SEPARATOR = " -- ";

	/**
	 * Formats a range of two dates on a single row.
	 * A missing date is replaced by spaces of the length of the other date.
	 * 
	 * @param dateOne the start of the range
	 * @param dateTwo the end of the range
	 * @return returns the string of the date range, or an empty string if both dates are missing
	 */
	public static String formatDateRange(final String dateOne, final String dateTwo) {
		//Parse the date into a date object
		Date firstDate = Preferences.parseStoredDate(dateOne);
		// When neither date parses, the method returns an empty string.
		Date secondDate = Preferences.parseStoredDate(dateTwo);

		String start_date_string = "", finish_date_string = "";
		if (firstDate != null) {
			start_date_string = formatDate(firstDate, "date_time_format");
		}
		if (secondDate != null) {
			finish_date_string = formatDate(secondDate, "date_time_format");
		}

		String theDateRange = "";
		if (!(StringUtils.isNullOrEmpty(start_date_string) && StringUtils.isNullOrEmpty(finish_date_string))) {
			// length of the spaces that stand in for a missing date
			int length = !StringUtils.isNullOrEmpty(start_date_string) ? start_date_string.length() : finish_date_string.length();
			
			//Construct the date range
			theDateRange = ((StringUtils.isNullOrEmpty(start_date_string)) ? new String(new char[length]).replace('\0', ' ') : start_date_string)
					+ DATE_SEPARATOR
					+ ((StringUtils.isNullOrEmpty(finish_date_string)) ? new String(new char[length]).replace('\0', ' ') : finish_date_string);
		}
		return theDateRange;
	}

	/**
	 * Chooses the format from the shape of the time part after "T". No "T" means a date-only
	 * format. Three time parts mean the format with seconds, and any other count means date and
	 * time.
	 */
	public static Date parseDate(String value) {
		Date result = null;
		if (!StringUtils.isNullOrEmpty(value)) {
			// Use the potential time data pattern in order to resolve the locale date format
			String formatKey = "date_format";
			String[] dateParts = value.split("T");
			if (dateParts != null && dateParts.length > 1) {
				// If the time part contains a dot, it is split on dots instead of colons.
				String timePatternSeparator = dateParts[1].contains(".") ? "\\." : ":";
				String[] timePatternParts = dateParts[1].split(timePatternSeparator);
				// Infer the format type
				formatKey = timePatternParts != null && timePatternParts.length == 3 ? "date_time_format_with_seconds" : "date_time_format";
			}
			DateFormat df = Preferences.getDateFormat(formatKey, YesNo.Yes);
			// Parses in the user's time zone when configured, otherwise in the format's default
			// zone.
			if (Globals.timeZoneEnabled) {
				df.setTimeZone(TimeZone.getTimeZone(UserSession.getInstance().timeZoneId));
			}

			try {
				// Returns null on a parse failure; the message is only debug-logged.
				result = df.parse(value);
			} catch (Exception e) {
				Logger.getInstance().debug(e.getMessage());
			}
		}
		return result;
	}
}
