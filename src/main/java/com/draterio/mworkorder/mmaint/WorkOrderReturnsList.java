/*
 * Lists the return lines of the current work order, opens a line for update when it is tapped, and
 * decides which screen follows when Next is pressed. onCreate reads the work order type from
 * AppState settings and installs the list adapter, and onStart fills it by calling start on the
 * adapter. setListeners reads the order's objstate into workOrderState, which both gates row
 * tapping and is read by updateLayoutState to pick the info text. The Next path goes through a
 * chain of feature and permission checks. Its final step can launch a survey with request code 6,
 * which onActivityResult picks up to continue to the report-in screen.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Implements a listing of work order returns. Allows editing a returns by selecting list item.
 */
public class WorkOrderReturnsList extends CustomizableActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Read once in onCreate and used only by the first Next check; the rest of onClick reads the
	 * type from settings again.
	 */
	private WorkOrderType workOrderType;
	/**
	 * Null until setListeners finds a work order header, in which case no branch of
	 * updateLayoutState sets any text.
	 */
	private String workOrderState;

	@Override
	protected String getIfsAppName(){
		return "ifs.mobile.client.simplifiedworkorderreturns.SimplifiedWorkOrderReturns";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WorkOrderType workOrderType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
		// Only a survey started from onClick with code 6 and finished with RESULT_OK moves on; a
		// cancelled survey leaves the user on this list.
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
	 * Handles commandButton clicks.
	 */
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.next:
			// With the tools and facilities feature on, only a separate work order goes to the
			// tools list first; a route order, or a disabled feature, falls into the chain below.
			if (MobileFeatures.isSimplifiedToolFacilitiesEnabled() && WorkOrderType.Separate.equals(workOrderType)) {
				Intent i = ActivityNavigator.createIntent(this, WorkOrderToolsAndFacilitiesList.class);
				startActivity(i);
			} else {
				// The checks run in a fixed priority: expenses, then pictures for the order's
				// kind, then a manual time report when automatic time records are not granted, and
				// only then the state-based step.
				WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
				if (MobileFeatures.isSimplifiedWorkOrderExpensesEnabled()) {
					WorkOrderUtils.openExpenseScreen(this, workOrderType);
				} else if (WorkOrderTypeCheck.isNotRoute(workOrderType) && MobileFeatures.isSimplifiedSeparateMorePicturesEnabled()) {
					WorkOrderUtils.openAttachmentScreen(this, workOrderType);
				} else if (!WorkOrderTypeCheck.isNotRoute(workOrderType) && MobileFeatures.isSimplifiedRouteWoPicturesEnabled()) {
					WorkOrderUtils.openAttachmentScreen(this, workOrderType);
				} else if (!MobileSecurityCache.getInstance().isApplicationGranted("CreateAutoTimeRecords")) {
					WorkOrderUtils.startScreen(this, WorkOrderTimeReport.class);
				} else {
					String wo_no = ValueLookup.getValue("work_order", "wo_no");
					String workOrderState = WorkOrderUtils.getObjState(workOrderType);

					// An order not yet started goes back to the actions list, and
					// FLAG_ACTIVITY_CLEAR_TOP removes the screens stacked above an existing
					// instance of that list.
					if (!WorkFlowStates.started.equals(workOrderState)) {
						// non started work order go to Work Order Actions List
						Intent workOrderActionsListIntent = ActivityNavigator.createIntent(this, WorkOrderActionsList.class);
						workOrderActionsListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ActivityNavigator.startNewActivity(this, workOrderActionsListIntent);
					} else {
						Intent intent = SurveyRunner.createIntent(this, wo_no, SurveyMobileWorkFlowEnumeration.completedBeforeWizard);
						// A null intent means no survey applies, so the report-in screen is opened
						// at once instead of waiting for onActivityResult.
						if(intent != null)
						{
							startActivityForResult(intent, 6);
						}
						else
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
				}
			}
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		setContentView(R.layout.work_order_returns_list);
		workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");

		ViewGroup root = (ViewGroup) findViewById(R.id.table_layout);
		mLayout = root;

		setListAdapter(new WorkOrderReturnsListAdapter(this, this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		// The row's key, wo_no plus pda_line_no, is read through the prefixed cursor column names
		// and passed as the key of an UPDATE operation.
		Cursor cursor = getListAdapter().getItem(position);
		
		HashMap<String, String> selectedRowData = new HashMap<String, String>();
		selectedRowData.put("wo_no", cursor.getString(cursor.getColumnIndex("mobile_work_order_returns__wo_no")));
		selectedRowData.put("pda_line_no", cursor.getString(cursor.getColumnIndex("mobile_work_order_returns__pda_line_no")));
		
		Intent returnsDetailIntent = ActivityNavigator.createOperationIntent(this, WorkOrderReturns.class, OperationType.UPDATE, selectedRowData);
		startActivity(returnsDetailIntent);
	}

	@Override
	public void onStart(){
		super.onStart();

		finishIfWorkOrderNotExist();

		setupActionBar();

		setupCommandButtons(BUTTON_STYLE_NEXT);

		helpText = getResources().getString(R.string.WoReturnScreenDescription);

		// Runs on every start, so the list is filled again when the user comes back from editing a
		// return.
		getListAdapter().start();
	}

	@Override
	protected void setListeners() {
		//Check whether allocated work order or Assigned or Work done state. 
		Hashtable<String, String> mWorkOrderMaterial = WorkOrderMaterialActions
				.getWorkOrderHeader(ValueLookup.getValue("work_order", "wo_no"));
		if (mWorkOrderMaterial != null) {
			workOrderState = mWorkOrderMaterial.get("objstate");
		}

		// Tapping is enabled when the state is anything but assigned or work done, or when the
		// allocated flag in settings is true, for example an allocated order still in assigned
		// state stays editable.
		if (!(WorkFlowStates.assigned.equals(workOrderState) || WorkFlowStates.workDone.equals(workOrderState))
				|| (Boolean) AppState.SettingsValues.get("is_allocated_work_order")) {
			getListView().setOnItemClickListener(this);
		}
	}

	@Override
	/**
	 * Update the layout according to the state of the work order
	 */
	protected void updateLayoutState() {
		// An assigned order gets the assigned text and a work done order the done text; other
		// states leave the text as the layout gives it.
		TextView titleDetailsText = (TextView) findViewById(R.id.WoReturnsTitleDetails);
		if (WorkFlowStates.assigned.equals(workOrderState)){
			titleDetailsText.setText(getResources().getString(R.string.WoReturnsInfoAssigned));
		}else if (WorkFlowStates.workDone.equals(workOrderState)){
			titleDetailsText.setText(getResources().getString(R.string.WoReturnsInfoDone));
		}else if (WorkFlowStates.workDone.equals(workOrderState)|| WorkFlowStates.workDone.equals(workOrderState)){
			titleDetailsText.setText(getResources().getString(R.string.WoReturnsInfo));
		}
	}
}
