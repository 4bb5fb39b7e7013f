/*
 * Binds the work order's material requisition lines to a customizable list in one of two layouts.
 * The compact layout is used when the order is assigned or the list was opened to issue planned
 * parts, as long as the order is neither allocated nor work done; every other case uses the
 * detailed layout. defineForm picks the selected columns and joins by that same test, and
 * customBindView fills the matching views from each cursor row. getCustomWhere narrows issue mode
 * to lines still owing quantity.
 */
package com.draterio.mworkorder.mmaint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.NumberUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;

final class MaterialReqListAdapter extends CustomizableListAdapter {

	final WorkOrderMaterialReqList list;

	public MaterialReqListAdapter(WorkOrderMaterialReqList context, CustomizableActivity activity, int taskType) {
		super(activity, taskType);
		this.list = context;
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected final void customBindView(View view, SparseArray bcthashcolmns, Context context, Cursor cursor) {
		// This is the same compact-layout test as in defineForm. Those rows select contract into
		// field1 and have no date_req, so only contract and one quantity are bound here.
		if ((WorkFlowStates.assigned.equals(list.objState)
				|| ("ISSUE_PLANNED_PARTS".equals(list.navigateFrom)))
				&& !WorkOrderMaterialReqList.isAllocatedWorkOrder()
				&& !WorkFlowStates.workDone.equals(list.objState)) {

			TextView contract = (TextView) bcthashcolmns.get(R.id.mobile_material_requisition_line__field1);
			contract.setText(cursor.getString(cursor.getColumnIndex("mobile_material_requisition_line__contract")));

			// Cursor columns are named table__column. A null parse result leaves the quantity text
			// untouched.
			Number requestedQty = NumberUtils.parse(cursor.getString(cursor.getColumnIndex(
							"mobile_material_requisition_line__qty_req")));
			if (requestedQty != null) {
				// Outside issue mode the full requested quantity is shown, prefixed by "x" and two
				// spaces.
				if (!"ISSUE_PLANNED_PARTS".equals(list.navigateFrom)) {
					TextView qtyReq = (TextView) bcthashcolmns.get(R.id.mobile_material_requisition_line__qty_req);
					qtyReq.setText("x "+" " + NumberUtils.format(requestedQty));
				}
				else {
					Number qtyIssued = NumberUtils.parse(
								cursor.getString(cursor.getColumnIndex("mobile_material_requisition_line__qty_issued")));
					if (qtyIssued != null) {
						try {
							// Issue mode shows what is still owed: qty_req 5 with qty_issued 2
							// displays the formatted 3 after the same prefix. If qty_issued is
							// null, nothing is written.
							double remainingQty = requestedQty.doubleValue() - qtyIssued.doubleValue();
							TextView qtyReq = (TextView) bcthashcolmns.get(R.id.mobile_material_requisition_line__qty_req);
							qtyReq.setText("x "+" " +NumberUtils.format(remainingQty));
						} catch (NumberFormatException nfe) {
							list.traceError(nfe);
						}
					}
				}
			}
		}
		else {
			
			// Detailed layout: contract goes to its own view instead of field1, and both
			// quantities go through string resources that take the formatted number as an
			// argument.
			TextView contract = (TextView) bcthashcolmns.get(R.id.mobile_material_requisition_line__contract);
			contract.setText(cursor.getString(cursor.getColumnIndex("mobile_material_requisition_line__contract")));
			
			Number requestedQty = NumberUtils.parse(cursor.getString(cursor.getColumnIndex("mobile_material_requisition_line__qty_req")));
			if (requestedQty != null) {
				TextView qtyReq = (TextView) bcthashcolmns.get(R.id.mobile_material_requisition_line__qty_req);
				qtyReq.setText(list.getString(R.string.mobile_material_requisition_line__qty_req, NumberUtils.format(requestedQty)));
			}
			
			Number qtyIssued = NumberUtils.parse(cursor.getString(cursor.getColumnIndex("mobile_material_requisition_line__qty_issued")));
			if (qtyIssued != null) {
				TextView qtyReq = (TextView) bcthashcolmns.get(R.id.mobile_material_requisition_line__qty_issued);
				qtyReq.setText(list.getString(R.string.mobile_material_requisition_line__qty_issued, NumberUtils.format(qtyIssued)));
			}
			
			// date_req is shown through getFirstWord; an empty or null date leaves the view as it
			// was.
			String dateReq = cursor.getString(cursor.getColumnIndex("mobile_material_requisition_line__date_req"));
			if (!TextUtils.isEmpty(dateReq)) {
				TextView dateTime = (TextView) bcthashcolmns.get(R.id.mobile_material_requisition_line__date_req);
				dateTime.setText(WorkOrderMaterialReqList.getFirstWord(dateReq));
			}
		}
	}

	@Override
	protected final String getCustomWhere() {
		// Issue mode keeps only lines with quantity left to issue: requested 4 with issued 4 drops
		// out, and issued 3 stays. Every other mode supplies no expression.
		if ("ISSUE_PLANNED_PARTS".equals(list.navigateFrom))			
			return "(mobile_material_requisition_line__qty_req"
					+ " - "
					+ "mobile_material_requisition_line__qty_issued) > 0";
		
		return null;
	}

	@Override
	protected final TransactionGroup defineForm() {
		// The base constructor asks for the form before this class sets its own field, so the list is the activity handed in.
		WorkOrderMaterialReqList list = (WorkOrderMaterialReqList) activity;

		// Load WO
		String woNo = ValueLookup.lookup("work_order", "wo_no");
		// pdaWoNo matters only for order numbers starting with N; see the filter below.
		String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);

		ArrayList<TableTransaction> tt = new ArrayList<TableTransaction>();

		// define main request table
		TableTransaction mmrTable = new TableTransaction("mobile_material_requisition_line", OperationType.SELECT);
		
		// Each ColumnInfo ties a view id to a column. Id 0 is used for columns with no direct
		// view, which customBindView reads from the cursor instead.
		mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__wo_no,
				"wo_no", false, String.class, false, ""));
		mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__pda_line_item_no,
				"pda_line_item_no", false, String.class, false, ""));
		mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__part_no,
				"part_no", false, String.class, false, ""));
		mmrTable.items.add(new ColumnInfo(0,
				"qty_req", false, int.class, false, ""));
		mmrTable.items.add(new ColumnInfo(0,
				"qty_issued", false, int.class, false, ""));

		// Mirrors the layout test in customBindView. Only the compact branch leaves out serial_no,
		// lb_no, condition_code and date_req and puts contract in field1.
		if ((WorkFlowStates.assigned.equals(list.objState)) || ("ISSUE_PLANNED_PARTS".equals(list.navigateFrom))) {
			if(!WorkOrderMaterialReqList.isAllocatedWorkOrder() && !WorkFlowStates.workDone.equals(list.objState))
				mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__field1,
						"contract", false, String.class, false, ""));
			else {
				mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__serial_no,
						"serial_no", false, String.class, false, ""));
				mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__lb_no,
						"lb_no", false, String.class, false, ""));
				mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__condition_code,
						"condition_code", false, String.class, false, ""));
				mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__contract,
						"contract", false, String.class, false, ""));
				mmrTable.items.add(new ColumnInfo(0,
						"date_req", false, String.class, false, ""));
			}
		} else {
			mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__serial_no,
					"serial_no", false, String.class, false, ""));
			mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__lb_no,
					"lb_no", false, String.class, false, ""));
			mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__condition_code,
					"condition_code", false, String.class, false, ""));
			mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__contract,
					"contract", false, String.class, false, ""));
			mmrTable.items.add(new ColumnInfo(0,
					"date_req", false, String.class, false, ""));
		}
		
		// add key columns
		mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__obj_id, "obj_id", false, String.class, false, ""));
		mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__obj_version, "obj_version", false, String.class, false, ""));
		mmrTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__metrix_row_id, "metrix_row_id", false, String.class, false, ""));

		// Lines come out oldest first by cre_date.
		mmrTable.sortColumns.add(new OrderDef(
				"cre_date",
				"ASC"));
		
		// An order number starting with N that has a pda number is matched on pda_wo_no; every
		// other order is matched on wo_no, the same rule as in MaterialMenuItem.
		if (woNo.startsWith("N") && !TextUtils.isEmpty(pdaWoNo))
			mmrTable.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, pdaWoNo, String.class));
		else
			mmrTable.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, woNo, String.class));

		tt.add(mmrTable);
		//end mmrTable
		// map materialDesc
		TableTransaction part = new TableTransaction("mobile_sync_part", OperationType.SELECT);
		part.items.add(new ColumnInfo(
			R.id.mobile_sync_part__part_desc,
			"part_desc", false, String.class, false, ""));

		part.joins.add(new ForeignKeyJoin("mobile_material_requisition_line",
			"part_no",
			"part_no", JoinType.LEFT_OUTER));
		part.joins.add(new ForeignKeyJoin("mobile_material_requisition_line",
			"contract",
			"contract", JoinType.LEFT_OUTER));

		tt.add(part);
		//end part
		// Location name is only shown in the detailed row layout
		if(!((WorkFlowStates.assigned.equals(list.objState)
				|| ("ISSUE_PLANNED_PARTS".equals(list.navigateFrom)))
				&& !WorkOrderMaterialReqList.isAllocatedWorkOrder()
				&& !WorkFlowStates.workDone.equals(list.objState))
		){
			// A location row must match on contract, loca_no, part_no, serial_no and lb_no; the
			// left outer joins keep lines that have no match.
			TableTransaction mmlTable = new TableTransaction("mobile_material_location", OperationType.SELECT);
			mmlTable.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__loca_name,
					"loca_name", false, String.class, false, ""));
			
			mmlTable.joins.add(new ForeignKeyJoin("mobile_material_requisition_line",
					"contract",
					"contract", JoinType.LEFT_OUTER));
			mmlTable.joins.add(new ForeignKeyJoin("mobile_material_requisition_line",
					"loca_no",
					"loca_no", JoinType.LEFT_OUTER));
			mmlTable.joins.add(new ForeignKeyJoin("mobile_material_requisition_line",
					"part_no",
					"part_no", JoinType.LEFT_OUTER));
			mmlTable.joins.add(new ForeignKeyJoin("mobile_material_requisition_line",
					"serial_no",
					"serial_no", JoinType.LEFT_OUTER));
			mmlTable.joins.add(new ForeignKeyJoin("mobile_material_requisition_line",
					"lb_no",
					"lb_no", JoinType.LEFT_OUTER));
			tt.add(mmlTable);
			
		}
		//end mmlTable
		TransactionGroup group = new TransactionGroup(tt);
		return group;
	}
}
