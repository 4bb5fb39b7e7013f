package com.draterio.mworkorder.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;

import com.obtanex.cloud.client.PerformMessage;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.location.LocationHelper;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.Preferences;

@SuppressLint("ParserError")
public final class LocationUpdater
{
	/**
	 * Method responsible for requesting a PerformMessage to update the most
	 * recent known location of the device. The update is only made when GPS is
	 * enabled globally and for the logged in user.
	 * 
	 * @param parent - Activity used to read the location
	 * @param info - Additional information sent along with the location
	 */
	public static void updateLocation(Activity parent, String info)
	{
		try
		{
			boolean isGpsEnabledGlobally = MobileConfig.isGpsEnabled();
			boolean  isGpsEnabledForUser = MobileConfig.isGpsEnabledForUser();
			
			Logger.getInstance().log("UpdateLocation: Globally Enable = " + isGpsEnabledGlobally + ", User Enable = " + isGpsEnabledForUser);
			
			// Both the global switch and the per-user switch must be on; otherwise nothing is sent
			// or logged as an error.
			if (isGpsEnabledGlobally && isGpsEnabledForUser)
			{
				// Get the last known location on the activity context
				Location _currentLocation = LocationHelper.getCurrentLocation(parent);
				// A missing last known location is logged as an exception but does not stop the
				// caller.
				if (_currentLocation != null)
				{
					PerformMessage locationUpdateMessage = new PerformMessage("SaveMobileDeviceLocation");
					// Latitude and longitude are sent as one string, for example "59.33 : 18.06".
					locationUpdateMessage.fields.put("location", _currentLocation.getLatitude() + " : " + _currentLocation.getLongitude());
					locationUpdateMessage.fields.put("read_date", Preferences.formatCurrentDateTime("date_time_format_with_seconds", true));
					locationUpdateMessage.fields.put("info", info);
					
					Logger.getInstance().log("UpdateLocation: New Location (" + _currentLocation.getLatitude() + "," + _currentLocation.getLongitude() + ")");

					locationUpdateMessage.send();
				} else
				{
					Exception e = new Exception("GetLastKnownLocation: Network Provider returns null");
					Logger.getInstance().logException(e);
				}
			}
		} catch (Exception ex)
		{
			Logger.getInstance().logException(ex);
		}
	}
}
