/*
 * Keeps work orders within radiusKm kilometres of the given location and draws that radius on the
 * map; without a location it is unavailable and matches nothing.
 */
package com.draterio.mworkorder.mmaint.maps;

import android.location.Location;

abstract class RadiusFilter extends WorkOrderFilter
{

    private final long radiusKm;

	protected RadiusFilter(WorkOrderMap workOrderMap, Location location, long radiusKm) {
		super(workOrderMap, location);
	    this.radiusKm = radiusKm;
	}

	@Override
	final void applyLocation()
	{
		com.google.android.gms.maps.model.LatLng pos = null;
		if ( location != null ) {
			pos = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
		}

		if ( pos != null ) {
			// Converts kilometres to metres, e.g. 10 km becomes 10000.
			map.addRadiusCircle(pos, radiusKm * 1000L);
		}
	}

	@Override
	final boolean matches(WorkOrderItem item)
	{
		boolean result = false;

		if ( location != null ) {

			com.google.android.gms.maps.model.LatLng p = item.toLatLng();

			Location loc = new Location("Location");
			loc.setLatitude(p.latitude);
			loc.setLongitude(p.longitude);

			// distanceTo gives metres, so dividing by 1000 compares in kilometres; the check is
			// inclusive, so an item exactly 10 km away passes a 10 km filter.
			float distance = location.distanceTo(loc) / 1000F;

			if ( radiusKm >= distance ) {
				result = true;
			}
		}
		return result;
	}

	@Override
	final boolean isAvailable()
	{
		return location != null;
	}
}
