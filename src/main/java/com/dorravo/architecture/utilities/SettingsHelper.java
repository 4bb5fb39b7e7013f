/*
 * Stores and reads the app's settings as strings in the default SharedPreferences, so every typed
 * value passes through getValue and setValue. Integers and booleans are written as their
 * String.valueOf text and parsed back by getInt and getBoolean. Those two turn a missing or
 * unreadable value into 0 or false. Most setters write synchronously; only the string setValue
 * lets the caller choose a background write. Several methods are aliases of one another and share
 * one key.
 */
package com.dorravo.architecture.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draterio.mworkorder.utilities.MobileConfig;

/**
 * Persistent application settings, kept in the application's SharedPreferences.
 */
public final class SettingsHelper {
	/**
	 * Preference keys; each holds a string, whatever the type of the getter and setter around it.
	 */
	private static final String SERVICE_URL = "ServiceUrl";
	private static final String SYSTEM_ID = "SystemId";
	private static final String DEVICE_ID = "DeviceId";
	private static final String PERSON_ID = "PersonId";
	private static final String ENCODED_PERSON_ID = "EncodedPersonId";
	private static final String ACTIVATED_PERSON_ID = "ActivatedPersonId";
	private static final String LAST_PERSON_ID = "LastPersonId";
	private static final String MANUAL_LOGIN = "ManualLogin";
	private static final String PLAY_SOUND = "PlaySound";
	private static final String LOG_LEVEL = "LogLevel";
	private static final String SYNC_INTERVAL = "SyncInterval";
	private static final String SYNC_TYPE = "SyncType";
	private static final String SERVER_LOG_ID = "ServerLogId";
	private static final String SERVER_NAME = "ServerName";
	private static final String PRINTER_ADDRESS = "PrinterAddress";
	private static final String INIT_STARTED = "INIT_STARTED";
	private static final String CHUNK_SIZE_FIXED = "ChunkSizeFixed";

	/**
	 * Each call fetches the default SharedPreferences of the context's package, so every method
	 * here reads and writes one shared store.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getValue(Context context, String key) {
		// Null when the key was never set or has been removed.
		return getPreferences(context).getString(key, null);
	}

	public static void setValue(Context context, String key, String value, boolean immediately) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// A null value removes the key instead of storing it, so a later getValue returns null
		// again.
		if (value == null)
			editor.remove(key);
		else
			editor.putString(key, value);
		// commit writes synchronously before returning; apply updates memory at once and writes to
		// disk in the background.
		if (immediately)
			editor.commit();
		else
			editor.apply();
	}

	/**
	 * Stored as text and always committed at once, so 30 is saved as "30".
	 */
	public static void setValue(Context context, String key, int value) {
		setValue(context, key, String.valueOf(value), true);
	}

	/**
	 * Stored as "true" or "false" and committed at once.
	 */
	public static void setValue(Context context, String key, boolean value) {
		setValue(context, key, String.valueOf(value), true);
	}

	public static void saveSetting(Context context, String key, String value, boolean immediately) {
		setValue(context, key, value, immediately);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		setValue(context, key, value);
	}

	/**
	 * Boolean.parseBoolean ignores case and gives false for null, so an unset key reads as false.
	 */
	private static boolean getBoolean(Context context, String key) {
		return Boolean.parseBoolean(getValue(context, key));
	}

	private static int getInt(Context context, String key) {
		String value = getValue(context, key);
		try {
			// Null or empty gives 0, and surrounding spaces are trimmed, so " 42 " reads as 42.
			return StringUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			// Text that is not an integer, such as "abc" or a number beyond the int range, also
			// reads as 0.
			return 0;
		}
	}

	public static String getServiceUrl(Context context) {
		return getValue(context, SERVICE_URL);
	}

	public static void setServiceUrl(Context context, String url) {
		setValue(context, SERVICE_URL, url, true);
	}

	/**
	 * Alias sharing the ServiceUrl key with getServiceUrl.
	 */
	public static String getServiceAddress(Context context) {
		return getServiceUrl(context);
	}

	public static void setServiceAddress(Context context, String address) {
		setServiceUrl(context, address);
	}

	public static String getSystemId(Context context) {
		return getValue(context, SYSTEM_ID);
	}

	public static void setSystemId(Context context, String systemId) {
		setValue(context, SYSTEM_ID, systemId, true);
	}

	public static int getDeviceId(Context context) {
		return getInt(context, DEVICE_ID);
	}

	public static void setDeviceId(Context context, int deviceId) {
		setValue(context, DEVICE_ID, deviceId);
	}

	/**
	 * Reads the PersonId key that setPersonId writes.
	 */
	public static String getSavedUser(Context context) {
		return getValue(context, PERSON_ID);
	}

	public static void setPersonId(Context context, String personId) {
		setValue(context, PERSON_ID, personId, true);
	}

	public static void setEncodedPersonId(Context context, String encodedPersonId) {
		setValue(context, ENCODED_PERSON_ID, encodedPersonId, true);
	}

	public static void setActivatedPersonId(Context context, String personId) {
		setValue(context, ACTIVATED_PERSON_ID, personId, true);
	}

	/**
	 * True until an activation of the saved user has completed.
	 */
	public static boolean needsSetup(Context context) {
		// Example: ActivatedPersonId "P1" with PersonId "P1" gives false. An unset
		// ActivatedPersonId, or a PersonId changed to "P2", gives true. The comparison is
		// case-sensitive.
		String activated = getValue(context, ACTIVATED_PERSON_ID);
		return StringUtils.isEmpty(activated) || !activated.equals(getSavedUser(context));
	}

	public static String getLastPersonId(Context context) {
		return getValue(context, LAST_PERSON_ID);
	}

	public static void setLastPersonId(Context context, String personId) {
		setValue(context, LAST_PERSON_ID, personId, true);
	}

	public static boolean isManualLogin(Context context) {
		return getBoolean(context, MANUAL_LOGIN);
	}

	public static void setManualLogin(Context context, boolean manualLogin) {
		setValue(context, MANUAL_LOGIN, manualLogin);
	}

	/**
	 * True when the ManualLogin flag is set, or when MobileConfig.isEncryptDatabase returns true
	 * for this context.
	 */
	public static boolean isPasswordRequired(Context context) {
		return isManualLogin(context) || MobileConfig.isEncryptDatabase(context);
	}

	public static boolean isPlaySound(Context context) {
		return getBoolean(context, PLAY_SOUND);
	}

	public static void setPlaySound(Context context, boolean playSound) {
		setValue(context, PLAY_SOUND, playSound);
	}

	public static String getLogLevel(Context context) {
		return getValue(context, LOG_LEVEL);
	}

	public static void setLogLevel(Context context, String logLevel) {
		setValue(context, LOG_LEVEL, logLevel, true);
	}

	/**
	 * Seconds as stored by setSyncInterval; 0 when unset or unreadable.
	 */
	public static int getSyncInterval(Context context) {
		return getInt(context, SYNC_INTERVAL);
	}

	public static void setSyncInterval(Context context, int seconds) {
		setValue(context, SYNC_INTERVAL, seconds);
	}

	public static String getSyncType(Context context) {
		return getValue(context, SYNC_TYPE);
	}

	public static void setSyncType(Context context, String syncType) {
		setValue(context, SYNC_TYPE, syncType, true);
	}

	public static void setInitStarted(Context context, boolean started) {
		setValue(context, INIT_STARTED, started);
	}

	public static boolean isChunkSizeFixed(Context context) {
		return getBoolean(context, CHUNK_SIZE_FIXED);
	}

	public static int getServerLogId(Context context) {
		return getInt(context, SERVER_LOG_ID);
	}

	/**
	 * Passing null removes the key, so getServerLogId then returns 0.
	 */
	public static void clearServerLogId(Context context) {
		setValue(context, SERVER_LOG_ID, null, true);
	}

	public static void setServerName(Context context, String serverName) {
		setValue(context, SERVER_NAME, serverName, true);
	}

	public static void setPrinterAddress(Context context, String address) {
		setValue(context, PRINTER_ADDRESS, address, true);
	}

	/**
	 * The server formats below use literal keys rather than the constants above; each is null
	 * while its key is unset.
	 */
	public static String getDateTimeFormat(Context context) {
		return getValue(context, "SERVER_DATE_TIME_FORMAT");
	}

	public static String getDateFormat(Context context) {
		return getValue(context, "SERVER_DATE_FORMAT");
	}

	public static String getTimeFormat(Context context) {
		return getValue(context, "SERVER_TIME_FORMAT");
	}

	public static String getLocaleCode(Context context) {
		return getValue(context, "SERVER_LOCALE_CODE");
	}

	/**
	 * Returns the same locale code string as getLocaleCode, not a Locale object.
	 */
	public static String getLocale(Context context) {
		return getLocaleCode(context);
	}

	public static String getNumericFormat(Context context) {
		return getValue(context, "SERVER_NUMERIC_FORMAT");
	}

	public static String getTimeZoneOffset(Context context) {
		return getValue(context, "SERVER_TIME_ZONE_OFFSET");
	}

	public static String getTimeZoneId(Context context) {
		return getValue(context, "SERVER_TIME_ZONE_ID");
	}
}
