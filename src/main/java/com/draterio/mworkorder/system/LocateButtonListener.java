/*
 * Handles the map's my-location button a single time. It moves the camera to the activity's
 * pending bounds if any exist, otherwise to the device position. It then unregisters itself and
 * clears the pending bounds.
 */
package com.draterio.mworkorder.system;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;

final class LocateButtonListener implements com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener
{
	final WorkOrderMapActivity mapActivity;

	LocateButtonListener(WorkOrderMapActivity mapActivity)
	{
		this.mapActivity = mapActivity;
	}

	@Override
	public final void onMyLocationButtonClick()
	{
		// Pending bounds take precedence over the device position, so a view the activity prepared
		// is shown first.
		if (mapActivity.pendingTarget != null)
		{
			// Set pending camera position
			mapActivity.map.moveCamera(CameraUpdateFactory.newLatLngBounds(mapActivity.pendingTarget.build()));
		} else
		{
			// Get currently known location
			Location location = mapActivity.map.getMyLocation();

			// Fallback: Read latest known location
			if (location == null)
			{
				location = mapActivity.getLastKnownLocation();
			}

			// With neither a live map fix nor a cached provider fix, the camera stays where it is.
			if (location != null)
			{
				com.google.android.gms.maps.model.LatLng newTarget = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
				mapActivity.map.moveCamera(CameraUpdateFactory.newLatLng(newTarget));
			}
		}

		// Make sure camera change is only applied once
		mapActivity.map.setOnMyLocationButtonClickListener((com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener) null);
		// Cleared even when no location was found, so the bounds are never used on a later press.
		mapActivity.pendingTarget = null;
	}
}
