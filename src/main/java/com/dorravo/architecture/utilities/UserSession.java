/*
 * Holds the current user as a process-wide session object that load rebuilds from scratch. load
 * takes the device id and server formats from SettingsHelper, then looks up the person's first and
 * last names in the local database. Until the first load the three getters return null; afterwards
 * they all return the same object.
 */
package com.dorravo.architecture.utilities;

import android.content.Context;
import android.database.Cursor;

import com.dorravo.architecture.app.BaseApplication;
import com.dorravo.architecture.database.DatabaseAccess;

/**
 * The signed-in user: person id, names, device id and the server's formats.
 */
public final class UserSession {
	/**
	 * Replaced whole by each load and never modified in place here.
	 */
	private static UserSession current;

	public String personId;
	public String userName;
	public String userId;
	public String name;
	public String displayName;
	public int deviceId;
	public String dateTimeFormat;
	public String dateFormat;
	public String timeFormat;
	public String localeCode;
	public String numericFormat;
	public String timeZoneOffset;
	public String timeZoneId;

	public static UserSession getInstance() {
		return current;
	}

	public static UserSession getCurrent() {
		return current;
	}

	public static UserSession getCurrentUser() {
		return current;
	}

	public static void setPersonId(String personId) {
		load(personId);
	}

	public static void setUser(String personId) {
		load(personId);
	}

	public static void setUserName(String userName) {
		load(userName);
	}

	/**
	 * Makes the given person the current user, reading the names from the person table and the rest from the settings.
	 */
	public static void load(String personId) {
		// Every name field starts as the person id, so the id remains the name when the lookup
		// finds nothing.
		UserSession session = new UserSession();
		session.personId = personId;
		session.userName = personId;
		session.userId = personId;
		session.name = personId;
		session.displayName = personId;

		Context context = BaseApplication.getAppContext();
		// Without an application context the device id stays 0 and all formats stay null.
		if (context != null) {
			session.deviceId = SettingsHelper.getDeviceId(context);
			session.dateTimeFormat = SettingsHelper.getDateTimeFormat(context);
			session.dateFormat = SettingsHelper.getDateFormat(context);
			session.timeFormat = SettingsHelper.getTimeFormat(context);
			session.localeCode = SettingsHelper.getLocaleCode(context);
			session.numericFormat = SettingsHelper.getNumericFormat(context);
			session.timeZoneOffset = SettingsHelper.getTimeZoneOffset(context);
			session.timeZoneId = SettingsHelper.getTimeZoneId(context);
		}

		Cursor cursor = null;
		// Any failure of the query is ignored and leaves the names as the person id; the cursor is
		// closed either way.
		try {
			cursor = DatabaseAccess.rawQuery("select first_name, last_name from person where person_id = ?", new String[] { personId });
			if (cursor != null && cursor.moveToFirst()) {
				// Null parts become empty and the result is trimmed. First name "Ann" with a null
				// last name gives "Ann"; two nulls give "", which keeps the person id.
				String fullName = ((cursor.isNull(0) ? "" : cursor.getString(0)) + " " + (cursor.isNull(1) ? "" : cursor.getString(1))).trim();
				if (fullName.length() > 0) {
					session.name = fullName;
					session.displayName = fullName;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Published only after every field is filled, replacing the previous session.
		current = session;
	}
}
