/*
 * Picks the newest last-known fix across all enabled location providers by comparing fix times,
 * and returns null when no provider has one.
 */
package com.dorravo.architecture.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known location.
 */
public final class LocationHelper {
	public static Location getCurrentLocation(Activity activity) {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return null;
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			try {
				// A provider the app lacks permission for throws SecurityException and is skipped,
				// so the other providers still compete.
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime()))
					best = location;
			} catch (SecurityException e) {
			}
		}
		return best;
	}
}
