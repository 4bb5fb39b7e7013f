package com.draterio.mworkorder.system;

import com.draterio.mworkorder.mmaint.maps.MarkerGroup;

final class MarkerClickListener implements com.google.android.gms.maps.i
{
	final WorkOrderMapActivity mapActivity;

	MarkerClickListener(WorkOrderMapActivity mapActivity)
	{
		this.mapActivity = mapActivity;
	}

	/**
	 * A marker missing from the map lookup gives null, which showActionDialog ignores.
	 */
	@Override
	public final void a(com.google.android.gms.maps.b.k marker)
	{
		MarkerGroup pin = (MarkerGroup) mapActivity.workOrdersByMarker.get(marker);
		mapActivity.showActionDialog(pin);

		// Hide info window since this will obscure our dialog
		marker.a();
	}
}
