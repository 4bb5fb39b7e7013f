package com.draterio.mworkorder.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.UserSession;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * This class is used to launch external applications (APK types) or
 * Web based applications.
 */
public class AppLauncher {
		
	private static String TAG = "IFSAppLauncher";
	public static String TYPE_APK = "APK";
	public static String TYPE_WEB = "WEB";
	
	private static String PARAM_APP_ID = "APP_ID";
	private static String PARAM_URL = "URL";
	private static String PARAM_USER = "USER";
	
	
	/**
	 * Launch the requested application.
	 * @param appType: options("APK" or "WEB")
	 * @param packageName: The package id like com.viewApk or com.editApk
	 * @param intentId: The id like android.intent.action.VIEW or android.intent.action.EDIT
	 * @param requestedURL: An URL or Website that should be loaded by the Web App.
	 * @param params: Other input parameters that can be passed to the application when launching.
	 * 
	 */
	public static void launchApplication(Activity currentActivity, String appType, String packageName, String intentId, String requestedURL, HashMap params) {		
		// The type match ignores case, so "apk" and "Web" are accepted too.
		if(TYPE_APK.equalsIgnoreCase(appType)) {
			// Application type APK. Build and start the intent.
			if(packageName!=null && packageName.trim().length()>0) {
				Intent intent = null;
		    	String appId = packageName;
		    	
				if(intentId != null && intentId.trim().length()>0) {
					// Build the intent with given action
					String action = intentId.trim();				
					// With an action given, the package name travels as the APP_ID extra.
					intent = new Intent(action);
					// Pass the application Id if transfomer is used
					intent.putExtra(PARAM_APP_ID, appId);
				} else {
					// Build the intent with given application Id
					String action = appId.trim();
					// Without an action, the package name itself is used as the intent action.
					intent = new Intent(action);
				}
				
				
				// Check if the intent is properly resolved
				if(intent.resolveActivity(currentActivity.getPackageManager()) == null) {
					// Exact intent resolving failed. Try using the application id as the package name
					intent = currentActivity.getPackageManager().getLaunchIntentForPackage(appId);
				}
				
				// If the intent is not null, safe to pass parameters to the APK
				if(intent != null) {
					// Pass the url
					intent.putExtra(PARAM_URL, requestedURL);
					// Pass the user name
					intent.putExtra(PARAM_USER, UserSession.getInstance().userName);
					// Loop through incoming parameters				
					if(params != null) {
						// Keys are upper-cased before being added, so two keys differing only in
						// case overwrite each other.
						for(Object keyObj : params.keySet()) {
							if(keyObj!=null) {
								// Extract the Key
								String key = keyObj.toString().toUpperCase();
								// Extract the Value
								String val = ((String) params.get(keyObj)).toString();
								
								// Pass the current parameter to the APK
								intent.putExtra(key, val);
							}				
						}
					}
					
					
					// Check if the app is actually installed in the mobile
					if(intent.resolveActivity(currentActivity.getPackageManager()) != null) {
						// Start the activity with built intent
						currentActivity.startActivity(intent);
					}
				} else {
					Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.NoAppInstalled, appId), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.EmptyAppId), Toast.LENGTH_LONG).show();
			}
		} else if(TYPE_WEB.equalsIgnoreCase(appType)) {
			// Web application. Launch the url using the build-in browser
			if(requestedURL != null && requestedURL.trim().length()>0) {
				launchWebApplication(currentActivity, requestedURL, params);
			} else {
				Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.EmptyWebUrl), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.InvalidAppType, appType), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Launch the requested Web Application.
	 * This method replaces the parameter placeholders embedded in the
	 * passed url with the given parameter values. 
	 * @param requestedURL
	 * @param params
	 */
	private static void launchWebApplication(Activity currentActivity, String requestedURL, HashMap params) {
		String action = Intent.ACTION_VIEW;
		Intent intent = new Intent(action);
		
		String url = requestedURL;
		if(url!=null) {
			// Parse the Url, if parameter is used then set it accordingly
			if(params!=null) {
				for (String key : (Set<String>) params.keySet()) {
					// Both {key} and {KEY} placeholders are replaced; because keys are used as
					// regex text, they must not contain regex metacharacters.
					String val = params.get(key) != null ? Matcher.quoteReplacement((String)params.get(key)) : "";
					url = url.replaceAll("\\{" + key + "\\}", val);
					url = url.replaceAll("\\{" + key.toUpperCase() + "\\}", val);
				}
			}
			intent.setData(Uri.parse(url));
		}
		
		// Check if the intent is properly resolved
		if(intent.resolveActivity(currentActivity.getPackageManager()) != null) {
			currentActivity.startActivity(intent);
		} else {
			Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.NoAppInstalled, action), Toast.LENGTH_LONG).show();
		}
	}
}
