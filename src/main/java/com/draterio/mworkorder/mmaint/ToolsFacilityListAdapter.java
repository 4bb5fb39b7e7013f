/*
 * Shows the tools and facilities planned for a history work order from work_order_tool_facility,
 * ordered by row_no. All six selected columns bind directly through view ids, so no custom binding
 * is needed. The wo_no filter comes from the activity definition's data map, and after loading the
 * owning ToolsFacilityTabSpec's label is refreshed with the row count.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

final class ToolsFacilityListAdapter extends CustomizableListAdapter {

	/**
	 * Tab whose label is refreshed after each load.
	 */
	final ToolsFacilityTabSpec parentTab;

	public ToolsFacilityListAdapter(ToolsFacilityTabSpec parentTab, CustomizableActivity activity) {
		super(activity, R.layout.wo_history_tools_items);
		this.parentTab = parentTab;
	}

	@Override
	protected final TransactionGroup defineForm() {
		Integer id;
		TableTransaction tableTransaction = new TableTransaction("work_order_tool_facility", OperationType.SELECT );

		id = R.id.work_order_tool_facility__tool_facility_id;
		tableTransaction.items.add(new ColumnInfo(id, "tool_facility_id", false, String.class, false, ""));

		id = R.id.work_order_tool_facility__contract;
		tableTransaction.items.add(new ColumnInfo(id, "contract", false, String.class, false, ""));

		id = R.id.work_order_tool_facility__description;
		// The description view is bound to the tool_facility_desc column.
		tableTransaction.items.add(new ColumnInfo(id, "tool_facility_desc", false, String.class, false, ""));

		id = R.id.work_order_tool_facility__qty;
		tableTransaction.items.add(new ColumnInfo(id, "qty", false, String.class, false, ""));

		id = R.id.work_order_tool_facility__planned_hour;
		tableTransaction.items.add(new ColumnInfo(id, "planned_hour", false, String.class, false, ""));

		id = R.id.work_order_tool_facility__reported_hour;
		tableTransaction.items.add(new ColumnInfo(id, "reported_hour", false, String.class, false, ""));

		// The work order number is taken from the activity definition's data map.
		String woNo = (String) activity.mActivityDef.data.get("wo_no");
		tableTransaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, woNo, String.class));

		// Sorts on row_no, a column not fetched for display.
		tableTransaction.sortColumns.add(new OrderDef("row_no", "asc"));

		return new TransactionGroup(tableTransaction);
	}

	/**
	 * Runs after the cursor is loaded, so the count in the label matches the rows.
	 */
	@Override
	protected final void onDataLoaded() {
		// Sets the tab title
		parentTab.setLabel(parentTab.getIndicatorLabel());
	}	
}
