/*
 * Supplies the operations tab of the work order history: roles from work_order_role for the
 * current work order, ordered by row_no, plus each role's maintenance organization description
 * from a second, joined table transaction. Most columns bind through view ids; customBindView adds
 * singular or plural unit words from the history tab's strings to the planned men and hours. After
 * loading, the owning OperationsTabSpec's label is refreshed with the new count.
 */
package com.draterio.mworkorder.mmaint;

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

import java.util.ArrayList;

final class OperationsListAdapter extends CustomizableListAdapter {

	/**
	 * Gives access to the history tab for string lookup and to the tab label.
	 */
	final OperationsTabSpec parentTab;

	public OperationsListAdapter(OperationsTabSpec parentTab, CustomizableActivity activity) {
		super(activity, R.layout.wo_history_operation_items);
		this.parentTab = parentTab;
	}

	/**
	 * Both values are compared as strings, so only the exact text "1" takes the singular word.
	 */
	@Override
	protected final void customBindView(View view, SparseArray<View> viewCache, Context context, Cursor cursor) {
		String prefix = "";
		int index;

		// An empty or null plan_men clears its view; an empty plan_hrs keeps the value bound
		// directly.
		index = cursor.getColumnIndex("work_order_role__plan_men");
		String planMen = cursor.getString(index);
		if (!TextUtils.isEmpty(planMen)) {
			// Example: "1" becomes "1 " plus WHman; "3" or "1.0" becomes that number plus WHmen.
			prefix = "1".equals(planMen) ? parentTab.tab.getString(R.string.WHman) : parentTab.tab.getString(R.string.WHmen); 
			planMen = planMen + " " + prefix;
			((TextView)viewCache.get(R.id.work_order_role__plan_men)).setText(planMen);
		} else {
			((TextView)viewCache.get(R.id.work_order_role__plan_men)).setText("");
		}

		index = cursor.getColumnIndex("work_order_role__plan_hrs");
		String planHrs = cursor.getString(index);
		if (!TextUtils.isEmpty(planHrs)) {
			// Example: "1" becomes "1 " plus WHHour; "2.5" becomes "2.5 " plus WHHours.
			prefix = "1".equals(planHrs) ? parentTab.tab.getString(R.string.WHHour) : parentTab.tab.getString(R.string.WHHours);
			planHrs = planHrs + " " + prefix;
			((TextView)viewCache.get(R.id.work_order_role__plan_hrs)).setText(planHrs);
		}
	}

	@Override
	protected final TransactionGroup defineForm() {
		Integer id;
		ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();

		TableTransaction tableTransaction = new TableTransaction("work_order_role", OperationType.SELECT );
		id = R.id.work_order_role__row_no;
		tableTransaction.items.add(new ColumnInfo(id, "row_no", false, String.class, false, ""));
		id = R.id.work_order_role__description;
		tableTransaction.items.add(new ColumnInfo(id, "description", false, String.class, false, ""));
		id = R.id.work_order_role__contract;
		tableTransaction.items.add(new ColumnInfo(id, "contract", false, String.class, false, ""));
		id = R.id.work_order_role__role_code;
		tableTransaction.items.add(new ColumnInfo(id, "role_code", false, String.class, false, ""));
		id = R.id.work_order_role__sign;
		tableTransaction.items.add(new ColumnInfo(id, "sign", false, String.class, false, ""));
		id = 0;
		// Id 0 leaves plan_men unbound, so customBindView alone sets or clears its view.
		tableTransaction.items.add(new ColumnInfo(id, "plan_men", false, String.class, false, ""));
		id = R.id.work_order_role__plan_hrs;
		// plan_hrs keeps a view id, so the base binding supplies the shown value whenever
		// customBindView leaves it unchanged.
		tableTransaction.items.add(new ColumnInfo(id, "plan_hrs", false, String.class, false, ""));

		String woNo = (String) activity.mActivityDef.data.get("wo_no");
		tableTransaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, woNo, String.class));

		// Ascending row_no matches the order roles are numbered in.
		tableTransaction.sortColumns.add(new OrderDef("row_no", "asc"));

		tables.add(tableTransaction);

		// Second transaction in the same group: the organization description, linked to
		// work_order_role on both org_code and contract.
		tableTransaction = new TableTransaction("maintenance_organization", OperationType.SELECT );
		id = R.id.maintenance_organization__description;
		tableTransaction.items.add(new ColumnInfo(id, "description", false, String.class, false));
		tableTransaction.joins.add(new ForeignKeyJoin("work_order_role","org_code", "org_code", JoinType.INNER));
		tableTransaction.joins.add(new ForeignKeyJoin("work_order_role","contract", "contract", JoinType.INNER));
		tables.add(tableTransaction);

		return new TransactionGroup(tables);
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
