/*
 * Logs a user in or activates them against the local database and the work order service, then
 * sets up the session. The two login methods close any open database, require the saved user to
 * match, and reopen the database, keyed with the password when encryption is configured. On
 * success each path sets the sync type, saves the database ids and password in settings,
 * initializes sync, schedules location tracking and sets INIT_FINISHED last. Activation paths also
 * store a new password hash and rekey an encrypted database. Checked failures pass through
 * unchecked via @SneakyThrows.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.obtanex.cloud.client.CertPinner;
import com.obtanex.cloud.client.SslException;
import com.obtanex.cloud.client.WorkOrderService;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.DatabaseHelper;
import com.draterio.mworkorder.utilities.DatabaseType;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.database.SyncConfig;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.YesNo;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.PasswordHasher;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.SyncKeyType;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.constants.OperationType;

import java.util.ArrayList;
import java.util.Calendar;

import lombok.SneakyThrows;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONObject;

public final class LoginUtils {
	
	/**
	 * Activates the saved user online with the given password. It opens no database before its row
	 * update. When ret.debug is true, it stores the hash and rekeys and reopens an encrypted
	 * database, then runs session setup. A non-empty ret.pin is thrown as an SslException;
	 * otherwise the result is INVALID_PERSON_OR_PASSWORD.
	 */
	@SneakyThrows
	public static LoginResult activateWithPassword(Activity activity, String password) {
		LoginResult result = LoginResult.SUCCESS;
		boolean encryptDb = MobileConfig.isEncryptDatabase(activity);
		
		// retrieve the saved user
		String personISN = SettingsHelper.getSavedUser(activity);
		
		// The identity sent is the saved user, not a caller argument.
		CertPinner ret = WorkOrderService.activate(activity.getApplicationContext(), SettingsHelper.getServiceUrl(activity), SettingsHelper.getSystemId(activity), personISN, password);

		if (ret.debug) {
			
			String savedPassword = PasswordHasher.hash(password);
			
			ArrayList<ColumnValue> values = new ArrayList<ColumnValue>();
			values.add(new ColumnValue("password", savedPassword));
			
			if (!DatabaseAccess.updateRows("person", values, "person_id=" + DatabaseUtils.sqlEscapeString(personISN))) {
				DatabaseAccess.shutdown();
				throw new Exception("Failed to change password in database.");
			}

			if (encryptDb) {
				// Rekeys to the plain password, not its hash, because the login methods open the
				// database with the typed password. The close and reopen that follow use the new
				// key.
				if (!DatabaseAccess.executeStatement("PRAGMA rekey = " + DatabaseUtils.sqlEscapeString(password) + ";")) {
					throw new Exception("Failed to change database key.");
				}
				
				// Shutdown errors are ignored so the reopen still runs.
				try {DatabaseAccess.shutdown();} catch(Exception e) {}				
				DatabaseAccess.initialize(activity, 
						MobileConfig.getDatabaseVersion(activity),
						R.array.system_tables, 
						R.array.business_tables, password);
			}
			
			SettingsHelper.setValue(activity, "SystemDatabaseId", R.array.system_tables);
			SettingsHelper.setValue(activity, "BusinessDatabaseId", R.array.business_tables);
			SettingsHelper.setValue(activity, "LOGIN PASSWORD", password, true);
			SyncConfig.initializeSync(activity);
			startLocationTracking(activity);
			// INIT_FINISHED is written only if every earlier step returned without throwing.
			SettingsHelper.setValue(activity, "INIT_FINISHED", true);
		} else {
			if (ret.pin != null && ret.pin.length() > 0) {
				// the service reported an error
				throw new SslException(ret.pin);
			} else {
				// credentials were not correct
				result = LoginResult.INVALID_PERSON_OR_PASSWORD;
			}
		}
		
		return result;
	}
	
	/**
	 * The valid login is always verified online.
	 * */
	@SneakyThrows
	public static LoginResult loginWithCredentials(Activity activity, String personISN, String password, String activationPassword) {
		// Checks the typed password against the stored hash first, then activates online with
		// activationPassword. On success, the stored hash and, when encrypted, the key switch to
		// activationPassword.
		LoginResult result = LoginResult.SUCCESS;

		try {
			// Closes any earlier session so initialize opens the file again with the key under
			// test.
			DatabaseAccess.shutdown();
		} catch (Exception e) {}
		
		boolean encryptDb = MobileConfig.isEncryptDatabase(activity);

		// retrieve the saved user
		String savedUser = SettingsHelper.getSavedUser(activity);

		// compareTo is exact, so a saved user of A12 against personISN A13 returns
		// REQUIRES_ACTIVATION before the database is opened.
		if (StringUtils.isEmpty(savedUser) || (savedUser.compareTo(personISN) != 0)) {
			return LoginResult.REQUIRES_ACTIVATION;
		}

		// if encryption enabled, no password no luck
		if (encryptDb && StringUtils.isEmpty(password)) {
			result = LoginResult.INVALID_PERSON_OR_PASSWORD;
		} else {
			if (encryptDb) {
				String dbPassword = password;

				// initialize with encryption and version number
				try {
					DatabaseAccess.initialize(activity, 
							MobileConfig.getDatabaseVersion(activity),
							R.array.system_tables, 
							R.array.business_tables, dbPassword);
				} catch (SQLiteException e) {
					// only throw if the error is not regarding file encryption (wrong password)
					String message = e.getMessage();
					// A null or empty message is rethrown too.
					if (StringUtils.isEmpty(message) || (!message.contains("file is encrypted"))) {
						throw e;
					}
					
					// return invalid username or password
					return LoginResult.INVALID_PERSON_OR_PASSWORD;
				}
			} else {			
				// initialize unencrypted and version number
				DatabaseAccess.initialize(activity,
					MobileConfig.getDatabaseVersion(activity),
					R.array.system_tables, 
					R.array.business_tables);
			}

			String savedPassword = DatabaseAccess.queryValue("person", "password", 
					"person_id=" + DatabaseUtils.sqlEscapeString(personISN));

			// The parameter now holds the hash; later steps use activationPassword instead.
			password = PasswordHasher.hash(password);

			// check the stored password hash
			if (savedPassword == null || savedPassword.compareTo(password) != 0) {
				// A mismatch closes the database so the failed attempt leaves no open session.
				DatabaseAccess.shutdown();
				result = LoginResult.INVALID_PERSON_OR_PASSWORD;
			} else {
				
				// The service is contacted only after the local hash matches; certPinner.debug
				// decides the outcome.
				CertPinner certPinner = WorkOrderService.activate(activity.getApplicationContext(), SettingsHelper.getServiceUrl(activity), SettingsHelper.getSystemId(activity), personISN, activationPassword);
				if (certPinner.debug) {
					// authentication ok. hence initialize.
					UserSession.setPersonId(personISN);

					// set up the sync key type
					initSyncType(activity);

					// save the password (which has been validated against the server)
					String savedPassword2 = PasswordHasher.hash(activationPassword);

					ArrayList<ColumnValue> values = new ArrayList<ColumnValue>();
					values.add(new ColumnValue("password", savedPassword2));
					
					if (!DatabaseAccess.updateRows("person", values, "person_id=" + DatabaseUtils.sqlEscapeString(personISN))) {
						DatabaseAccess.shutdown();
						throw new Exception("Failed to change password in database.");
					}
					
					// The database key here is the plain password, not the hash, which matches how
					// this method opens the database above.
					if (encryptDb) {
						// After this, later logins must open the database with activationPassword.
						if (!DatabaseAccess.executeStatement("PRAGMA rekey = " + DatabaseUtils.sqlEscapeString(activationPassword) + ";")) {
							throw new Exception("Failed to change database key.");
						}
						
						try {DatabaseAccess.shutdown();} catch(Exception e) {}				
						DatabaseAccess.initialize(activity, 
								MobileConfig.getDatabaseVersion(activity),
								R.array.system_tables, 
								R.array.business_tables, activationPassword);
					}
					
					SettingsHelper.setValue(activity, "SystemDatabaseId", R.array.system_tables);
					SettingsHelper.setValue(activity, "BusinessDatabaseId", R.array.business_tables);
					SettingsHelper.setValue(activity, "LOGIN PASSWORD", activationPassword, true);
					SyncConfig.initializeSync(activity);
					startLocationTracking(activity);
					SettingsHelper.setValue(activity, "INIT_FINISHED", true);
				} else {
					// A service rejection closes the database even though the local hash matched.
					DatabaseAccess.shutdown();
					result = LoginResult.INVALID_PERSON_OR_PASSWORD;
				}
			}
		}

		return result;
	}
	
	public static LoginResult login(Activity activity, String personISN, String password, boolean doServerAuthentication) {
		// With null setup parameters, no person row is inserted, and the service client is
		// initialized only when the password is non-empty.
		return loginAndSetup(activity, personISN, password, doServerAuthentication, null);
	}

	public static LoginResult loginAndSetup(Activity activity, String personISN, String password, boolean doServerAuthentication, JSONObject pathParams) {
		// Opens the database with the password, optionally compares the stored hash, and rejects
		// expired passwords. On success it either seeds a person row and format settings from
		// pathParams or initializes the service client.
		LoginResult result = LoginResult.SUCCESS;

		try {
			DatabaseAccess.shutdown();
		} catch (Exception e) {}
		
		boolean encryptDb = MobileConfig.isEncryptDatabase(activity);

		// retrieve the saved user
		String savedUser = SettingsHelper.getSavedUser(activity);

		if (StringUtils.isEmpty(savedUser) || (savedUser.compareTo(personISN) != 0)) {
			return LoginResult.REQUIRES_ACTIVATION;
		}

		// if encryption enabled, no password no luck
		if (encryptDb && StringUtils.isEmpty(password)) {
			result = LoginResult.INVALID_PERSON_OR_PASSWORD;
		} else {
			if (encryptDb) {
				// initialize with encryption and version number
				try {
					DatabaseAccess.initialize(activity, 
							MobileConfig.getDatabaseVersion(activity),
							R.array.system_tables, 
							R.array.business_tables, password);
				} catch (SQLiteException e) {
					// only throw if the error is not regarding file encryption (wrong password)
					String message = e.getMessage();
					if (StringUtils.isEmpty(message) || (!message.contains("file is encrypted"))) {
						throw e;
					}
					
					// return invalid username or password
					return LoginResult.INVALID_PERSON_OR_PASSWORD;
				}
			} else {			
				// initialize unencrypted and version number
				DatabaseAccess.initialize(activity,
					MobileConfig.getDatabaseVersion(activity),
					R.array.system_tables, 
					R.array.business_tables);
			}

			// set database IDs for the session
			SettingsHelper.setValue(activity, "SystemDatabaseId", R.array.system_tables);
			SettingsHelper.setValue(activity, "BusinessDatabaseId", R.array.business_tables);
			// These settings are written as soon as the database opens, before the hash and expiry
			// checks.
			SettingsHelper.setValue(activity, "LOGIN PASSWORD", password, true);

			// When false, no stored-hash comparison happens; with encryption on, opening the
			// database with the password is then the only check.
			if (doServerAuthentication) {
				int count = DatabaseAccess.count("person", "person_id=" + DatabaseUtils.sqlEscapeString(personISN));
				// A matching saved user with no local person row still needs activation.
				if (count == 0) {
					return LoginResult.REQUIRES_ACTIVATION;
				} else {
					// check password
					String savedPassword = DatabaseAccess.queryValue("person", "password", 
							"person_id=" + DatabaseUtils.sqlEscapeString(personISN));

					String hashedPassword = PasswordHasher.hash(password);

					// check the stored password hash
					if (savedPassword == null || savedPassword.compareTo(hashedPassword) != 0) {
						DatabaseAccess.shutdown();
						// With encryption the database already opened with this password, so a
						// differing hash asks for activation; unencrypted databases report invalid
						// credentials.
						result = encryptDb ? LoginResult.REQUIRES_ACTIVATION : LoginResult.INVALID_PERSON_OR_PASSWORD;
					}
				}
			}
			
			// Expiry is checked only after the credentials pass, and closes the database when the
			// date is past.
			if (result == LoginResult.SUCCESS) {
				if (isPasswordExpired(personISN)) {
					DatabaseAccess.shutdown();
					result = LoginResult.PASSWORD_EXPIRED;
				}
			}

			if (result == LoginResult.SUCCESS) {
				// authentication ok. hence initialize.
				initSyncType(activity);
				
				// Inserts a person row through the update manager with the password hash and fixed
				// defaults; a missing UserName or LocaleCode falls back to personISN or en-US.
				if (pathParams != null) {
					ArrayList<ColumnExpression> personExpressions = new ArrayList<ColumnExpression>();
					ColumnExpression personExpression = new ColumnExpression("person", OperationType.INSERT);
					personExpression.values.add(new ColumnValue("person_id", personISN));
					personExpression.values.add(new ColumnValue("password", PasswordHasher.hash(password)));
					personExpression.values.add(new ColumnValue("currency", "USD"));
					personExpression.values.add(new ColumnValue("dispatchable", "N"));
					personExpression.values.add(new ColumnValue("employee", "Y"));
					personExpression.values.add(new ColumnValue("first_name", pathParams.optString("UserName", personISN)));
					personExpression.values.add(new ColumnValue("last_name", ""));
					personExpression.values.add(new ColumnValue("locale_code", pathParams.optString("LocaleCode", "en-US")));
					// Far-future dates keep isPasswordExpired returning false for this row on
					// later logins.
					personExpression.values.add(new ColumnValue("password_cnged_dt", "2099-01-01"));
					personExpression.values.add(new ColumnValue("password_expire_dt", "2099-01-01"));
					personExpression.values.add(new ColumnValue("person_type", "FS"));
					personExpression.values.add(new ColumnValue("status", "01"));
					personExpressions.add(personExpression);
	
					// run the setup person data
					UpdateManager.update(personExpressions, false, SyncKey.create("person", "person_id"), "SetupPersonData", null);

					UserSession.setPersonId(personISN);

					// Each server format is saved, then read back through its getter into the
					// current session, so the session holds the getter's result rather than the
					// raw value.
					SettingsHelper.setValue(activity, "SERVER_DATE_TIME_FORMAT", 
							Preferences.convert("o"), false);
					UserSession.getCurrent().dateTimeFormat = SettingsHelper.getDateTimeFormat(activity);
					
					SettingsHelper.setValue(activity, "SERVER_DATE_FORMAT", 
							Preferences.convert("yyyy-MM-dd"), false);
					UserSession.getCurrent().dateFormat = SettingsHelper.getDateFormat(activity);
					
					SettingsHelper.setValue(activity, "SERVER_TIME_FORMAT", 
							Preferences.convert("hh:mm tt"), false);
					UserSession.getCurrent().timeFormat = SettingsHelper.getTimeFormat(activity);
					
					SettingsHelper.setValue(activity, "SERVER_LOCALE_CODE", 
							pathParams.optString("ServerLocaleCode", "en-US"), false);
					UserSession.getCurrent().localeCode = SettingsHelper.getLocaleCode(activity);
					
					SettingsHelper.setValue(activity, "SERVER_NUMERIC_FORMAT", 
							"# ###.##", false);
					UserSession.getCurrent().numericFormat = SettingsHelper.getNumericFormat(activity);
					
					SettingsHelper.setValue(activity, "SERVER_TIME_ZONE_OFFSET", 
							"00:00:00", false);
					UserSession.getCurrent().timeZoneOffset = SettingsHelper.getTimeZoneOffset(activity);
					
					// One converted zone id goes to both settings and session; a missing
					// ServerTimeZoneId passes an empty string to the converter.
					String serverTimeZoneId = Preferences.toTimeZoneId(pathParams.optString("ServerTimeZoneId", ""));
					SettingsHelper.setValue(activity, "SERVER_TIME_ZONE_ID", 
							serverTimeZoneId, false);
					UserSession.getCurrent().timeZoneId = serverTimeZoneId;
				} else {
					UserSession.setPersonId(personISN);
					if (!StringUtils.isEmpty(password)) {						
						com.obtanex.cloud.client.WorkOrderService.initialize(activity.getApplicationContext(), 
								SettingsHelper.getServiceUrl(activity), SettingsHelper.getSystemId(activity), personISN, password);
					}
				}
				
				SyncConfig.initializeSync(activity);
				startLocationTracking(activity);
				SettingsHelper.setValue(activity, "INIT_FINISHED", true);
			}
		}

		return result;
	}

	/**
	 * Schedules or cancels a repeating broadcast to LocationBroadcastReceiver. It schedules only
	 * when GPS is enabled globally and for the user and the interval parameter is a positive
	 * number of minutes; otherwise it cancels any schedule made through the cached alarm manager.
	 * Exceptions are logged, not thrown.
	 */
	public static void startLocationTracking(Context context) {
		try {
			boolean isGPSEnabled = MobileConfig.isGpsEnabled();
			boolean isUserGPSEnabled = MobileConfig.isGpsEnabledForUser();
			
			Logger.getInstance().debug("StartLocationListenerIfNeeded: Globally Enable = " + isGPSEnabled + ", User Enable = " + isUserGPSEnabled);
			
			boolean cancelAlarmManager = true;
			AlarmManager alarmManager = null;
			
			// Get alarm manager from the session cache if exists
			if (AppState.SettingsValues.contains("MetrixLocationAlarmManager")) {
				alarmManager = (AlarmManager) AppState.SettingsValues.get("MetrixLocationAlarmManager");
				Logger.getInstance().debug("StartLocationListenerIfNeeded: Alarm Manager found from the cache");
			}
			
			if (isGPSEnabled && isUserGPSEnabled) {
				// Create a new Alarm Manager if does not exist in the cache
				if (alarmManager == null) {
					alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					AppState.SettingsValues.put("MetrixLocationAlarmManager", alarmManager);
					Logger.getInstance().debug("StartLocationListenerIfNeeded: New Alarm Manager created and stored in the cache");
				}
				
				String timeIntervalStr = DatabaseAccess.queryValue("metrix_app_params",
						"param_value", 
	                    "param_name='GPS_LOCATION_INTERVAL_MIN'");
				
				// An empty interval leaves cancelAlarmManager true; a non-numeric value throws
				// NumberFormatException, which is logged and skips the cancel.
				if (!StringUtils.isEmpty(timeIntervalStr)) {
					Integer timeInterval = Integer.valueOf(timeIntervalStr);
					if (timeInterval > 0) {
						cancelAlarmManager = false;
						Intent locationListen = new Intent(context, LocationBroadcastReceiver.class);
						locationListen.putExtra("person_id", UserSession.getCurrent().personId);					
						// Scheduling and cancelling build the same receiver intent with request
						// code 0, so the cancel below matches this pending intent.
						PendingIntent pendingLocationListen = PendingIntent.getBroadcast(context, 0, locationListen, 0);
						
						// schedule the repeating location broadcast (interval is in minutes)
						alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
								System.currentTimeMillis(), (timeInterval * 1000 * 60), pendingLocationListen);
						
						Logger.getInstance().debug("StartLocationListenerIfNeeded: New interval set to Alarm Manager. Interval = " + timeInterval);
					} else {
						Logger.getInstance().warn("StartLocationListenerIfNeeded: Warning! - interval set to 0 in app param");
					}
				}					 
			}
		
			if (cancelAlarmManager) {	
				if(alarmManager != null) {
					Intent locationListen = new Intent(context, LocationBroadcastReceiver.class);
					locationListen.putExtra("person_id", UserSession.getCurrent().personId);
					PendingIntent pendingLocationListen = PendingIntent.getBroadcast(context, 0, locationListen, 0);
					
					alarmManager.cancel(pendingLocationListen);
					Logger.getInstance().debug("StartLocationListenerIfNeeded: Previously created Alarm Manager has been cancelled");
				} else {
					Logger.getInstance().debug("StartLocationListenerIfNeeded: Nothing to Cancell - No previously created Alarm Manager");
				}							
			}
		} catch (Exception ex) {
			Logger.getInstance().error(ex);
		} finally {
			// Runs on every exit, clearing the cached checkLocationAction entry.
			AppState.SettingsValues.remove(LocationBroadcastReceiver.checkLocationAction);
		}
	}
	
	public static boolean needsReinitialization(Activity activity) {
		// True when the service URL or saved user is empty, setup is pending, or the stored
		// database type differs from the encryption setting; for example, encryption on with a
		// Standard database returns true.
		DatabaseType databaseTypeRequiredByMobileConfig = MobileConfig.isEncryptDatabase(activity) ? DatabaseType.Encrypted : DatabaseType.Standard;

		return (StringUtils.isEmpty(SettingsHelper.getServiceUrl(activity)) || 
				StringUtils.isEmpty(SettingsHelper.getSavedUser(activity)) || 
				SettingsHelper.needsSetup(activity) || 
				DatabaseHelper.getDatabaseType(activity) != databaseTypeRequiredByMobileConfig);
	}
	
	private static boolean isPasswordExpired(String personISN) {
		boolean isPasswordExpired = false;
		
		// Expired only when now is after the stored date; an empty value or a parse error, which
		// is logged, yields false.
		String passwordExpiredStr = DatabaseAccess.queryValue("person", 
				"password_expire_dt", "person_id=" + DatabaseUtils.sqlEscapeString(personISN));
		
		if (!StringUtils.isEmpty(passwordExpiredStr)) {
			try {
				Calendar passwordExpiredDt = Preferences.parseDate("date_format", passwordExpiredStr, YesNo.Yes);
				Calendar currentDt = Calendar.getInstance();
				
				if (currentDt.after(passwordExpiredDt)) {
					isPasswordExpired = true;
				}
			} catch (Exception x) {
				Logger.getInstance().error(x);
			}
		}
		
		return isPasswordExpired;
	}
	
	private static void initSyncType(Context context) {
		// Falls back to TRANSACTION_INDEPENDENT when no mobile sync type is configured, caches the
		// value read back in app state, then resets sync.
		String syncType = SyncConfig.getSyncType("SYNC_TYPE_MOBILE_ANDROID");
		
		if (StringUtils.isEmpty(syncType)) {
			SettingsHelper.setSyncType(context, SyncKeyType.TRANSACTION_INDEPENDENT.toString());
		} else {
			SettingsHelper.setSyncType(context, syncType);
		}
		
		AppState.SettingsValues.put("SYNC_TYPE", SettingsHelper.getSyncType(context));
		SyncConfig.resetSync();
	}
}
