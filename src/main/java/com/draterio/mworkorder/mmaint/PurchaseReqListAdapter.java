/*
 * List adapter for the purchase request lines of the current work order. defineForm builds the
 * query: selected columns of mobile_purch_req_line filtered to the work order, plus the condition
 * code description through a left outer join. customBindView then fills the fields that need
 * combining or formatting from the returned cursor, whose columns are named table__column.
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
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.ValueLookup;

import java.text.NumberFormat;
import java.util.ArrayList;

final class PurchaseReqListAdapter extends CustomizableListAdapter {
	final WorkOrderPurchaseReqList list;

	public PurchaseReqListAdapter(WorkOrderPurchaseReqList list1,
			CustomizableActivity customizableactivity) {
		super(customizableactivity,
				R.layout.work_order_purchase_req_list_item);
		list = list1;
	}

	/**
	 * Shows part and quantity on one line, so part P1 with qty 2 becomes "P1  x  2"; a null value
	 * prints as the word null.
	 */
	protected final void customBindView(View view,
			SparseArray sparsearray, Context context, Cursor cursor) {
		String parnNo = cursor.getString(cursor
				.getColumnIndex("mobile_purch_req_line__part_no"));
		String qtyReq = cursor.getString(cursor
				.getColumnIndex("mobile_purch_req_line__qty_req"));
		((TextView) sparsearray
				.get(R.id.mobile_purch_req_line__part_no)).setText((new StringBuilder())
						.append(parnNo).append("  x  ").append(qtyReq)
						.toString());
		
		String date = cursor.getString(cursor.getColumnIndex("mobile_purch_req_line__date_wanted"));
		// An empty or null date leaves the view as bound; otherwise only the text before the first
		// space of the formatted value is shown.
		if(!TextUtils.isEmpty(date)) {
			((TextView) sparsearray.get(R.id.mobile_purch_req_line__date_wanted)).setText(Preferences.formatDateTime(date, NumberFormat.getCurrencyInstance()).split(" ")[0]);
		}
		

	}

	protected final TransactionGroup defineForm() {
		// woNo is dereferenced by startsWith below, so the lookup must return a value.
		String woNo = ValueLookup.getValue("work_order", "wo_no");

		String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);

		ArrayList arraylist = new ArrayList();
		TableTransaction tabletransaction = new TableTransaction("mobile_purch_req_line",
				OperationType.SELECT);
		tabletransaction.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_purch_req_line__wo_no),
				"wo_no", false, String.class, false, ""));
		tabletransaction.items
				.add(new ColumnInfo(
						Integer.valueOf(R.id.mobile_purch_req_line__pda_line_item_no),
						"pda_line_item_no", false, String.class, false, ""));
		// A view id of 0 fetches part_no without binding it to a view; customBindView writes it
		// together with qty_req.
		tabletransaction.items.add(new ColumnInfo(
				Integer.valueOf(0),
				"part_no", false, String.class, false, ""));
		tabletransaction.items.add(new ColumnInfo(
				Integer.valueOf(R.id.mobile_purch_req_line__contract),
				"contract", false, String.class, false, ""));
		tabletransaction.items
				.add(new ColumnInfo(
						Integer.valueOf(R.id.mobile_purch_req_line__line_status),
						"line_status", false, String.class, false, ""));
		
		
		tabletransaction.items.add(new ColumnInfo(
				Integer.valueOf(R.id.mobile_purch_req_line__qty_req),
				"qty_req", false, String.class, false,
				""));
		tabletransaction.items.add(new ColumnInfo(
				Integer.valueOf(R.id.mobile_purch_req_line__part_description),
				"part_description", false, String.class,
				false, ""));
		// date_wanted also comes back unbound and is formatted in customBindView.
		tabletransaction.items.add(new ColumnInfo(
				Integer.valueOf(0),
				"date_wanted", false, String.class, false,
				""));
		tabletransaction.items.add(new ColumnInfo(
				Integer.valueOf(R.id.mobile_purch_req_line__po_no),
				"po_no", false, String.class, false,
				""));
		
		// Work order numbers starting with N are matched through pda_wo_no when getPdaWoNo returns
		// a non-empty value; every other case filters on wo_no.
		if(woNo.startsWith("N") && !TextUtils.isEmpty(pdaWoNo))
			tabletransaction.filters.add(new ColumnFilter("pda_wo_no",
					ComparisonOperator.EQUALS, pdaWoNo, String.class));
		else {
		tabletransaction.filters.add(new ColumnFilter("wo_no",
				ComparisonOperator.EQUALS, woNo, String.class));
		}
		arraylist.add(tabletransaction);
		// The left outer join keeps lines that have no condition code in the list.
		TableTransaction tabletransaction1 = new TableTransaction("condition_code", OperationType.SELECT);
        tabletransaction1.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_purch_req_line__condition_code), "description", false, String.class, false, ""));
        tabletransaction1.joins.add(new ForeignKeyJoin("mobile_purch_req_line", "condition_code", "condition_code", JoinType.LEFT_OUTER));
        arraylist.add(tabletransaction1);
		return new TransactionGroup(arraylist);
	}
}
