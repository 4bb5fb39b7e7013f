/*
 * Locations tab of the stock information screen. It is a list tab in locations_layout whose rows
 * come from a LocationListAdapter created by listAdapterFactory, and its label joins the localized
 * LocationHeader text with the adapter's current row count.
 */
package com.draterio.mworkorder.mmaint;

import android.graphics.drawable.Drawable;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableListTabSpec;
import com.draterio.mworkorder.designer.CustomizableTabActivity;

final class StockLocationsTab extends CustomizableListTabSpec {
	final StockInformationTabs tabs;
	
	public StockLocationsTab(StockInformationTabs tabs, CustomizableTabActivity activity) {
		super(R.id.locations_layout, activity);
		this.tabs = tabs;
	}
	
	@Override
	public final Drawable getIndicatorDrawable() {
		return tabs.getResources().getDrawable(R.drawable.tab_stock);
	}

	@Override
	public final CharSequence getIndicatorLabel() {
		// The count is read each time the label is requested. For example, with header text H and
		// three rows, the label is "H (3)".
		return tabs.getString(R.string.LocationHeader) + " (" + getListAdapter().getCount() + ")"; 
	}

	@Override
	public final CustomizableListAdapter listAdapterFactory(CustomizableTabActivity activity) {
		return new LocationListAdapter(this, activity);
	}				
}
