/*
 * Turns a stored address text into map coordinates on request. lookupPosition asks the platform
 * Geocoder for at most one match and converts it into a maps LatLng.
 */
package com.draterio.mworkorder.mmaint.maps;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;

/**
 * Geocodes one address with the platform geocoder of the given activity; null when nothing is found.
 */
final class SurveyAction
{
	private final Activity activity;
	private final String address;

	SurveyAction(Activity activity, String address)
	{
		this.activity = activity;
		this.address = address;
	}

	final com.google.android.gms.maps.model.LatLng lookupPosition()
	{
		try
		{
			// getFromLocationName blocks until the lookup finishes.
			List addresses = new Geocoder(activity).getFromLocationName(address, 1);
			if ( addresses == null || addresses.isEmpty() )
				return null;
			Address found = (Address)addresses.get(0);
			return new com.google.android.gms.maps.model.LatLng(found.getLatitude(), found.getLongitude());
		}
		catch ( Exception e )
		{
			// Any failure, such as an I/O error, is reported as null, the same as finding no
			// match.
			return null;
		}
	}
}
