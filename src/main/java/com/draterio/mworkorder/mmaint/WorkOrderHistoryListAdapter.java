/*
 * Feeds the list of past separate work orders for one mch_code, which is taken from the list
 * activity's keys. defineForm selects the shown columns from historical_separate, plus unbound
 * columns that customBindView reads from the cursor. For each row, customBindView writes the
 * formatted start and end date range. It also shows a priority icon when the row's priority_id is
 * found in the current user's high_priority_id value, which is queried once per adapter.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.mworkorder.DateRangeUtils;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

import java.util.Date;

final class WorkOrderHistoryListAdapter extends CustomizableListAdapter {

    final WorkOrderHistoryList historyList;
    /**
     * Null means the value has not been loaded yet. After the first query it holds the stored
     * value, or "" when none was found, so the query is not repeated for later rows.
     */
    private String highPriorityIds;
    
	public WorkOrderHistoryListAdapter(WorkOrderHistoryList context, CustomizableActivity workOrderHistoryList) {
		super(workOrderHistoryList, R.layout.work_order_history_list_item);
		this.historyList = context;
	}
	
	@Override
	protected final void customBindView(View view, SparseArray<View> viewHolder, Context context, Cursor cursor)
	{
	    String dateInterval;
	    // The range is built from the raw start and finish strings. When the result is empty, the
	    // date view is left as it is rather than cleared.
	    dateInterval = DateRangeUtils.formatDateRange(cursor.getString(cursor.getColumnIndex("historical_separate__real_s_date")), cursor.getString(cursor.getColumnIndex("historical_separate__real_f_date")));

	    if (!TextUtils.isEmpty(dateInterval)) {
	        ((TextView)viewHolder.get(R.id.historical_separate_start_end_date)).setText(dateInterval);
	    }
	    
	    ImageView priorityIcon = (ImageView)viewHolder.get(R.id.wo_history_priority_icon);
	    String priority = cursor.getString(cursor.getColumnIndex("historical_separate__priority_id"));
	    
	    if (!TextUtils.isEmpty(priority)) {
	        // The lookup runs only once a row has a non-empty priority. The user's
	        // high_priority_id is read from mobile_user_info by person_id.
	        if (highPriorityIds == null) {
	            String personId = WorkOrderUtils.getPersonId();
	            highPriorityIds = DatabaseAccess.queryValue("mobile_user_info", "high_priority_id", "person_id = '" + escapeSql(personId) + "'");
	            if (highPriorityIds == null) {
	                highPriorityIds = "";
	            }
	        }

	        // This is a plain substring test on the stored value, so a priority id that appears
	        // anywhere inside it counts as high, and a missing stored value counts as empty.
	        if (highPriorityIds.contains(priority)) {
	            priorityIcon.setVisibility(View.VISIBLE);
	        } else {
	            priorityIcon.setVisibility(View.INVISIBLE);
	        }
	    } else {
	        // A row with no priority hides the icon. INVISIBLE keeps the icon's space in the
	        // layout, so rows stay aligned.
	        priorityIcon.setVisibility(View.INVISIBLE);
	    }
	}

	// Doubles single quotes so the value can sit inside an SQL string literal.
	private static String escapeSql(String value) {
	    return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected final TransactionGroup defineForm() {
		TableTransaction historyListTable = new TableTransaction("historical_separate", OperationType.SELECT);
		
		// The four columns with view id 0 are not bound by id. real_s_date, real_f_date and
		// priority_id are read in customBindView under the historical_separate__ prefix.
		historyListTable.items.add(new ColumnInfo(0,
				"mch_code", false, String.class, false, ""));

        historyListTable.items.add(new ColumnInfo(0,
                "real_s_date", false, Date.class, false, ""));

        historyListTable.items.add(new ColumnInfo(0,
                "real_f_date", false, Date.class, false, ""));

        historyListTable.items.add(new ColumnInfo(0,
                "priority_id", false, String.class, false, ""));

		historyListTable.items.add(new ColumnInfo(R.id.historical_separate__wo_no,
				"wo_no", false, String.class, false, ""));
		
		historyListTable.items.add(new ColumnInfo(R.id.historical_separate__contract,
				"contract", false, String.class, false, ""));

        historyListTable.items.add(new ColumnInfo(R.id.historical_separate__err_descr,
                "err_descr", false, String.class, false, ""));

        historyListTable.items.add(new ColumnInfo(R.id.historical_separate__work_done,
                "work_done", false, String.class, false, ""));

        historyListTable.items.add(new ColumnInfo(R.id.historical_separate__work_master_sign,
                "work_master_sign", false, String.class, false, ""));
        
        // Only history rows whose mch_code equals the activity's mch_code key are listed. The
        // context menu's history action puts this key in when it starts the list.
        historyListTable.filters.add(new ColumnFilter("mch_code", ComparisonOperator.EQUALS, (String)activity.mActivityDef.keys.get("mch_code"), String.class));
        
		return new TransactionGroup(historyListTable);
	}
}
