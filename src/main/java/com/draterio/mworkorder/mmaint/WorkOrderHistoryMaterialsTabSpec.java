/*
 * Defines the materials tab of a history record. Its rows come from a MaterialRequestLineAdapter,
 * and the row count is shown in the tab label.
 */
package com.draterio.mworkorder.mmaint;

import android.graphics.drawable.Drawable;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableListTabSpec;
import com.draterio.mworkorder.designer.CustomizableTabActivity;

final class WorkOrderHistoryMaterialsTabSpec extends CustomizableListTabSpec {

	final WorkOrderHistoryTab historyTab;

	public WorkOrderHistoryMaterialsTabSpec(WorkOrderHistoryTab context,
			CustomizableTabActivity workOrderHistoryEditor) {
		super(R.id.list_hist_materials_layout, workOrderHistoryEditor);
		this.historyTab = context;
	}

	@Override
	public final CharSequence getIndicatorLabel() {
		// The label is the header string followed by the adapter's current count in brackets. For
		// example, three rows give the header, then " (3)".
		return historyTab.getString(R.string.WHMeterialsHeader) + " (" + getListAdapter().getCount() + ")";
	}

	@Override
	public final Drawable getIndicatorDrawable() {
		return historyTab.getResources().getDrawable(R.drawable.tab_part);
	}

	@Override
	public final CustomizableListAdapter listAdapterFactory(CustomizableTabActivity activity) {
		return new MaterialRequestLineAdapter(this, activity);
	}

}
