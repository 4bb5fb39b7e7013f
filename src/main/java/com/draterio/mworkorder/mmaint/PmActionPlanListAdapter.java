/*
 * Defines the rows of a PM action's plan list from pm_action_calendar_plan: planned week and date,
 * the generated work order number and its generation date, limited to the current PM number and
 * revision. After loading it refreshes PmActionPlanTabSpec's label, which shows the row count.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

import java.util.Date;

final class PmActionPlanListAdapter extends CustomizableListAdapter {

	final PmActionPlanTabSpec tabSpec;
	
	public PmActionPlanListAdapter(PmActionPlanTabSpec tabSpec, CustomizableActivity parentActivity) {
		super(parentActivity, R.layout.work_order_pm_action_plan_list_item);
		this.tabSpec = tabSpec;
	}

	@Override
	protected final TransactionGroup defineForm() {
		TableTransaction t = new TableTransaction("pm_action_calendar_plan", OperationType.SELECT);
		t.items.add(new ColumnInfo(R.id.work_order_pm_action_plan_list_item__week, "planned_week", false, String.class, false, ""));
		// planned_date and generation_date are bound as Date values; the other columns are bound
		// as text.
		t.items.add(new ColumnInfo(R.id.work_order_pm_action_plan_list_item__date, "planned_date", false, Date.class, false, ""));
		t.items.add(new ColumnInfo(R.id.work_order_pm_action_plan_list_item__wo_no, "wo_no", false, String.class, false, ""));
		t.items.add(new ColumnInfo(R.id.work_order_pm_action_plan_list_item__gen_date, "generation_date", false, Date.class, false, ""));
		
		// Both keys come from the activity definition and are cast to String; a row must match
		// both pm_no and pm_revision.
		t.filters.add(new ColumnFilter("pm_no", ComparisonOperator.EQUALS, (String) activity.mActivityDef.keys.get("pm_no"), String.class ));
		t.filters.add(new ColumnFilter("pm_revision", ComparisonOperator.EQUALS, (String) activity.mActivityDef.keys.get("pm_revision"), String.class ));
		
		// No sort column is added, so row order is whatever the query returns.
		return new TransactionGroup(t);
	}

	@Override
	protected final void onDataLoaded() {
		// The label includes the adapter count, so it must be rebuilt here: after four rows load
		// it ends in " (4)".
		tabSpec.setLabel(tabSpec.getIndicatorLabel());
	}

}
