/*
 * Tab in the work order history screen that hosts the tools and facilities list in the
 * list_hist_tools_facility_layout view. It creates a ToolsFacilityListAdapter for itself, and its
 * label shows the tools header with the adapter's current row count; the adapter calls back to
 * refresh that label after each load.
 */
package com.draterio.mworkorder.mmaint;

import android.graphics.drawable.Drawable;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableListTabSpec;
import com.draterio.mworkorder.designer.CustomizableTabActivity;

final class ToolsFacilityTabSpec extends CustomizableListTabSpec {

	final WorkOrderHistoryTab tab;

	public ToolsFacilityTabSpec(WorkOrderHistoryTab tab, CustomizableTabActivity activity) {
		super(R.id.list_hist_tools_facility_layout, activity);
		this.tab = tab;
	}

	@Override
	public final Drawable getIndicatorDrawable() {
		return tab.getResources().getDrawable(R.drawable.tab_ready);
	}

	@Override
	public final CharSequence getIndicatorLabel() {
		// Example: with two rows loaded the label reads the WHToolsFacHeader string followed by "
		// (2)"; the adapter must already exist.
		return tab.getString(R.string.WHToolsFacHeader) + " (" + getListAdapter().getCount() + ")";
	}

	@Override
	public final CustomizableListAdapter listAdapterFactory(CustomizableTabActivity activity) {
		// Passes this tab so the adapter can refresh the label once data is loaded.
		return new ToolsFacilityListAdapter(this, activity);
	}
}
