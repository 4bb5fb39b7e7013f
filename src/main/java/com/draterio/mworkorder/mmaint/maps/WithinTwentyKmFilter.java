/*
 * Radius filter of 20 km whose empty message says either that no work orders lie within range or
 * that the current location is unknown.
 */
package com.draterio.mworkorder.mmaint.maps;

import android.content.res.Resources;
import android.location.Location;

import com.draterio.mworkorder.R;

final class WithinTwentyKmFilter extends RadiusFilter
{

	WithinTwentyKmFilter(WorkOrderMap workOrderMap, Location location)
	{
		super(workOrderMap, location, 20L);
	}

	@Override
	protected final String emptyMessage() {

		Resources r = map.getResources();
		return r.getString(isAvailable() ? R.string.NoWorkOrdersWithinTwentyKm : R.string.CurrentLocationIsUnknown);
	}
}
