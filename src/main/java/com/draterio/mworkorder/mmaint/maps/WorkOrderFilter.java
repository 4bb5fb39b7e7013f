/*
 * Base filter for the work order map: it adds no SQL condition, matches every item, draws nothing
 * and is always available. Subclasses override these hooks, and showEmptyMessage shows whatever
 * emptyMessage returns in the map_home layout.
 */
package com.draterio.mworkorder.mmaint.maps;

import android.location.Location;
import android.view.ViewGroup;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.ImportantInfo;

class WorkOrderFilter
{
	final WorkOrderMap map;
	protected final Location location;

	WorkOrderFilter(WorkOrderMap workOrderMap, Location pLocation) {
	    map = workOrderMap;
	    location = pLocation;
	}

	void applyLocation()
	{
	}

	boolean matches(WorkOrderItem wo)
	{
		return true;
	}

	String whereClause()
	{
		return null;
	}

	boolean isAvailable()	{
		return true;
	}
	
	protected String emptyMessage() {
		return null;
	}
	
	final void showEmptyMessage() {
		
		ViewGroup layout = (ViewGroup)map.findViewById(R.id.map_home);
		ImportantInfo.showInfo(layout, emptyMessage());
	}
}
