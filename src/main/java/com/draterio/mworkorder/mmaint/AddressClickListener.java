/*
 * Opens a map or navigation app for the details tab's object when its address view is clicked,
 * except in demo builds. It reads the values ObjectDetailsTab.populate left in the tab's root
 * view. The tab's usingCoordinates flag picks a coordinate geo URI or an address-search geo URI,
 * and the result is started as an ACTION_VIEW intent on the tab's activity.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.services2.ViewBinder;

/**
 * Class that responds to a navigation button click
 */
final class AddressClickListener implements View.OnClickListener {
	final ObjectDetailsTab detailsTab;
	
	AddressClickListener(ObjectDetailsTab detailsTab) {
		this.detailsTab = detailsTab;
	}

	@Override
	public void onClick(View sourceView) {
		// In a demo build the click does nothing.
		if (!MobileConfig.isDemoBuild(detailsTab.activity)) {
			String address = ViewBinder.getValue(R.id.full_address, detailsTab.getRootView());
			String longitude = ViewBinder.getValue(R.id.equipment_object__longitude, detailsTab.getRootView());
			String latitude = ViewBinder.getValue(R.id.equipment_object__latitude, detailsTab.getRootView());
			
			Intent intent;
			// No address was set, use the gps coordinates (if any)
			if (detailsTab.usingCoordinates) {
				// Example: latitude 59.3 and longitude 18.0 give geo:59.3,18.0?q=59.3,18.0.
				String navigateToUri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;
				// Not a valid address, use coordinates
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navigateToUri));
			}
			else {
				// Setup the navigation
				String navigateToUri = "geo:0,0?q=" + Uri.encode(address, " ,");
				// Uri.encode leaves spaces and commas unescaped and percent-encodes the other
				// reserved characters.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navigateToUri));
			}
			
			detailsTab.activity.startActivity(intent);
		}
	}
	
}
