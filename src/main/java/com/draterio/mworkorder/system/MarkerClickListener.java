/*
 * Opens the action dialog for the work order group behind a tapped marker.
 */
package com.draterio.mworkorder.system;

import com.draterio.mworkorder.mmaint.maps.MarkerGroup;

final class MarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
{
	final WorkOrderMapActivity mapActivity;

	MarkerClickListener(WorkOrderMapActivity mapActivity)
	{
		this.mapActivity = mapActivity;
	}

	@Override
	public final void onMarkerClick(com.google.android.gms.maps.model.Marker marker)
	{
		// A marker missing from workOrdersByMarker yields null, which showActionDialog ignores, so
		// only the info window is hidden.
		MarkerGroup pin = (MarkerGroup) mapActivity.workOrdersByMarker.get(marker);
		mapActivity.showActionDialog(pin);

		// Hide info window since this will obscure our dialog
		marker.hideInfoWindow();
	}
}
