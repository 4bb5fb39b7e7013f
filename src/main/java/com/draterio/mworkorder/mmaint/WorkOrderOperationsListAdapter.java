/*
 * Binds the operations of the current work order to list rows. defineForm names the
 * mobile_operation columns to select. getCustomWhere builds the SQL condition from the work order
 * number, the list's selectedFilter and an optional sign taken from the activity definition.
 * customBindView formats crew size, hours and status for each row. onDataLoaded then checks the
 * row count: an empty result puts back the list's previous filter and queries again, while a
 * non-empty one saves the filter; both paths act only while the list's initialized flag is set,
 * and every load clears that flag.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;

/**
 * Lists the operations of the current work order, showing planned crew size, hours and localized
 * status, with an optional filter and sign restriction.
 */
final class WorkOrderOperationsListAdapter extends CustomizableListAdapter {

	/**
	 * Owning screen. It supplies localized text and error tracing, and holds the filter state this
	 * adapter reads and writes.
	 */
	final WorkOrderOperationsList list;
	
	public WorkOrderOperationsListAdapter(WorkOrderOperationsList list, CustomizableActivity activity) {
		super(activity, R.layout.work_order_operations_list_item);
		this.list = list;
	}
	
	@Override
	protected final void customBindView(View view, SparseArray<View> views, Context context, Cursor cursor) {
		// get the current data and populate the view accordingly
		String temp = cursor.getString(cursor.getColumnIndex("mobile_operation__plan_men"));
		// Empty or unparsable values leave the view blank, so a recycled row does not keep text
		// from an earlier binding.
		((TextView)views.get(R.id.mobile_operations__planned_men)).setText("");
		if (!TextUtils.isEmpty(temp)) {
			try {
				// Double.valueOf accepts decimal text such as "2.5"; anything else throws.
				double mobile_operation_plan_men = Double.valueOf(temp);

				// Rounded to whole people, e.g. "2.6" shows as "3 Men".
				String display_local = String.format("%.0f", mobile_operation_plan_men);

				// The singular label is used only for exactly 1; 1.4 shows as "1" but still takes
				// the plural.
				if (mobile_operation_plan_men == 1) {
					display_local += " " + list.getText(R.string.OperationsMan);
				} else {
					display_local += " " + list.getText(R.string.OperationsMen);
				}

				((TextView)views.get(R.id.mobile_operations__planned_men)).setText(display_local);
			} catch(NumberFormatException e) {
				// The failure is traced through the list, and the row keeps the empty text set
				// above.
				list.traceError(e);
			}
		}

		// Hours follow the same pattern: the view is cleared first and filled only from a
		// parseable value.
		temp = cursor.getString(cursor.getColumnIndex("mobile_operation__plan_hrs"));
		((TextView)views.get(R.id.mobile_operations__planned_hours)).setText("");
		if (!TextUtils.isEmpty(temp)) {
			try {
				double dblplan_hrs = Double.valueOf(temp);
				// Two decimals, e.g. "1.5" becomes "1.50 Hours".
				String plan_hrs_local = String.format("%.2f", dblplan_hrs);

				// As with crew size, only exactly 1 takes the singular; 1.004 prints as "1.00" but
				// still takes the plural.
				if (dblplan_hrs == 1) {
					plan_hrs_local += " " + list.getText(R.string.OperationsHour);
				} else {
					plan_hrs_local += " " + list.getText(R.string.OperationsHours);
				}

				((TextView)views.get(R.id.mobile_operations__planned_hours)).setText(plan_hrs_local);
			} catch(NumberFormatException e) {
				list.traceError(e);
			}
		}

		((TextView)views.get(R.id.mobile_operations__status)).setText(OperationStatusLabels.localizeStatus(list, cursor.getString(cursor.getColumnIndex("mobile_operation__objstate"))));
	}
	
	@Override
	protected final TransactionGroup defineForm() {
		ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();
		TableTransaction table;
		
		// customBindView reads these columns under table-prefixed names such as
		// mobile_operation__plan_men.
		table = new TableTransaction("mobile_operation", OperationType.SELECT);
		table.items.add(new ColumnInfo(R.id.mobile_operations__operation_no, "row_no", false, String.class, false, ""));
		table.items.add(new ColumnInfo(R.id.mobile_operations__operation_desc, "description", false, String.class, false, ""));
		table.items.add(new ColumnInfo(R.id.mobile_operations__execute_by, "sign", false, String.class, false, ""));
		// Id 0 means these columns are fetched for customBindView but not bound to a view
		// directly.
		table.items.add(new ColumnInfo(0, "plan_men", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "plan_hrs", false, String.class, false, ""));
		table.items.add(new ColumnInfo(R.id.mobile_operations__pda_row_no, "pda_row_no", false, String.class, false, ""));
		// customBindView also writes to this view, with the localized label of the same value.
		table.items.add(new ColumnInfo(R.id.mobile_operations__status, "objstate", false, String.class, false, ""));
		table.items.add(new ColumnInfo(R.id.mobile_operations__craft, "role_code_descr", false, String.class, false, ""));
		tables.add(table);
		
		TransactionGroup mainGroup = new TransactionGroup(tables);
		return mainGroup;
	}
		
	@Override
	protected final String getCustomWhere() {		
		// get the current wo_no and convert it to a pda_wo_no if necessary
		String wo_no = ValueLookup.getKeyValue("work_order", "wo_no");
		// Looked up in the work order table chosen by the work_order_type setting; the result is
		// null when no row has a pda_wo_no.
		String pda_wo_no = WorkOrderUtils.getPdaWoNo(wo_no); 
		
		// build the where with either the real wo_no or the pda_wo_no
		StringBuilder sb = new StringBuilder();
		// Every condition is qualified with the table name.
		sb.append("mobile_operation.");
		
		// Work orders created on the device carry a number starting with "N" and are matched by
		// pda_wo_no when one exists; otherwise the real wo_no is used.
		if (wo_no.startsWith("N") && !StringUtils.isNullOrEmpty(pda_wo_no)) {
			// Single quotes are doubled so the value stays inside the SQL literal.
			sb.append("pda_wo_no = '" + pda_wo_no.replace("'", "''") + "'");
		} else {
			// A wo_no of 12'3, for example, yields mobile_operation.wo_no = '12''3'.
			sb.append("wo_no = '" + wo_no.replace("'", "''") + "'");
		}
		
		// if there is a filter defined, add it to the where
		if (!StringUtils.isNullOrEmpty(list.selectedFilter)) {
			// The filter is inserted as raw SQL, so it must be a complete boolean expression.
			sb.append(" and (" + list.selectedFilter + ") ");
		}		
		
		// Without an activity definition, sign stays null and no sign condition is added.
		String sign = null;
		// restrict to the sign set in the activity definition, if any
		if (list.mActivityDef != null) {
			sign = (String) list.mActivityDef.parameters.get("sign");
		}
		
		if (!StringUtils.isNullOrEmpty(sign)) {
			sb.append(" and mobile_operation.sign = '" + sign.replace("'", "''") + "'");
		}
		
		// A full result might read: mobile_operation.wo_no = '100' and (filter) and
		// mobile_operation.sign = 'ME'.
		String completeWhere = sb.toString();
		return completeWhere;
	}
	
	@Override
	protected final void onDataLoaded() {
		// alert the user if there was no data to display
		// and reset the filter to its previous state 
    	if (getCount() == 0) {
    		// The message is shown on every empty load, whether or not a filter change caused it.
    		Toast.makeText(list, list.getString(R.string.NoDataForSelectedFilter), Toast.LENGTH_LONG).show();
    		
    		if (list.initialized) {
    			// Puts back the filter expression held in pendingText and its display name held in
    			// unusedText, then reloads with them.
    			list.selectedFilter = list.pendingText;
    			list.filterText = list.unusedText;
    			reQuery();
    		}
    	} else {
    		// save the active filter now that the request has completed
    		if (list.initialized) {
    			// Only a filter the user just picked and that returned rows is saved as the last
    			// used filter.
    			SettingsHelper.saveSetting(list, "OPERATION_LAST_FILTER", list.selectedFilter, true);
    			SettingsHelper.saveSetting(list, "OPERATION_LAST_FILTER_NAME", list.filterText, true);
    		}
    	}
    	// Cleared after every load, so a later reload that is not flagged neither resets nor saves
    	// the filter.
    	list.initialized = false;
        // Runs last, so the filter bar shows the filter values as this load left them.
        WorkOrderOperationsList.updateFilterBar(list);
	}
	
}
