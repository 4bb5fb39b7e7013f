/*
 * Returns the versionName of the calling activity's own package, or an empty string when the
 * package manager cannot find that package.
 */
package com.dorravo.architecture.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * The application's version name from its package.
 */
public final class VersionHelper {
	public static String getAppVersion(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
