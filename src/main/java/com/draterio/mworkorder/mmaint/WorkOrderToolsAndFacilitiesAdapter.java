/*
 * Binds the planned tools and facilities of the current work order. defineForm selects the
 * mobile_tool_facility columns filtered to that work order. customBindView turns each row's check
 * box into a marker of whether hours were reported, editable or locked. onDataLoaded lets the list
 * refresh its buttons after each load. The lock check reads the list's static workOrderState at
 * bind time.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;

/**
 * List adapter for the planned tools and facilities of the current work order.
 */
final class WorkOrderToolsAndFacilitiesAdapter extends CustomizableListAdapter {

	final WorkOrderToolsAndFacilitiesList list;

	public WorkOrderToolsAndFacilitiesAdapter(WorkOrderToolsAndFacilitiesList list1, CustomizableActivity activity) {
		super(activity, R.layout.work_order_tools_and_facilities_list_item);
		list = list1;
	}

	@Override
	protected final void customBindView(View view, SparseArray sparsearray, Context context, Cursor cursor) {
		// The check box is found in the row view itself, not in the views map; rows without one
		// get no further binding.
		CheckBox selected = (CheckBox) view.findViewById(R.id.itemselected);
		if (selected == null)
			return;
		String reportedHour = cursor.getString(cursor.getColumnIndex("mobile_tool_facility__reported_hour"));
		boolean reported = false;
		try {
			// Checked only when reported_hour parses to more than zero: "1.5" checks the box,
			// while "0", empty or null leave it unchecked.
			reported = !StringUtils.isNullOrEmpty(reportedHour) && Double.parseDouble(reportedHour) > 0;
		} catch (NumberFormatException e) {
			// Text that cannot be parsed counts as not reported.
			reported = false;
		}
		// A reported row is always locked. An unreported row is locked only while the work order
		// is assigned or work done; for example, "0" hours in any other state stays editable.
		boolean locked = reported || WorkFlowStates.assigned.equals(WorkOrderToolsAndFacilitiesList.workOrderState)
				|| WorkFlowStates.workDone.equals(WorkOrderToolsAndFacilitiesList.workOrderState);
		selected.setChecked(reported);
		// Clickable and enabled are both switched, so a locked box neither reacts to taps nor
		// looks active.
		selected.setClickable(!locked);
		selected.setEnabled(!locked);
	}

	@Override
	protected final void onDataLoaded() {
		// Button states depend on the loaded rows, so they are recomputed after every load.
		list.updateButtonStates();
	}

	@Override
	protected final TransactionGroup defineForm() {
		String woNo = ValueLookup.getValue("work_order", "wo_no");
		// Null when the work order table has no pda_wo_no for this number.
		String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);

		ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();
		TableTransaction tools = new TableTransaction("mobile_tool_facility", OperationType.SELECT);
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__tool_facility_id, "tool_facility_id", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__tool_facility_description, "tool_facility_description", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__tool_facility_type, "tool_facility_type", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__contract, "contract", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__qty, "qty", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__planned_hour, "planned_hour", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__reported_hour, "reported_hour", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__from_date_time, "from_date_time", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__to_date_time, "to_date_time", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__wo_no, "wo_no", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__pda_row_no, "pda_row_no", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__obj_id, "obj_id", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__obj_version, "obj_version", false, String.class, false, ""));
		tools.items.add(new ColumnInfo(R.id.mobile_tool_facility__metrix_row_id, "metrix_row_id", false, String.class, false, ""));

		// Same rule as the operations list: a number starting with "N" that has a pda_wo_no is
		// matched on pda_wo_no, and everything else on wo_no. Here the value is passed as a
		// ColumnFilter instead of quoted SQL text.
		if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo))
			tools.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, pdaWoNo, String.class));
		else
			tools.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, woNo, String.class));

		tables.add(tools);
		return new TransactionGroup(tables);
	}
}
