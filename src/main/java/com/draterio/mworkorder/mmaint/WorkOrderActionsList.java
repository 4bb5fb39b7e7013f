/*
 * Shows the action menu for the current work order and runs the chosen workflow step against
 * either the route or the separate work-order tables, picked by the work_order_type setting in
 * AppState. onStart rereads the order's state from the database in updateLayoutState. That call
 * sets objState, onHold, workOrderType, nextActivity and the button states, and refreshList then
 * rebuilds the list from those fields. Most state-changing actions call onStart again so the
 * screen follows the new state. The Next button leads through checkBeforeNext to an optional
 * survey (request code 6) and then to the report-in screen (request code 1), whose result 2 closes
 * this screen too.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTravelEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.obtanex.mobile.enumeration.WorkOrderOnHoldEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;

public class WorkOrderActionsList extends WorkOrderActionActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private WorkOrderType workOrderType;
	private WorkOrderActionMenuAdapter adapter;
	private ListView listView;

	private String woNo;
	private String objState;
	private String onHold;

	private Button nextButton;

	private Parcelable listState;

	DialogInterface.OnClickListener dialogListener = new ActionsListClickListener(this);

	/**
	 * Doubles each single quote and wraps the value in single quotes, so AB'C becomes 'AB''C'; a
	 * null value becomes the text 'null' through String.valueOf.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Starts the survey configured for the completedBeforeWizard step when SurveyRunner returns an
	 * intent, otherwise goes straight to nextActivity, which updateLayoutState must already have
	 * set. onActivityResult matches request code 6 and moves on to nextActivity once the survey
	 * returns RESULT_OK.
	 */
	void startSurveyOrNextActivity(String workOrderNo) {	
		Intent intent = SurveyRunner.createIntent(this, workOrderNo, SurveyMobileWorkFlowEnumeration.completedBeforeWizard);
		if (intent != null) {
			startActivityForResult(intent, 6);
		} else {
			startNewActivityForResult(nextActivity, 1);
		}
	}

	/**
	 * check if its ok to start previewing work order
	 */
	final void checkBeforeNext() {
		String workOrderNo = ValueLookup.getValue("work_order", "wo_no");
		// check if all operations are done
		if (!WorkOrderValidator.allOperationsDone(workOrderNo)) {
			// Open operations stop the flow, and the dialog only informs. The time-report check is
			// reached only when all operations are done, and its warning hands the order number to
			// ListActionClickListener, which handles the OK.
			DialogHelper.showMessage("", getResources().getString(R.string.OpenOperationsExistForWorkOrder), getResources().getString(R.string.OK), null, null, null, this);
		} else if (!WorkOrderValidator.canSignWorkOrder(workOrderNo)) {
			DialogHelper.showMessage(getResources().getString(R.string.DialogWarning), 
					getResources().getString(R.string.NoTimeReportsForWorkOrder), 
					getResources().getString(R.string.OK), new ListActionClickListener(this, workOrderNo), null, null, this);
		} else {
			startSurveyOrNextActivity(workOrderNo);
		}
	}

	/**
	 * Builds the actions from the fields updateLayoutState set, so it must run after it; each call
	 * replaces the adapter rather than updating the old one.
	 */
	private void refreshList() {
		ArrayList<WorkOrderAction> actions = WorkOrderTypeCheck.createActions(this, workOrderType, objState, onHold);

		adapter = new WorkOrderActionMenuAdapter(this, getApplicationContext(), actions);
		listView.setAdapter(adapter);
	}

	/* (non-Javadoc)
	 * @see com.draterio.mworkorder.mmaint.WorkOrderActionActivity#onActionSelected(com.draterio.mworkorder.mmaint.WorkOrderAction)
	 */
	@Override
	protected final void onActionSelected(WorkOrderAction action) {
		super.onActionSelected(action);

		// The order number is reread from ValueLookup here, and this local hides the woNo field.
		String woNo = ValueLookup.getValue("work_order", "wo_no");

		switch (action) {
		case Accept:
			// isNotRoute false means a route order, handled by WorkOrderRouteActions; the else
			// branch handles separate orders through SeparateWorkOrderActions.
			if (!WorkOrderTypeCheck.isNotRoute(workOrderType))
				WorkOrderRouteActions.acceptWorkOrder(this, woNo);
			else {
				// For a separate order whose number starts with N, assign always runs before
				// accept. For other numbers, assign runs only when the stored objstate equals the
				// work-request state, and accept follows in both cases. An empty woNo makes
				// substring throw.
				String tempwoNo = woNo.substring(0, 1);

				if ("N".equals(tempwoNo))
					SeparateWorkOrderActions.assign(this, woNo);
				else 
				{
					String separateWOOBjState;
					separateWOOBjState = null;
					boolean assign = false;	
					String strsql = "wo_no = " + sqlLiteral(woNo);

					// A work request is assigned before it is accepted.
					if (WorkOrderTypeCheck.isNotRoute(workOrderType))
						separateWOOBjState = DatabaseAccess.getFieldValue("mobile_separate_work_order", "objstate", strsql);
					else
						separateWOOBjState = DatabaseAccess.getFieldValue("mobile_route_work_order", "objstate", strsql);

					if (!StringUtils.isNullOrEmpty(separateWOOBjState) && (WorkFlowStates.workRequest.equals(separateWOOBjState)))
						assign = true;

					if (assign)
						SeparateWorkOrderActions.assign(this, woNo);
				}

				SeparateWorkOrderActions.accept(this, woNo);				
			}
			// onStart reruns updateLayoutState and refreshList, so the buttons and list follow the
			// new state.
			onStart();
			break;
		case OnRoute:
			if (!WorkOrderTypeCheck.isNotRoute(workOrderType))
				WorkOrderRouteActions.setOnRoute(this, woNo);
			else
				SeparateWorkOrderActions.setOnRoute(this, woNo);
			onStart();
			break;
		case OnSite:
			if (!WorkOrderTypeCheck.isNotRoute(workOrderType))
				WorkOrderRouteActions.startOrder(this, woNo);
			else
				SeparateWorkOrderActions.startOrder(this, woNo);
			onStart();
			break;
		case OffHold:
			if (!WorkOrderTypeCheck.isNotRoute(workOrderType))
				WorkOrderRouteActions.setOffHold(this, woNo);
			else
				SeparateWorkOrderActions.releaseHold(this, woNo);
			onStart();
			break;
		case FinishReturnTravel:
			// The second argument is true for route orders, and unlike most cases onStart is not
			// called here.
			confirmKeepOrReturn(this, !WorkOrderTypeCheck.isNotRoute(workOrderType), woNo);
			break;
		case Return:
			// For a route order the overview opens only when returnWorkOrder reports success,
			// while a separate order always opens it; the screen finishes in every case.
			if (!WorkOrderTypeCheck.isNotRoute(workOrderType)) {
				if (WorkOrderRouteActions.returnWorkOrder(this, woNo)) {
					openWorkOrderOverview();
				}
			} else {
				SeparateWorkOrderActions.returnOrder(this, woNo);
				openWorkOrderOverview();
			}
			finish();
			break;
		case Reject:
			// Reject, Suspend and OnHold open a reason screen, and the class passed picks the
			// route or the separate reason form.
			if (!WorkOrderTypeCheck.isNotRoute(workOrderType))
				startRejectActivity(this, RouteWorkOrderReason.class);
			else
				startRejectActivity(this, SeparateWorkOrderReason.class);
			onStart();
			break;
		case Suspend:
			if (!WorkOrderTypeCheck.isNotRoute(workOrderType))
				startSuspendActivity(this, RouteWorkOrderReason.class);
			else
				startSuspendActivity(this, SeparateWorkOrderReason.class);
			onStart();
			break;
		case OnHold:
			if (!WorkOrderTypeCheck.isNotRoute(workOrderType))
				startOnHoldActivity(this, RouteWorkOrderReason.class);
			else
				startOnHoldActivity(this, SeparateWorkOrderReason.class);
			onStart();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 6 is the survey from startSurveyOrNextActivity, and a survey that does not return
		// RESULT_OK leaves the user here. Code 1 is nextActivity; its result 2 is passed on to
		// this screen's caller before finishing, so the screens close together.
		if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			startNewActivityForResult(nextActivity, 1);
		} else if (requestCode == 1) {
			if (resultCode == 2) {
				this.setResult(2);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// go back with smooth animation
		if ((WorkOrderType)AppState.SettingsValues.get("work_order_type") == WorkOrderType.Route) {
			Intent intent = ActivityNavigator.createIntent(this, RouteWorkOrderAction.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			Intent intent = ActivityNavigator.createIntent(this, SeparateWorkOrderPreview.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View view) {
		String strsql = "wo_no = " + sqlLiteral(woNo);
		switch (view.getId()) {
		case R.id.next:
			checkBeforeNext();
			break;
			
		case R.id.action_button1:
			// Each button runs the action that updateButtons assigned to it. The state and the
			// list are then rebuilt directly rather than through onStart.
			performAction(primaryAction);
			this.updateLayoutState();
			refreshList();
			break;
		case R.id.action_button2:
			performAction(secondaryAction);
			this.updateLayoutState();
			refreshList();
			break;
		case R.id.action_button3:
			performAction(tertiaryAction);
			this.updateLayoutState();
			refreshList();
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.work_order_action_menu_list);

		// setListeners must run after setContentView, since it looks up the buttons and the
		// listView that onStart later fills.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);

		nextButton = (Button)findViewById(R.id.next);

		setListeners();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter gives the check object for the tapped row, and openAction decides what to
		// open for it.
		WorkOrderTypeCheck choice = adapter.getAction(position);
		WorkOrderTypeCheck.openAction(this, choice);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Saves the list's scroll position so onResume can restore it after refreshList in onStart
		// has replaced the adapter.
		if (listView != null)
			listState = listView.onSaveInstanceState();
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (listView != null && listState != null)
			listView.onRestoreInstanceState(listState);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();

		finishIfWorkOrderNotExist();

		this.setupActionBar();

		updateLayoutState();
		refreshList();
		helpText = this.getResources().getString(R.string.ScreenDescriptionSeparateWorkOrderAction);
	}

	@Override
	protected void setListeners() {
		primaryButton = ((Button)findViewById(R.id.action_button1));
		secondaryButton = ((Button)findViewById(R.id.action_button2));
		tertiaryButton = ((Button)findViewById(R.id.action_button3));
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		tertiaryButton.setOnClickListener(this);

		listView = (ListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void updateLayoutState() {
		// Retrieve work_order_type
		boolean isAllocatedWorkOrder;
		String strsql;

		// Reloads each state field from the order's row; route orders read work_order_on_hold
		// while separate orders read on_hold. isAllocatedWorkOrder is true when the identity
		// column is null or empty.
		woNo = ValueLookup.getValue("work_order", "wo_no");
		workOrderType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");

		strsql = "wo_no = " + sqlLiteral(woNo);

		if (WorkOrderTypeCheck.isNotRoute(workOrderType)) {
			objState = DatabaseAccess.getFieldValue("mobile_separate_work_order", "objstate", strsql);
			onHold = DatabaseAccess.getFieldValue("mobile_separate_work_order", "on_hold", strsql);
			isAllocatedWorkOrder = StringUtils.isNullOrEmpty(DatabaseAccess.getFieldValue("mobile_separate_work_order", "identity", strsql));
			nextActivity = SeparateWorkOrderReportIn.class;
		} else {
			objState = DatabaseAccess.getFieldValue("mobile_route_work_order", "objstate", strsql);
			onHold = DatabaseAccess.getFieldValue("mobile_route_work_order", "work_order_on_hold", strsql);
			isAllocatedWorkOrder = StringUtils.isNullOrEmpty(DatabaseAccess.getFieldValue("mobile_route_work_order", "identity", strsql));
			nextActivity = RouteWorkOrderReportIn.class;            
		}		

		// Editing is blocked in the work-request state (case-sensitive match), in the assigned and
		// work-done states (case-insensitive), and while the on_hold value equals the on-hold
		// database value.
		boolean isEditable = !WorkFlowStates.workRequest.equals(objState)
				&& !WorkFlowStates.assigned.equalsIgnoreCase(objState)
				&& !WorkFlowStates.workDone.equalsIgnoreCase(objState)
				&& !WorkOrderOnHoldEnumeration.onHold.getDatabaseValue().equals(onHold); 

		AppState.SettingsValues.put("work_order_editable", Boolean.valueOf(isEditable));

		String temp1 = objState;
		String temp2 = onHold;
		WorkOrderType temp3 = workOrderType;
		boolean temp4;
		String didReturn;
		if (WorkOrderTypeCheck.isNotRoute(workOrderType))
		{
			strsql = "wo_no="  + sqlLiteral(ValueLookup.getValue("work_order", "wo_no"));
			
			didReturn = DatabaseAccess.getFieldValue("mobile_separate_work_order", "return_travel", strsql);
			// temp4 is true only when return_travel equals the returned value, and it tells
			// updateButtons whether return travel is already recorded.
			temp4 = MobmgrWoReturnTravelEnumeration.returned.getValue().equals(didReturn);			
		}
		else {
			strsql = "wo_no="  + sqlLiteral(ValueLookup.getValue("work_order", "wo_no"));

			didReturn = DatabaseAccess.getFieldValue("mobile_route_work_order", "return_travel", strsql);
			temp4 = MobmgrWoReturnTravelEnumeration.returned.getValue().equals(didReturn);
		}
		updateButtons(temp1, temp2, isAllocatedWorkOrder, temp4);

		// decide to display next button or not
		// do not display next button if its a allocated work order
		if ( WorkOrderTypeCheck.isStarted(objState) && 
				!WorkOrderTypeCheck.isQuestionnaireOrOnHold(onHold) && 
				!((Boolean) AppState.SettingsValues.get("is_allocated_work_order")).booleanValue()){
			// Reached only when the order is started, is not in questionnaire or on-hold status,
			// and the is_allocated_work_order setting is false. That setting must be present,
			// because its Boolean is unboxed without a null check.
			nextButton.setOnClickListener(this);
			nextButton.setVisibility(View.VISIBLE);
		}else 
			nextButton.setVisibility(View.GONE);
	}	
}
