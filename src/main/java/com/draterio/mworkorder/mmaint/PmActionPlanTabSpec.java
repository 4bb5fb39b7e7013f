/*
 * Tab definition for a PM action's plan list: it supplies the tab icon, a label showing the Plan
 * string with the list's row count, and the PmActionPlanListAdapter that fills the list.
 */
package com.draterio.mworkorder.mmaint;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableListTabSpec;
import com.draterio.mworkorder.designer.CustomizableTabActivity;

final class PmActionPlanTabSpec extends CustomizableListTabSpec {

	final WorkOrderPMAction pmAction;
	
	public PmActionPlanTabSpec(WorkOrderPMAction pmAction, CustomizableTabActivity tabActivity) {
		super(R.id.tab_plan, tabActivity);
		this.pmAction = pmAction;
	}

	@Override
	public final Drawable getIndicatorDrawable() {
		Resources resources = pmAction.getResources();
		return resources.getDrawable(R.drawable.tab_note);
	}

	@Override
	public final CharSequence getIndicatorLabel() {
		// Needs the list adapter to exist; with three rows the label is the Plan string followed
		// by " (3)".
		return pmAction.getString(R.string.Plan) + " (" + getListAdapter().getCount() + ")";
	}

	@Override
	public final CustomizableListAdapter listAdapterFactory(CustomizableTabActivity parentActivity) {
		// Passing this lets the adapter update this tab's label after its data loads.
		return new PmActionPlanListAdapter(this, parentActivity);
	}

}
