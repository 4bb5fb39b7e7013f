/*
 * Shows the material request lines of a history work order, ordered by line_item_no. Five columns
 * are bound through view ids; plan_qty and qty get id 0 and are formatted in customBindView. The
 * wo_no filter is read from the activity definition's data map. When loading finishes the owning
 * tab's label is refreshed so it can show the new row count.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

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

final class MaterialRequestLineAdapter extends CustomizableListAdapter {

	/**
	 * Tab whose label is refreshed after each load.
	 */
	final WorkOrderHistoryMaterialsTabSpec owner;

	public MaterialRequestLineAdapter(WorkOrderHistoryMaterialsTabSpec owner, CustomizableActivity activity) {
		super(activity, R.layout.wo_history_meterial_items);
		this.owner = owner;
	}

	@Override
	protected final void customBindView(View view, SparseArray<View> viewCache, Context context, Cursor cursor) {

		int index;

		index = cursor.getColumnIndex("maint_material_req_line__plan_qty");
		// Example: plan_qty "3" is shown as "x  3"; a null value gives "x  null" through string
		// concatenation.
		String planQty = "x  " + cursor.getString(index);
		((TextView)viewCache.get(R.id.maint_material_req_line__plan_qty)).setText(planQty);

		index = cursor.getColumnIndex("maint_material_req_line__qty");
		// Example: qty "2" is shown as "(2)", beside the planned quantity.
		String qty = "(" + cursor.getString(index) + ")";
		((TextView)viewCache.get(R.id.maint_material_req_line__qty)).setText(qty);		
	}

	@Override
	protected final TransactionGroup defineForm() {
		Integer id;
		TableTransaction tableTransaction = new TableTransaction("maint_material_req_line", OperationType.SELECT );

		id = R.id.maint_material_req_line__part_no;
		tableTransaction.items.add(new ColumnInfo(id, "part_no", false, String.class, false, ""));

		id = 0;
		// Id 0 means no automatic binding; customBindView writes this value with a prefix.
		tableTransaction.items.add(new ColumnInfo(id, "plan_qty", false, String.class, false, ""));

		id = 0;
		// Id 0 here too; customBindView wraps this value in parentheses.
		tableTransaction.items.add(new ColumnInfo(id, "qty", false, String.class, false, ""));

		id = R.id.maint_material_req_line__part_description;
		tableTransaction.items.add(new ColumnInfo(id, "part_description", false, String.class, false, ""));

		id = R.id.maint_material_req_line__serial_no;
		tableTransaction.items.add(new ColumnInfo(id, "serial_no", false, String.class, false, ""));	

		id = R.id.maint_material_req_line__condition_code;
		tableTransaction.items.add(new ColumnInfo(id, "condition_code", false, String.class, false, ""));

		id = R.id.maint_material_req_line__catalog_contract;
		tableTransaction.items.add(new ColumnInfo(id, "catalog_contract", false, String.class, false, ""));

		// Unlike the journal list, the work order number comes from the activity definition's data
		// map.
		String woNo = (String) activity.mActivityDef.data.get("wo_no");
		tableTransaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, woNo, String.class));

		// Sorts on line_item_no, a column not fetched for display.
		tableTransaction.sortColumns.add(new OrderDef("line_item_no", "asc"));

		return new TransactionGroup(tableTransaction);
	}

	/**
	 * Runs after the cursor is loaded, so the count in the label matches the rows.
	 */
	@Override
	protected final void onDataLoaded() {
		// Sets the tab title
		owner.setLabel(owner.getIndicatorLabel());
	}	
}
