package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.HashMap;

/**
 * Implements a listing of time reports for current work order. Allows editing a time report.
 */
public class WorkOrderTimeReportList extends CustomizableActivity
    implements AdapterView.OnItemClickListener {

	@Override
	protected String getIfsAppName(){
		return "ifs.mobile.client.simplifiedtimereport.SimplifiedTimeReport";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		setContentView(R.layout.work_order_time_report_list);

		ViewGroup root = (ViewGroup) findViewById(R.id.table_layout);
		mLayout = root;

		setListAdapter(new WorkOrderTimeReportListAdapter(this, this));

		// Listeners are attached here once, right after the adapter is set.
		setListeners();
	}

	/**
	 * This method prepares and performs a UPDATE activity navigation intent on the time report line that was clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String objState;
		WorkOrderType workOrderType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
		
		// Route and separate work orders keep their state in different tables.
		if (workOrderType == WorkOrderType.Route) {
			// Route planned work order
			objState = DatabaseAccess.queryValue("mobile_route_work_order", "objstate",
					"wo_no='" + ValueLookup.getValue("work_order", "wo_no") + "'");
		} else {
			// Separate planned work order
			objState = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate",
					"wo_no='" + ValueLookup.getValue("work_order", "wo_no") + "'");
		}

		// if the work order state IS NOT WORK DONE then allow to edit the timereport items
		boolean isEditEnabled = !WorkFlowStates.workDone.equals(objState);

		if (isEditEnabled) {
			// launch time report detail activity   
			try{
				Cursor cursor = getListAdapter().getItem(position);

				HashMap<String, String> selectedRowData = new HashMap<String, String>();
				selectedRowData.put("wo_no", cursor.getString(cursor.getColumnIndex("mobile_time_report__wo_no")));
				selectedRowData.put("line_no", cursor.getString(cursor.getColumnIndex("mobile_time_report__line_no")));
	
				Intent workOrderTimeReportDetailIntent = ActivityNavigator.createOperationIntent(this, WorkOrderTimeReport.class, OperationType.UPDATE, selectedRowData);
				startActivity(workOrderTimeReportDetailIntent);
			}catch(Exception ignore){
				traceError(ignore);
			}
		}
	}

	@Override
	public void onStart(){
		super.onStart();

		finishIfWorkOrderNotExist();

		setupActionBar();

		helpText = getResources().getString(R.string.ScreenDescriptionWOTimeReportList);

		// Restarted on each start so edits from the detail screen are shown.
		getListAdapter().start();
	}

	@Override
	protected void setListeners() { 
		getListView().setOnItemClickListener(this);
	}
}
