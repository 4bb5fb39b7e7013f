/*
 * Materials list tab of the PM action screen. Its label joins the partsUsed string with the
 * adapter's current row count, and its rows come from a PmActionMaterialListAdapter created for
 * this tab.
 */
package com.draterio.mworkorder.mmaint;

import android.graphics.drawable.Drawable;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableListTabSpec;
import com.draterio.mworkorder.designer.CustomizableTabActivity;

final class PmActionMaterialsTab extends CustomizableListTabSpec {
	final WorkOrderPMAction action;

	public PmActionMaterialsTab(final WorkOrderPMAction activity, final CustomizableTabActivity tabManager) {
		super(R.id.tab_material, tabManager);
		this.action = activity;
	}

	@Override
	public Drawable getIndicatorDrawable() {
		return action.getResources().getDrawable(R.drawable.tab_part);
	}

	@Override
	public CharSequence getIndicatorLabel() {
		// The count is read each time the label is requested. With 3 rows the label is the
		// partsUsed text followed by " (3)".
		return action.getString(R.string.partsUsed) + " (" + this.getListAdapter().getCount() + ")";
	}

	@Override
	public CustomizableListAdapter listAdapterFactory(final CustomizableTabActivity tabManager) {
		// Passes this tab to the adapter so the adapter can refer back to it.
		return new PmActionMaterialListAdapter(this, tabManager);
	}

}
