/*
 * Tab in the work order history screen that hosts the operations list in the
 * list_hist_operations_layout view. It creates an OperationsListAdapter for itself, and its label
 * shows the operations header with the adapter's current row count; the adapter calls back to
 * refresh that label after each load.
 */
package com.draterio.mworkorder.mmaint;

import android.graphics.drawable.Drawable;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableListTabSpec;
import com.draterio.mworkorder.designer.CustomizableTabActivity;

final class OperationsTabSpec extends CustomizableListTabSpec {

	final WorkOrderHistoryTab tab;

	public OperationsTabSpec(WorkOrderHistoryTab tab, CustomizableTabActivity activity) {
		super(R.id.list_hist_operations_layout, activity);
		this.tab = tab;
	}

	@Override
	public final Drawable getIndicatorDrawable() {
		return tab.getResources().getDrawable(R.drawable.tab_note);
	}

	@Override
	public final CharSequence getIndicatorLabel() {
		// Example: with four rows loaded the label reads the WHOperationHeader string followed by
		// " (4)"; the adapter must already exist.
		return tab.getString(R.string.WHOperationHeader) + " (" + getListAdapter().getCount() + ")";
	}

	@Override
	public final CustomizableListAdapter listAdapterFactory(CustomizableTabActivity activity) {
		// Passes this tab so the adapter can reach the history tab's strings and refresh this
		// label.
		return new OperationsListAdapter(this, activity);
	}
}
