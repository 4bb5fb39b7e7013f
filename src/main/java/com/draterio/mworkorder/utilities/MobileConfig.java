/*
 * Reads configuration from two sources. One is meta-data in the application's manifest, read
 * through PackageManager. The other is rows of metrix_app_params or the current user's
 * mobile_user_info row, read through DatabaseAccess. The typed getters convert meta-data to
 * boolean, int or string, with false, 0 and empty when a key is missing. The database getters fall
 * back to a default when the value is empty or the query fails. getInitialIntent combines these
 * lookups to choose the first screen.
 */
package com.draterio.mworkorder.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.database.DatabaseUtils;
import android.database.SQLException;

import com.draterio.mworkorder.Home;
import com.draterio.mworkorder.mmaint.WorkOrderOverview;
import com.dorravo.architecture.data.SessionData;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.UserSession;

/**
 * Mobile specific configuration
 */
public final class MobileConfig {

	/**
	 * Session data used by the mobile configuration.
	 */
	public static SessionData session;
	
	/**
	 * Fallback screen for getInitialIntent when the configured class cannot be loaded.
	 */
	public static Class defaultActivity;
	static {
		defaultActivity = WorkOrderOverview.class;
	}
	
	/**
	 * A manifest meta-data key. The test, debug and sort order keys below are instead param_name
	 * values in metrix_app_params.
	 */
	private static String devModeKey = "DevMode";
	private static String testModeKey = "MOBILE_TEST_MODE";
	private static String debugModeKey = "MOBILE_DEBUG_MODE";
	private static String maxTextCharsKey = "MAX_TEXT_CHARS";
	private static String demoBuildKey = "DemoBuild";
	private static String encryptDatabaseKey = "EncryptDatabase";
	private static String defaultServiceUrlKey = "DefaultServiceUrl";
	private static String defaultSystemIdKey = "DefaultSystemId";
	private static String databaseVersionKey = "DatabaseVersion";
	private static String uploadMessageLimitKey = "UploadMessageLimit";
	private static String uploadMessageSizeLimitKey = "UploadMessageSizeLimit";
	private static String attachmentImageWidthLimitKey = "AttachmentImageWidthLimit";
	private static String workOrderSortOrderKey = "MOBILE_WORK_ORDER_SORT_ORDER";
    
    public static Intent getInitialIntent(Activity activity) {
    	Intent intent = null;
    	
    	// MOBILE_INITIAL_SCREEN names the first screen, and an empty or missing value sends the
    	// user to Home.
    	String activityTitle = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name = 'MOBILE_INITIAL_SCREEN'");
    	getBooleanParam(activity, "DemoBuild");
    	if (StringUtils.isEmpty(activityTitle)) {
    		intent = ActivityNavigator.createIntent(activity, Home.class);
    	} else {
    		try {
    			// A non-empty value is used as a class name in com.draterio.mworkorder: "Home"
    			// loads com.draterio.mworkorder.Home, while a name with no such class falls back
    			// to defaultActivity.
    			Class initialActivity = null;

    			if (activityTitle == "Work Orders")
    				initialActivity = Class.forName("com.draterio.mworkorder.WorkOrderOverview");
    			else
    				initialActivity = Class.forName("com.draterio.mworkorder." + activityTitle);
    			
    			if (initialActivity == null)
    				intent = ActivityNavigator.createIntent(activity, defaultActivity);
    			else
    				intent = ActivityNavigator.createIntent(activity, initialActivity);
    		} catch (ClassNotFoundException e) {
				intent = ActivityNavigator.createIntent(activity, defaultActivity);
			}
    	}

    	// clean the stack before going there
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP	| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return intent;
    }
	
	
	public static String getSortOrder() {
		String sortOrder = "Date";
		// get the sort order
		try {
			String sortParam = getAppParam(workOrderSortOrderKey, "DATE");
			
			// Trims and upper-cases the parameter, so " priority " becomes "PRIORITY", and blank
			// values give "DATE".
			if (sortParam != null && sortParam.trim().length() > 0)
				sortOrder = sortParam.trim().toUpperCase();
			else
				sortOrder = "DATE";
		} catch (Exception e) {
		}
		return sortOrder;
	}
	
	private static String getAppParam(String appParam, String defaultValue) {
		String param = "";
		try {
			// sqlEscapeString quotes the name, so it is compared as a string literal. A failed
			// query and an empty result both return defaultValue.
			param = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name=" + DatabaseUtils.sqlEscapeString(appParam));
		} catch (Exception e) {
			String message= "Failed to get AppParam '"+ appParam + "'";
		}
		
		if(!StringUtils.isEmpty(param))
			return param;
		
		return defaultValue;
	}

	
	private static Object getBuildParam(Context context, String key) {
		try {
			// Meta-data comes from the manifest's application element. A missing bundle or package
			// gives null, which the typed getters turn into their defaults.
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static boolean getBooleanParam(Context context, String key) {
		Object value = getBuildParam(context, key);
		// Boolean.parseBoolean accepts only "true", ignoring case, so any other value, such as
		// "yes", gives false.
		return value != null && Boolean.parseBoolean(value.toString());
	}

	private static int getIntParam(Context context, String key) {
		Object value = getBuildParam(context, key);
		// A missing key gives 0, and a present value is parsed as a decimal integer.
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	private static String getStringParam(Context context, String key) {
		Object value = getBuildParam(context, key);
		return value == null ? "" : value.toString();
	}

	public static boolean isLoginPromptForced(Context context) {
		return getBooleanParam(context, "ForceLoginPrompt");
	}

	public static boolean isDemoBuild(Context context) {
    	return getBooleanParam(context, demoBuildKey);
	}
    
    public static boolean isDebugMode() {
    	try {
    		String value = getAppParam(debugModeKey, "N");
    		// Debug mode is on only for "Y" in either case; the default "N" and any other value
    		// mean off.
    		return (!StringUtils.isEmpty(value) && (value.compareToIgnoreCase("Y") == 0));
    	} catch (SQLException ex) {
    		return false;
    	}
    }
    
    public static boolean isEncryptDatabase(Context context) {
    	return getBooleanParam(context, encryptDatabaseKey);
    }
    
    public static String getDefaultServiceUrl(Context context) {
    	return getStringParam(context, defaultServiceUrlKey);
    }
    
    
    /**
     * Check if the application runs in test mode 
     * @return true if application is in test mode
     */
    public static boolean isTestMode() {
    	try {
    		String value = getAppParam(testModeKey, "N");
    		// Uses the same "Y" rule as isDebugMode, applied to MOBILE_TEST_MODE.
    		return (!StringUtils.isEmpty(value) && (value.compareToIgnoreCase("Y") == 0));
    	} catch (SQLException ex) {
    		return false;
		}
    }
    
    /**
     * @return the current UserType
     */
    public static UserType getUserType() {
    	// Looks up mobile_user_type for the current UserSession user name, escaped as a string
    	// literal. The codes FS and AM, compared ignoring case, map to the two types, and anything
    	// else, including no row, falls through to DEFAULT_MOBILE_USER_TYPE.
    	try {
    		// first get user type from mobile_user_info table
    		String value = DatabaseAccess.queryValue("mobile_user_info", "mobile_user_type",
    	        "fnd_user = " + DatabaseUtils.sqlEscapeString(UserSession.getInstance().userName));

    		// if user info entry is missing, use the default param value instead
    		if ("FS".equalsIgnoreCase(value)) {
    			return UserType.FieldService;
    		} else if ("AM".equalsIgnoreCase(value)) {
    			return UserType.AssetManagement;
    		} else {
    	    	// When that parameter is empty, the default is "FieldService", which is neither FS
    	    	// nor AM, so the last branch returns FieldService.
    	    	String defaultUserType = getAppParam("DEFAULT_MOBILE_USER_TYPE", UserType.FieldService.toString());
    	    	if ("FS".equalsIgnoreCase(defaultUserType)) {
    	    		return UserType.FieldService;
    	    	} else if ("AM".equalsIgnoreCase(defaultUserType)) {
    	    		return UserType.AssetManagement;
    	    	} else {
    	    		// unknown default user type, use default value of FieldService then
    	    		return UserType.FieldService;
    	    	}
    		}
    	} catch (Exception ex) {
    		// Any exception during the lookups yields FieldService.
    		return UserType.FieldService;
    	}
    }
    
    public static String getDefaultSystemId(Context context) {
    	return getStringParam(context, defaultSystemIdKey);
    }
    
    public static int getUploadMessageLimit(Context context) {
    	return getIntParam(context, uploadMessageLimitKey);
    }
    
    public static boolean isGpsEnabledForUser() {
    	try {
    		String value = DatabaseAccess.queryValue("mobile_user_info", "gps_enabled",
	    	        "fnd_user = " + DatabaseUtils.sqlEscapeString(UserSession.getInstance().userName));
	    		// GPS is enabled for the user only when gps_enabled is exactly "1".
	    		return (!StringUtils.isEmpty(value) && (value.compareToIgnoreCase("1") == 0));
    	} catch (Exception ex) {
    		return false;
    	}
	}
    
    public static int getDatabaseVersion(Context context) {
    	return getIntParam(context, databaseVersionKey);
    }
    
    public static boolean isGpsEnabled() {
    	try {
    		String value = DatabaseAccess.queryValue("metrix_app_params", "param_value",
	    	        "param_name='ENABLE_GPS'");
	    		// ENABLE_GPS must be "1", so values such as "Y" or "true" leave GPS off.
	    		return (!StringUtils.isEmpty(value) && (value.compareToIgnoreCase("1") == 0));
    	} catch (Exception ex) {
    		return false;
    	}
	}
    
    public static int getAttachmentImageWidthLimit(Context context) {
    	return getIntParam(context, attachmentImageWidthLimitKey);
    }
    
    /**
     * @return true if the application is in Development Mode.
     */
    public static boolean isDevMode(Context context) {
    	// Reads the DevMode manifest meta-data, and any exception returns false.
    	try {
    		return getBooleanParam(context, devModeKey);
    	} catch (Exception ex) {
    		return false;
    	}
    }
}
