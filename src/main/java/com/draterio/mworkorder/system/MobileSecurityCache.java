/*
 * Caches the grant flags read from the ifs_mobile_security table, both per activity and per
 * application, in one shared instance. Each query method triggers loadFromDatabase, which reads
 * the table only while it is not marked loaded, so the first query pays for the load and later
 * ones use the maps; invalidate() makes the next query reload. An application counts as granted
 * unless one of its required activities is not granted, and unknown names are reported as not
 * granted.
 */
package com.draterio.mworkorder.system;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.dorravo.architecture.utilities.Logger;

import java.util.HashMap;
import java.util.Iterator;

public final class MobileSecurityCache {

	// Use static constants for the table and column names.
	private static String tableName = "ifs_mobile_security";
	private static String appColumn = "app";
	private static String activityColumn = "activity";
	private static String grantedColumn = "granted";
	private static String requiredColumn = "required";
	private static String securityName = "IFSMobileSecurity";
	
	@SuppressLint("ParserError")
	private static MobileSecurityCache instance = null;

	/**
	 * Maps activity name to its Boolean grant flag across all applications; the first row seen for
	 * a name wins.
	 */
	private HashMap activityGrants;
	/**
	 * Maps application name to its ApplicationSecurity.
	 */
	private HashMap applications;
	/**
	 * Set only after a complete successful read; it stays false after a failure, so the next query
	 * retries.
	 */
	private boolean loaded;

	private MobileSecurityCache() {
		activityGrants = new HashMap();
		applications = new HashMap();
		loaded = false;
	}
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static MobileSecurityCache getInstance() {
		if (instance == null)
			instance = new MobileSecurityCache();
		return instance;
	}
	
	private void loadFromDatabase() {
		if (!loaded) {
			Cursor cursor = null;
			try {
				StringBuilder sql = new StringBuilder();
				sql.append("select ");
				sql.append(appColumn).append(",");
				sql.append(activityColumn).append(",");
				sql.append(grantedColumn).append(",");
				sql.append(requiredColumn).append(" ");
				sql.append("from ");
				sql.append(tableName).append(" ");
				sql.append("order by ").append(appColumn);
				cursor = com.dorravo.architecture.database.DatabaseAccess.query(sql.toString(), (String[]) null);

				// The maps are cleared before reading, so a reload after invalidate() does not
				// keep rows that were removed from the table.
				applications.clear();
				activityGrants.clear();
				
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						// read the columns from the current cursor row.
						String app = cursor.getString(0);
						String activity = cursor.getString(1);
						// Only the text "true", in any case, gives true; any other value gives
						// false, and a null column throws and aborts the load.
						boolean granted = Boolean.valueOf( cursor.getString(2).toLowerCase() );
						boolean required = Boolean.valueOf( cursor.getString(3).toLowerCase() );
						// store a separate copy of the current activity/granted flag
						if (!activityGrants.containsKey(activity))
							activityGrants.put(activity, granted);
						
						// look up/create the application
						ApplicationSecurity s = null;
						// Rows come ordered by app, but because grouping is done by map key, it
						// does not depend on that order.
						if (!applications.containsKey(app)) {
							s = new ApplicationSecurity(this, app);
							applications.put(app, s);
						} else {
							s = (ApplicationSecurity)applications.get(app);
						}
						
						// add activity to list of activities.
						s.activities.put(activity, granted);
						
						// if the activity is required, and not granted, then the current 
						// application is not granted.
						if (required && !granted)
							s.granted = false;
						cursor.moveToNext();
					}
				}
				logCache();
				loaded = true;
			} catch (Exception e) {
				// The maps may be partly filled at this point; loaded stays false, so the next
				// query starts over.
				Logger.getInstance().log(e);
				loaded = false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	private void logCache() {
		Logger.getInstance().log("List Ifs Application Security:");
		for (Iterator i = applications.keySet().iterator(); i.hasNext();) {
			String name = (String)i.next();
			ApplicationSecurity s = (ApplicationSecurity)applications.get(name);
			Logger.getInstance().log("Application : " + name + " (Granted: " + s.granted + ")");
			HashMap acts = s.activities;
			for (Iterator j = acts.keySet().iterator(); j.hasNext(); ) {
				String act = (String)j.next();
				Logger.getInstance().log("      Activity : " + act + " Granted: " + acts.get(act));
			}
		}
	}
	protected final HashMap getApplications() {
		MobileSecurityCache.getInstance().loadFromDatabase();
		return applications;
	}
	/**
	 * Returns false for an activity that has no row in the table.
	 */
	public final boolean isActivityGranted(String activity) {
		MobileSecurityCache.getInstance().loadFromDatabase();
		boolean retVal = false;
		if (activityGrants.containsKey(activity))
			retVal = ((Boolean)activityGrants.get(activity)).booleanValue();
		return retVal;
	}
	public final boolean isApplicationGranted(String app) {
		MobileSecurityCache.getInstance().loadFromDatabase();
		boolean retVal = false;
		if (applications.containsKey(app)) {
			retVal = ((ApplicationSecurity)applications.get(app)).granted;
		}
		return retVal;
	}
	public final void invalidate() {
		loaded = false;
	}
}
