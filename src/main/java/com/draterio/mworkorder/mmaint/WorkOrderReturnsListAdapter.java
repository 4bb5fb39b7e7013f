/*
 * List adapter for the parts to be returned on the current work order. defineForm builds a query
 * over mobile_work_order_returns, filtered to the work order and sorted by part number. Left outer
 * joins add the part description from mobile_sync_part and the condition code description.
 * customBindView formats the two quantity columns from the cursor, whose columns are named
 * table__column.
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
import com.dorravo.architecture.utilities.NumberUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;

final class  WorkOrderReturnsListAdapter extends CustomizableListAdapter
{

    final WorkOrderReturnsList list;
	public WorkOrderReturnsListAdapter(WorkOrderReturnsList list1, CustomizableActivity customizableactivity)
    {
        super(customizableactivity, R.layout.work_order_returns_list_item);

        list = list1;
    }

    /**
     * Quantities are parsed and then reformatted through NumberUtils, so the shown text follows
     * its number format rather than the stored string.
     */
    protected final void customBindView(View view, SparseArray sparsearray, Context context, Cursor cursor)
    {
        Number number = NumberUtils.parseNumber(cursor.getString(cursor.getColumnIndex("mobile_work_order_returns__qty_to_return")));
        // An empty or unparseable qty_to_return leaves its view untouched; otherwise the view
        // shows x followed by the formatted quantity.
        if(number != null)
            ((TextView)sparsearray.get(R.id.mobile_work_order_returns__qty_to_return)).setText((new StringBuilder("x")).append(NumberUtils.formatNumber(number)).toString());
        // qty_returned is always shown in parentheses, and shows (0) when the value is missing or
        // unparseable.
        Number number1 = NumberUtils.parseNumber(cursor.getString(cursor.getColumnIndex("mobile_work_order_returns__qty_returned")));
        ((TextView)sparsearray.get(R.id.mobile_work_order_returns__qty_returned)).setText((new StringBuilder("(")).append(number1 != null ? NumberUtils.formatNumber(number1) : "0").append(")").toString());

	}

    protected final TransactionGroup defineForm()
    {
        // woNo is dereferenced by startsWith below, so the lookup must return a value.
        String woNo = ValueLookup.getValue("work_order", "wo_no");
        
        String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);
        ArrayList transList = new ArrayList();

        TableTransaction returnTrans = new TableTransaction("mobile_work_order_returns", OperationType.SELECT);
        returnTrans.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_work_order_returns__wo_no), "wo_no", false, String.class, false, ""));
        returnTrans.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_work_order_returns__pda_line_no), "pda_line_no", false, String.class, false, ""));
        returnTrans.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_work_order_returns__part_no), "part_no", false, String.class, false, ""));
        // Both quantities are fetched with view id 0, so customBindView is the only place they are
        // written to views.
        returnTrans.items.add(new ColumnInfo(Integer.valueOf(0), "qty_to_return", false, String.class, false, ""));
        returnTrans.items.add(new ColumnInfo(Integer.valueOf(0), "qty_returned", false, String.class, false, ""));
        returnTrans.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_work_order_returns__serial_no), "serial_no", false, String.class, false, ""));
        returnTrans.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_work_order_returns__lb_no), "lot_batch_no", false, String.class, false, ""));
        returnTrans.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_work_order_returns__contract), "contract", false, String.class, false, ""));
        returnTrans.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_work_order_returns__obj_id), "obj_id", false, String.class, false, ""));
        returnTrans.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_work_order_returns__obj_version), "obj_version", false, String.class, false, ""));
        returnTrans.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_work_order_returns__metrix_row_id), "metrix_row_id", false, String.class, false, ""));
        
        //Sort the recordset based on part no. 
        
        returnTrans.sortColumns.add(new OrderDef("part_no", "ASC"));
        
        // As in the purchase request list, work orders starting with N and with a non-empty
        // getPdaWoNo result are matched on pda_wo_no; all others are matched on wo_no.
        if(woNo.startsWith("N") && !TextUtils.isEmpty(pdaWoNo)) {
			returnTrans.filters.add(new ColumnFilter("pda_wo_no",
					ComparisonOperator.EQUALS, pdaWoNo, String.class));
		} else {
			returnTrans.filters.add(new ColumnFilter("wo_no",
					ComparisonOperator.EQUALS, woNo, String.class));
		}
        
        transList.add(returnTrans);
        
        // With a left outer join, returns whose part has no row in mobile_sync_part are still
        // listed.
        ForeignKeyJoin joinPart = new ForeignKeyJoin("mobile_work_order_returns", "part_no", "part_no", JoinType.LEFT_OUTER);

        TableTransaction trasaction = new TableTransaction("mobile_sync_part", OperationType.SELECT,joinPart);
        trasaction.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_sync_part__part_desc), "part_desc", false, String.class, false, ""));
        transList.add(trasaction);

        // Condition codes are joined the same way, so a return without one still appears.
        ForeignKeyJoin joinCondition = new ForeignKeyJoin("mobile_work_order_returns", "condition_code", "condition_code", JoinType.LEFT_OUTER);

        TableTransaction codeTrasaction = new TableTransaction("condition_code", OperationType.SELECT,joinCondition);
        codeTrasaction.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_work_order_returns__condition_code), "description", false, String.class, false, ""));
        transList.add(codeTrasaction);
        
        
        return new TransactionGroup(transList);
    }

   
}
