/*
 * Lists the planned tools and facilities of the current work order and lets the user report the
 * checked rows, or add, modify and open entries. Reporting writes each checked row back through
 * UpdateManager with its reported hours set to its planned hours. Save reports and then restarts
 * this list, while Next reports without restarting and then picks the next screen from the order's
 * state and enabled features. updateButtonStates, called from onCreate, sets the static
 * workOrderState and the readOnly flag, and onStart and setListeners then read both to decide
 * which buttons, listeners and context menu are active. A survey launched from Next with request
 * code 6 is continued in onActivityResult.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements a listing of planned tools and facilities. Allows editing a tool and facility by selecting the list item.
 */
public class WorkOrderToolsAndFacilitiesList extends CustomizableActivity
        implements View.OnClickListener {
	
	private Button newButton;
	private Button saveButton;
	private Button nextButton;

	/**
	 * Set only in updateButtonStates, which runs in onCreate before onStart and setListeners read
	 * it.
	 */
	private boolean readOnly = false;

	/**
	 * Set when any checked row is reported; it is not cleared again here.
	 */
	private boolean hasItemsToReport = false;

	/**
	 * Static, so it is shared by every instance and overwritten both by updateButtonStates and by
	 * the Next path.
	 */
	static String workOrderState;
	
	@Override
	protected String getIfsAppName(){
		return "ifs.mobile.client.simplifiedtoolfacilities.SimplifiedToolFacilities";
	}

	/**
	 * Parses the given string as a double or will return 0 if it's not
	 * @param value the text to parse
	 * @return the parsed value, or 0 if it could not be parsed
	 */
	private static Double parseHours(String value) {		
		// For example "2.5" gives 2.5, while "abc", "1,5" or null make Double.valueOf throw and
		// give 0.
		Double hours = 0d;
		try {
			hours = Double.valueOf(value);
		}
		catch(Exception e) {			
			hours = 0d;
		}

		return hours;
	}
	
	private void setButtonIcon(Button button, int drawable)
	{
		// Places the drawable above the button text at its intrinsic size, leaving the other sides
		// empty.
		button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawable),
                null, null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WorkOrderType workOrderType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
		// Only a survey started with code 6 that ends with RESULT_OK leads to the report-in screen
		// for the order's kind.
		if(requestCode == 6 && resultCode == RESULT_OK)
		{
			if(WorkOrderTypeCheck.isNotRoute(workOrderType))
			{
				// go to separate work order report in
				WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
			}
			else if(!WorkOrderTypeCheck.isNotRoute(workOrderType))
			{
				// go to route work order report in
				WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
			}
		}
	}
	
	/**
	 * Handles button clicks on submit button and navigates to add activity on new button. 
	 * Add activity is launched with wo_no as default value.
	 */
	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.save: {
				// Save reports the checked rows and then restarts this list if anything was
				// reported.
				reportSelectedItems(true);
				break;
			}
			
			case R.id.next: {
				// Next reports the checked rows too, but without the restart or the
				// nothing-to-report toast.
				reportSelectedItems(false);
				
				WorkOrderType workOrderType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
				// The state is read from the route or the separate work order table according to
				// the type in settings.
				if (workOrderType == WorkOrderType.Route) {
					workOrderState = DatabaseAccess.queryValue("mobile_route_work_order", "objstate","wo_no='"+ValueLookup.getValue("work_order", "wo_no")+"'");
				} else {
					workOrderState = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate","wo_no='"+ValueLookup.getValue("work_order", "wo_no")+"'");
				}
				// Assigned or work done orders skip the rest of the wizard and go straight to the
				// actions list.
				if (WorkFlowStates.assigned.equals(workOrderState) || WorkFlowStates.workDone.equals(workOrderState)) {
					Intent workOrderActionsListIntent = ActivityNavigator.createIntent(this, WorkOrderActionsList.class);
					startActivity(workOrderActionsListIntent);
				} else {
					WorkOrderType workOrderType1 = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
	
					// Remaining steps follow a fixed priority: expenses, pictures for the order's
					// kind, a manual time report when auto time records are off and time reports
					// are on, then the state-based step.
					if (MobileFeatures.isSimplifiedWorkOrderExpensesEnabled()) {
						Intent i = ActivityNavigator.createIntent(this, WorkOrderExpenses.class);
						startActivity(i);
					} else if (WorkOrderTypeCheck.isNotRoute(workOrderType1) && MobileFeatures.isSimplifiedSeparateMorePicturesEnabled()) {
						WorkOrderUtils.openAttachmentScreen(this, workOrderType1);
					} else if(!WorkOrderTypeCheck.isNotRoute(workOrderType1) && MobileFeatures.isSimplifiedRouteWoPicturesEnabled()) {
						WorkOrderUtils.openAttachmentScreen(this, workOrderType1);
					} else if (!MobileFeatures.isCreateAutoTimeRecordsEnabled() && MobileFeatures.isSimplifiedTimeReportEnabled()) {
						WorkOrderUtils.startScreen(this, WorkOrderTimeReport.class);
					} else {
						String wo_no = ValueLookup.getValue("work_order", "wo_no");
						String workOrderState1 = WorkOrderUtils.getObjState(workOrderType1);

						// An order not yet started goes back to the actions list with
						// FLAG_ACTIVITY_CLEAR_TOP.
						if (!WorkFlowStates.started.equals(workOrderState1)) {
							// non started work order go to Work Order Actions List
							Intent workOrderActionsListIntent = ActivityNavigator.createIntent(this, WorkOrderActionsList.class);
							workOrderActionsListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							ActivityNavigator.startNewActivity(this, workOrderActionsListIntent);
						} else {
							Intent intent = SurveyRunner.createIntent(this, wo_no, SurveyMobileWorkFlowEnumeration.completedBeforeWizard);
							// Without a survey intent the report-in screen is opened directly
							// instead of after onActivityResult.
							if(intent != null)
							{
								startActivityForResult(intent, 6);
							}
							else
							{
								if(WorkOrderTypeCheck.isNotRoute(workOrderType1))
								{
									// go to separate work order report in
									WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
								}
								else if(!WorkOrderTypeCheck.isNotRoute(workOrderType1))
								{
									// go to route work order report in
									WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
								}
							}
						}
					}
				}
				break;
			}
			case R.id.tools_and_facilities_new : {
				Intent toolFacilitiesIntent = ActivityNavigator.createIntent(this, WorkOrderToolsAndFacilities.class);
				// The new entry is given the current wo_no through ValueLookup before its screen
				// starts, so it opens linked to this work order.
				ValueLookup.setValue("mobile_tool_facility", "wo_no", ValueLookup.getValue("work_order", "wo_no"));
				startActivity(toolFacilitiesIntent);
				break;
			}
			
			default : {
				super.onClick(v);
			}
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		setContentView(R.layout.work_order_tools_and_facilities_list);

		ViewGroup root = (ViewGroup) findViewById(R.id.table_layout);
		mLayout = root;

		newButton = (Button) findViewById(R.id.tools_and_facilities_new);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setText(R.string.Save);
		nextButton = (Button) findViewById(R.id.next);
		
		// The adapter is created with this activity, which lets it reach the list's row views and
		// helper methods.
		setListAdapter(new WorkOrderToolsAndFacilitiesAdapter(this, this));

		// Must run before setListeners and onStart, which depend on the readOnly flag it sets.
		updateButtonStates();
	}
	
	private void reportSelectedItems(boolean finishActivity) {
		
		// Only rows currently attached to the ListView as child views are visited.
		int childCount = getListView().getChildCount();
		for ( int i = 0; i < childCount; i++) {
			ViewGroup v = (ViewGroup) getListView().getChildAt(i);
			
			CheckBox cb = (CheckBox) v.findViewById(R.id.itemselected);
			v.findViewById(R.id.mobile_tool_facility__reported_hour);
			TextView planned = (TextView) v.findViewById(R.id.mobile_tool_facility__planned_hour);
			TextView objid = (TextView) v.findViewById(R.id.mobile_tool_facility__obj_id);
			TextView objversion = (TextView) v.findViewById(R.id.mobile_tool_facility__obj_version);
			TextView wono = (TextView) v.findViewById(R.id.mobile_tool_facility__wo_no);
			TextView pdarowno = (TextView) v.findViewById(R.id.mobile_tool_facility__pda_row_no);

			Double plannedHours = parseHours(planned.getText().toString());
			// A row is reported only if it has a checkbox that is both checked and clickable.
			if(cb != null && cb.isChecked() && cb.isClickable()) {
				hasItemsToReport = true;				
				
				String tmrrowid = ((TextView) v.findViewById(R.id.mobile_tool_facility__metrix_row_id)).getText().toString();

				String vObjid=objid.getText().toString();
				String objversionaas=objversion.getText().toString();
				String wono11=wono.getText().toString();
				String pdarowno11=pdarowno.getText().toString();
				
				// Each checked row is updated on its own by metrix_row_id, so three checked rows
				// give three update calls and three toasts.
				ColumnExpression saveExpression = new ColumnExpression("mobile_tool_facility", OperationType.UPDATE, "metrix_row_id= " + tmrrowid);

				saveExpression.values.add(new ColumnValue("metrix_row_id", tmrrowid));
				saveExpression.values.add(new ColumnValue("wo_no", wono11));
				saveExpression.values.add(new ColumnValue("pda_row_no", pdarowno11));
				saveExpression.values.add(new ColumnValue("obj_id", vObjid));
				saveExpression.values.add(new ColumnValue("obj_version", objversionaas));
				// Both hour columns take the planned hours, so a planned value of "3" is saved as
				// "3.0".
				saveExpression.values.add(new ColumnValue("reported_hour",Double.toString(plannedHours)));
				saveExpression.values.add(new ColumnValue("report_hour",Double.toString(plannedHours)));
			
				List<ColumnExpression> saveExpressions = new ArrayList<ColumnExpression>();
				saveExpressions.add(saveExpression);
				if (UpdateManager.update(saveExpressions, true, new SyncKey(), "ReportToolsAndFacilities", this)) {
					Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.ToolsAndFacilitiesReportingNotSuccessful, Toast.LENGTH_LONG).show();
				}
			}
		}
		if (finishActivity) {
			if (hasItemsToReport) {
				// Starting a new instance of this list reloads the rows after the update.
				ActivityNavigator.startNewActivity(this, ActivityNavigator.createIntent(this, WorkOrderToolsAndFacilitiesList.class));
			} else {
				Toast.makeText(this, "Nothing to report!!!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Asks the user to confirm modifying the tool or facility at the given list position.
	 */
	static void showModifyDialog(WorkOrderToolsAndFacilitiesList list, int position) {
		// Confirming runs the modify listener for the given position; Cancel gets a null listener,
		// so it only closes the dialog.
		ModifyToolFacilityListener modifyListener = new ModifyToolFacilityListener(list, position);
		new CancelModifyListener(list);
		DialogHelper.showConfirmDialog(list.getResources().getString(R.string.Modify),
				list.getResources().getString(R.string.ModifyToolsAndFacilities),
				list.getResources().getString(R.string.Modify), modifyListener, list.getResources().getString(R.string.Cancel),
				null, list);
	}

	/**
	 * Opens the tool or facility at the given list position for update.
	 */
	static void openToolFacility(WorkOrderToolsAndFacilitiesList list, int position) {
		// The row's wo_no and pda_row_no, read through the prefixed cursor columns, form the key
		// for the UPDATE screen.
		Cursor cursor = list.getListAdapter().getItem(position);
		HashMap<String, String> selectedRowData = new HashMap<String, String>();
		selectedRowData.put("wo_no", cursor.getString(cursor.getColumnIndex("mobile_tool_facility__wo_no")));
		selectedRowData.put("pda_row_no", cursor.getString(cursor.getColumnIndex("mobile_tool_facility__pda_row_no")));
		list.startActivity(ActivityNavigator.createOperationIntent(list, WorkOrderToolsAndFacilities.class,
				OperationType.UPDATE, selectedRowData));
	}
	
	final void updateButtonStates() {
		// The state comes from the work order plan; if no plan is found, workOrderState keeps its
		// earlier, shared value.
		Hashtable<String, String> woPlan = WorkOrderToolsAndFacilities.queryWorkOrderPlan(ValueLookup.getValue("work_order", "wo_no"));
		if (woPlan != null) {
			workOrderState = woPlan.get("objstate");
		}
		//if NOT in Assigned or Work Done state or assigned to another person then enable buttons.
		if (!(WorkFlowStates.assigned.equals(workOrderState) || WorkFlowStates.workDone.equals(workOrderState)) || isAssignedToOther() ) {
			setButtonIcon(newButton, R.drawable.new_planned_part_blue);
			newButton.setEnabled(true);
			saveButton.setEnabled(true);
		} else {
			setButtonIcon(newButton, R.drawable.new_planned_part_grey);
			readOnly = true;
			newButton.setEnabled(false);					
			saveButton.setEnabled(false);
		}
		// With no rows there is nothing to save, so Save is disabled whatever the state.
		if (getListView().getCount() <= 0) {
			saveButton.setEnabled(false);
		}
	}
	
	/**
	 * Checks whether the separate work order is assigned to a person other than the current user.
	 * @return true if assigned to another person, false for route work orders, unassigned ones or the current user.
	 */
	static boolean isAssignedToOther() { 
		// Starts true, so a separate order whose identity is set and differs from the current
		// person, compared ignoring case, returns true; route orders, empty identity or the user's
		// own identity return false.
		boolean isAllocated = true;
		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		if(workOrderType == WorkOrderType.Route)
		{
			isAllocated = false;
		}
		else 
		{
			String allocatedTo = DatabaseAccess.queryValue("mobile_separate_work_order", "identity", "wo_no='"
							+ ValueLookup.getValue("work_order", "wo_no") + "'");
			if (StringUtils.isNullOrEmpty(allocatedTo)) {
				isAllocated = false;
			} else if (allocatedTo.equalsIgnoreCase(WorkOrderUtils.getPersonId())) {
				isAllocated = false;
			}
		}
		return isAllocated;
	}
	
	@Override
	public void onStart(){
		super.onStart();

		finishIfWorkOrderNotExist();

		setupActionBar();

		// The add-style command buttons are set up only when the activity was opened for an UPDATE
		// operation.
		if(mActivityDef != null && mActivityDef.operationType == OperationType.UPDATE){
			setupCommandButtons(BUTTON_STYLE_ADD);
		}
		
		// The context menu is registered only when the screen is editable.
		if (!readOnly) {
			registerForContextMenu(getListView());
		}

		// For an order assigned to the current user or to nobody, Save is hidden and the title and
		// description change to the assigned texts.
		if (WorkFlowStates.assigned.equals(workOrderState) && !isAssignedToOther()) {
			saveButton.setVisibility(View.GONE);
			TextView toolsAndFacilitiesTitleText = (TextView) findViewById(R.id.tools_and_facilities_title);
			toolsAndFacilitiesTitleText.setText(R.string.ToolsAndFacilitiesAssignedTitle);
			TextView toolsAndFacilitiesDescText = (TextView) findViewById(R.id.tools_and_facilities_desc);
			toolsAndFacilitiesDescText.setText(R.string.ToolsAndFacilitiesAssignedDesc);
		}
		
		helpText = getResources().getString(R.string.ScreenDescriptionWOToolFacility);
		
		getListAdapter().start();

	}	
	
	@Override
	protected void setListeners() {
		// In read-only mode New, Save and the long-press on rows get no listeners, and only Next
		// still responds.
		if (!readOnly) {
			newButton.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			getListView().setOnItemLongClickListener(new ToolsAndFacilitiesItemLongClickListener(this));
		}
		nextButton.setOnClickListener(this);
	}
}
