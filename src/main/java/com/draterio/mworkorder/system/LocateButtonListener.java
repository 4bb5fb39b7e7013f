package com.draterio.mworkorder.system;

import android.location.Location;

import com.google.android.gms.maps.b_2;

final class LocateButtonListener implements com.google.android.gms.maps.h
{
	final WorkOrderMapActivity mapActivity;

	LocateButtonListener(WorkOrderMapActivity mapActivity)
	{
		this.mapActivity = mapActivity;
	}

	/**
	 * Moves the camera once: to a pending target if set, otherwise to the map's own location or
	 * the last known fix.
	 */
	@Override
	public final void a()
	{
		if (mapActivity.pendingTarget != null)
		{
			// Set pending camera position
			mapActivity.map.a(b_2.a(mapActivity.pendingTarget.a()));
		} else
		{
			// Get currently known location
			Location location = mapActivity.map.b();

			// Fallback: Read latest known location
			if (location == null)
			{
				location = mapActivity.getLastKnownLocation();
			}

			if (location != null)
			{
				com.google.android.gms.maps.b.h newTarget = new com.google.android.gms.maps.b.h(location.getLatitude(), location.getLongitude());
				mapActivity.map.a(b_2.a(newTarget));
			}
		}

		// Make sure camera change is only applied once
		mapActivity.map.a((com.google.android.gms.maps.h) null);
		mapActivity.pendingTarget = null;
	}
}
