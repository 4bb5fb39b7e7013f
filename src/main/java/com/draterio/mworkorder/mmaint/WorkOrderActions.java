/*
 * Shows the action menu for the work order whose number is held in ValueLookup under
 * "work_order"/"wo_no", and lets the user move that order through its workflow. onCreate binds the
 * views. onStart re-reads the state, on-hold flag and identity from the route or separate work
 * order table, depending on the work order type setting. It then refreshes the record count under
 * each button, picks coloured or grey icons and decides which state buttons are visible. onClick
 * sends taps to sub-screens, gated by the flags onStart computed, or to survey launching and
 * onActionSelected, whose results return through onActivityResult.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTravelEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration$Enum;
import com.obtanex.mobile.enumeration.WorkOrderOnHoldEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen behind the work order actions layout; primaryButton, secondaryButton, tertiaryButton,
 * nextActivity, mLayout and helpText are not declared here, so they come from the parent activity
 * and are only assigned here.
 */
public class WorkOrderActions extends WorkOrderActionActivity implements View.OnClickListener {

	/**
	 * Set on every onStart from the work_order_type setting; it chooses the table queried, the
	 * helper class used for each action, and whether the measures button exists at all.
	 */
	private Boolean isRoute = false;

	private ViewGroup stateButtonsLayout;
	private Button materialsButton;
	private Button expensesButton;
	private Button attachCameraButton;
	private Button toolsButton;
	private Button picturesButton;
	private Button timeButton;
	private Button measuresButton;
	private Button purchaseRequestButton;
	private Button newWorkOrderButton;
	private Button woLogButton;
	private Button operationsButton;
	private Button reportButton;
	private Button nextButton;

	/**
	 * Captured in onStart; allPlannedMaterialsIssued reads this field rather than ValueLookup, so
	 * it depends on onStart having run first.
	 */
	private String workOrderNo;
	/**
	 * Number of surveys matching the current workflow stage, reset to zero on each onStart; zero
	 * gives the questionnaire button a grey icon.
	 */
	private int questionnaireCount = 0;
	private String objState;
	private String onHoldState;
	/**
	 * False in the assigned or work-done states or while on hold; it gates the expenses, pictures,
	 * time, purchase request, log and measures taps. It stays null until onStart runs, and onClick
	 * unboxes it.
	 */
	private Boolean actionsEnabled;
	/**
	 * True when the on-hold column holds either BoolStrings.flagOn or the database value of the
	 * onHold enumeration, so both encodings count as on hold.
	 */
	private Boolean isOnHold;

	/**
	 * Returns the value as a quoted SQL string literal
	 *
	 * @param value				The value to quote
	 * @return					The quoted literal
	 */
	private static String sqlLiteral(final String value) {
		// sqlEscapeString wraps the text in single quotes and doubles any embedded quote, so
		// O'Neil becomes 'O''Neil'; String.valueOf turns a null value into the text null before
		// quoting.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Runs a count query and returns the value of its count column
	 *
	 * @param sql				The count query
	 * @return					The number of records
	 */
	private static int countRecords(final String sql) {
		// The query must alias its count column as "count"; a null or empty column value leaves
		// the result at 0, while non-numeric text makes parseInt throw.
		Cursor cursor = DatabaseAccess.rawQuery(sql.toString(), null);
		String recordCountStr = StringUtils.getColumnValue(cursor, "count");			
		int recordCount = 0;
		if (!StringUtils.isNullOrEmpty(recordCountStr))
			recordCount = Integer.parseInt(recordCountStr);		
		return recordCount;
	}

	/**
	 * removes everything from the first line break of a button's text
	 *
	 * @param button				The button to modify
	 *
	 */
	private static void trimButtonText(final Button button) {	

		// if there's a line return, trim everything from that line return
		if ( button.getText().toString().indexOf(System.getProperty("line.separator")) > 0 ) {
			// Needed because onStart runs again after every action and on each return to the
			// screen; without trimming, each pass would add another count line. For example,
			// "Materials", a line break and " (3)" goes back to "Materials". A separator at index
			// 0 is not trimmed, because the test is greater than zero.
			button.setText(button.getText().toString().substring(0, button.getText().toString().indexOf(System.getProperty("line.separator"))));
		}		
	}

	/**
	 * Set the icon for a button
	 */
	private void setButtonIcon(final Button button, final int resource) {
		// Places the drawable in the top slot, so the icon sits above the button text, with no
		// left, right or bottom drawable.
		button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resource), null, null);
	}

	/**
	 * Starts the given activity
	 *
	 * @param cls				The activity class to start
	 */
	private void openActivity(final Class<?> cls) {
		startActivity(ActivityNavigator.createIntent(this, cls));		
	}

	/**
	 * appends a line break and the supplied numeric value in parenthesis to the end of a button's text
	 *
	 * @param button				The button to modify
	 * @param recordCount			The number of records
	 *
	 */
	private static void appendButtonCount(final Button button, final int recordCount) {		
		// For example, text "Time" with count 4 becomes "Time", a line break, then " (4)";
		// trimButtonText strips it off again on the next onStart.
		button.setText(button.getText() + System.getProperty("line.separator") + " (" + recordCount + ")");
	}	

	/**
	 * Called when the activity is first created. This is where you should do all of your normal
	 * static setup: create views, bind data to lists, and so on. This method is passed a Bundle object
	 * containing the activity's previous state, if that state was captured. Always followed by
	 * onStart().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.work_order_actions);
		mLayout = (ViewGroup) findViewById(R.id.table_layout);

		materialsButton = (Button) findViewById(R.id.wo_actions__materials);
		expensesButton = (Button) findViewById(R.id.wo_actions__expenses);
		attachCameraButton = (Button) findViewById(R.id.wo_actions__Questionnaire);
		toolsButton = (Button) findViewById(R.id.wo_actions__toolsFacilities);
		picturesButton = (Button) findViewById(R.id.wo_actions__pictures);
		timeButton = (Button) findViewById(R.id.wo_actions__time);
		measuresButton = (Button) findViewById(R.id.wo_actions__measures);
		purchaseRequestButton = (Button) findViewById(R.id.wo_actions__purchaseRequest);
		newWorkOrderButton = (Button) findViewById(R.id.wo_actions__newWorkOrder);
		woLogButton = (Button) findViewById(R.id.wo_actions__woLog);
		operationsButton = (Button) findViewById(R.id.wo_actions__operations);
		reportButton = (Button) findViewById(R.id.wo_actions__woReport);
		nextButton = (Button) findViewById(R.id.next);
		stateButtonsLayout = (ViewGroup) findViewById(R.id.wo_action_state_buttons);
		primaryButton = (Button) findViewById(R.id.action_button1);
		secondaryButton = (Button) findViewById(R.id.action_button2);
		tertiaryButton = (Button) findViewById(R.id.action_button3);
	}

	/**
	 * This function will be called after the activity is displayed. This is where you
	 * normally see the activity's view.
	 */
	@Override
	public void onStart() {

		super.onStart();
		finishIfWorkOrderNotExist();
		boolean identityMissing;
		// Any value other than Route, including a missing setting, takes the separate work order
		// branch.
		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		if (workOrderType == WorkOrderType.Route) {
			isRoute = true;
			nextActivity = RouteWorkOrderReportIn.class;
			objState = DatabaseAccess.queryValue("mobile_route_work_order", "objstate", "wo_no="
					+ sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
			onHoldState = DatabaseAccess.queryValue("mobile_route_work_order", "work_order_on_hold", "wo_no="
					+ sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
			String identity = DatabaseAccess.queryValue("mobile_route_work_order", "identity", "wo_no="
					+ sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
			identityMissing = StringUtils.isNullOrEmpty(identity);

		} else {

			isRoute = false;
			nextActivity = SeparateWorkOrderReportIn.class;
			objState = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", "wo_no="
					+ sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
			onHoldState = DatabaseAccess.queryValue("mobile_separate_work_order", "on_hold", "wo_no="
					+ sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
			String identity = DatabaseAccess.queryValue("mobile_separate_work_order", "identity", "wo_no="
					+ sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
			identityMissing = StringUtils.isNullOrEmpty(identity);
		}

		// The route table reads column work_order_on_hold and the separate table reads on_hold,
		// but either encoding is accepted from both.
		isOnHold = (BoolStrings.flagOn.equals(onHoldState) || WorkOrderOnHoldEnumeration.onHold.getDatabaseValue().equals(
				onHoldState));

		// trim the button text to get rid of the match counts
		trimButtonText(materialsButton);
		trimButtonText(expensesButton);
		trimButtonText(toolsButton);
		trimButtonText(picturesButton);
		trimButtonText(timeButton);
		trimButtonText(purchaseRequestButton);
		trimButtonText(newWorkOrderButton);
		trimButtonText(woLogButton);
		trimButtonText(operationsButton);
		trimButtonText(reportButton);

		// The questionnaire text is always trimmed, but measures only for separate orders; route
		// orders never get a measures count appended and hide that button below.
		trimButtonText(attachCameraButton);
		if (!isRoute)
			trimButtonText(measuresButton);

		workOrderNo = ValueLookup.getValue("work_order", "wo_no");
		// One quoted clause is shared by most of the counts below.
		String whereClause = "wo_no = " + sqlLiteral(workOrderNo);
		appendButtonCount(materialsButton, DatabaseAccess.count("mobile_material_requisition_line", whereClause));
		appendButtonCount(expensesButton, DatabaseAccess.count("mobile_expenses", whereClause));
		appendButtonCount(toolsButton, DatabaseAccess.count("mobile_tool_facility", whereClause));
		appendButtonCount(picturesButton, DatabaseAccess.count("mobile_work_order_picture", whereClause));
		// Time reports are counted with the filter WorkOrderUtils builds for the order number, not
		// the plain wo_no clause used by the other tables.
		appendButtonCount(timeButton, DatabaseAccess.count("mobile_time_report", WorkOrderUtils.buildWorkOrderFilter(workOrderNo)));
		appendButtonCount(purchaseRequestButton,
				DatabaseAccess.count("mobile_purch_req_line", whereClause));
		appendButtonCount(woLogButton,
				DatabaseAccess.count("mobile_work_order_log", whereClause));
		// Count the operations of the work order
		StringBuilder sql = new StringBuilder();
		// Joins operations to maintenance organizations on contract and org_code, so an operation
		// whose organization row is absent locally is not counted. For example, three operations
		// with one unknown org_code show " (2)".
		sql.append("select count(*) as count from ");	
		sql.append("mobile_operation,");
		sql.append("maintenance_organization where ");
		sql.append("wo_no").append(" = " + sqlLiteral(ValueLookup.getValue("work_order", "wo_no"))+" and ");			
		sql.append("mobile_operation.").append("contract=").append("maintenance_organization.").append("contract and ");
		sql.append("mobile_operation.").append("org_code=").append("maintenance_organization.").append("org_code");
		appendButtonCount(operationsButton,
				countRecords(sql.toString()));

		// Check for questionnaires
		questionnaireCount = 0;
		// A null stage from toSurveyWorkFlow means the current state has no survey stage; the
		// count then stays 0 and the questionnaire icon goes grey below.
		SurveyMobileWorkFlowEnumeration$Enum workFlow = WorkFlowStates.toSurveyWorkFlow(objState);
		if (workFlow != null) {
			ArrayList<?> surveyIds = SurveyRunner.findMatchingSurveyIds(ValueLookup.getValue("work_order", "wo_no"),
					workFlow, null, null, null, null);
			if (surveyIds != null)
				questionnaireCount = surveyIds.size();
		}
		appendButtonCount(attachCameraButton, questionnaireCount);		
		if (!isRoute)
			appendButtonCount(measuresButton, countEquipmentObjects());

		// In ASSIGNED or WORKDONE state or when on hold we have restricted actions
		if (WorkFlowStates.assigned.equals(objState) || WorkFlowStates.workDone.equals(objState) || isOnHold) {
			actionsEnabled = false;
			setButtonIcon(expensesButton, R.drawable.expenses_grey);
			setButtonIcon(timeButton, R.drawable.time_grey);
			setButtonIcon(picturesButton, R.drawable.pictures_black);
			setButtonIcon(purchaseRequestButton, R.drawable.purch_req_grey);
			setButtonIcon(measuresButton, R.drawable.measures_grey);
			setButtonIcon(woLogButton, R.drawable.log_grey);
		} else {
			actionsEnabled = true;
			setButtonIcon(expensesButton, R.drawable.expenses);
			setButtonIcon(timeButton, R.drawable.time);
			setButtonIcon(picturesButton, R.drawable.pictures);
			setButtonIcon(purchaseRequestButton, R.drawable.purch_req);
			setButtonIcon(measuresButton, R.drawable.measures);
			setButtonIcon(woLogButton, R.drawable.log);
			if(MobileFeatures.isManageMobileOperationsEnabled())
				setButtonIcon(operationsButton, R.drawable.operations);
		}

		// Being on hold greys a second set of buttons, which onClick gates with isOnHold instead
		// of actionsEnabled.
		if (isOnHold) {
			setButtonIcon(attachCameraButton, R.drawable.question_grey);
			setButtonIcon(toolsButton, R.drawable.tools_grey);
			setButtonIcon(materialsButton, R.drawable.materials_grey);
			setButtonIcon(newWorkOrderButton, R.drawable.new_work_orders_grey);
			if(MobileFeatures.isManageMobileOperationsEnabled())
				setButtonIcon(operationsButton, R.drawable.operation_grey);
		} else {
			setButtonIcon(attachCameraButton, R.drawable.question);
			setButtonIcon(toolsButton, R.drawable.tools);
			setButtonIcon(materialsButton, R.drawable.materials);
			setButtonIcon(newWorkOrderButton, R.drawable.new_work_order);
			if(MobileFeatures.isManageMobileOperationsEnabled())
				setButtonIcon(operationsButton, R.drawable.operations);
		}

		// Use grey icons if no objects are found
		if (questionnaireCount == 0)
			setButtonIcon(attachCameraButton, R.drawable.question_grey);
		// Separate orders with no measurement parameters reuse the grey question icon;
		// countEquipmentObjects queries again here rather than reusing the earlier count.
		if (isRoute)
			measuresButton.setVisibility(View.GONE);
		else
			if (countEquipmentObjects() == 0)
				setButtonIcon(measuresButton, R.drawable.question_grey);
		if(MobileFeatures.isManageWoReportEnabled())
			setButtonIcon(reportButton, R.drawable.wo_report);

		// Button logic
		boolean returnTravel;
		// Return travel is on only when the column text equals the returnTravel enumeration value;
		// a null or other value means false.
		if (workOrderType == WorkOrderType.Route) {
			String returnTravelStr = DatabaseAccess.queryValue("mobile_route_work_order", "return_travel", "wo_no="
					+ sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
			returnTravel = MobmgrWoReturnTravelEnumeration.returnTravel.getValue().equals(returnTravelStr);
		} else {
			String returnTravelStr = DatabaseAccess.queryValue("mobile_separate_work_order", "return_travel", "wo_no="
					+ sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
			returnTravel = MobmgrWoReturnTravelEnumeration.returnTravel.getValue().equals(returnTravelStr);
		}
		// The visibility rules below run after updateButtons, so they decide the final visibility
		// of the state buttons.
		updateButtons(objState, onHoldState, identityMissing, returnTravel);

		// On hold leaves only the primary button as updateButtons set it; started shows only the
		// next button; every other state shows all three state buttons. Example: assigned and not
		// on hold gives primary visible, secondary visible and tertiary hidden by the last rule.
		if (isOnHold) {
			secondaryButton.setVisibility(View.GONE);
			tertiaryButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		} else if (WorkFlowStates.started.equals(objState)) {
			primaryButton.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.GONE);
			tertiaryButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.VISIBLE);
			tertiaryButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
		}

		// Work done overrides the branch above: only the primary button remains, even when the
		// order is on hold.
		if (WorkFlowStates.workDone.equals(objState)) {
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
			tertiaryButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}

		// special work flows
		if (WorkFlowStates.workRequest.equals(objState) || WorkFlowStates.assigned.equals(objState))
			tertiaryButton.setVisibility(View.GONE);

		helpText = getResources().getString(R.string.ScreenDescriptionHome);
	}

	/**
	 * Checks the operations and time reports of the work order before starting the report-in flow
	 */
	final void confirmAndStart() {
		// The checks run in order. Open operations only show a message and stop. Missing time
		// reports show a warning whose OK is handled by WorkOrderActionClickListener. Only when
		// both checks pass does the survey start directly.
		final String workOrderNo = ValueLookup.getValue("work_order", "wo_no");

		if (!WorkOrderValidator.allOperationsDone(workOrderNo))
			DialogHelper.showMessage("", getResources().getString(R.string.OpenOperationsExistForWorkOrder),
					getResources().getString(R.string.OK), null, null, null, this);
		else if (!WorkOrderValidator.canSignWorkOrder(workOrderNo))
			DialogHelper.showMessage(
					getResources().getString(R.string.DialogWarning),
					getResources().getString(R.string.NoTimeReportsForWorkOrder),
					getResources().getString(R.string.OK),
					new WorkOrderActionClickListener(this, workOrderNo), null, null, this);
		else
			startSurvey(workOrderNo);
	}

	/**
	 * Receives both the Yes and No answers of the unissued-materials dialog opened from the next
	 * button.
	 */
	DialogInterface.OnClickListener dialogListener = new WorkOrderActionsClickListener(this);

	@Override
	protected final void onActionSelected(WorkOrderAction action) {		
		super.onActionSelected(action);

		// Every branch except Return and FinishReturnTravel calls onStart afterwards, so the
		// state, counts, icons and visible buttons are re-read after the action; Return finishes
		// the screen instead.
		String orderNo = ValueLookup.getValue("work_order", "wo_no");
		switch (action) {
		case Reject:
			startRejectActivity(this, SeparateWorkOrderReason.class);
			onStart();
			break;
		case Accept:
			if (isRoute) {
				WorkOrderRouteActions.acceptWorkOrder(this, orderNo);
			} else {
				// Numbers starting with N are assigned automatically; other orders are assigned
				// only while in the work request state, and accept runs in both cases. An empty
				// number would make substring throw.
				if (!"N".equals(orderNo.substring(0, 1))) {
					// This local shadows the objState field, so the field keeps its value until
					// onStart re-reads it.
					String objState;
					if (isRoute) {
						objState = DatabaseAccess
								.queryValue("mobile_route_work_order", "objstate", "wo_no = " + sqlLiteral(orderNo));
					} else {
						objState = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", "wo_no = "
								+ sqlLiteral(orderNo));
					}
					boolean workRequestOrder = (!StringUtils.isNullOrEmpty(objState) && WorkFlowStates.workRequest.equals(objState));
					if (workRequestOrder) {
						SeparateWorkOrderActions.assign(this, orderNo);
					}
				} else {
					// Automatic assignment for auto created work orders
					SeparateWorkOrderActions.assign(this, orderNo);
				}
				SeparateWorkOrderActions.accept(this, orderNo);
			}
			onStart();
			break;
		case Return:
			if (isRoute)
				WorkOrderRouteActions.returnWorkOrder(this, orderNo);
			else
				SeparateWorkOrderActions.returnOrder(this, orderNo);
			finish();
			break;
		case Suspend:
			startSuspendActivity(this, SeparateWorkOrderReason.class);
			onStart();
			break;
		case OnRoute:
			if (isRoute)
				WorkOrderRouteActions.setOnRoute(this, orderNo);
			else
				SeparateWorkOrderActions.setOnRoute(this, orderNo);
			onStart();
			break;
		case FinishReturnTravel:
			// This branch calls no onStart here, so any refresh depends on confirmKeepOrReturn.
			confirmKeepOrReturn(this, isRoute, orderNo);
			break;
		case OnSite:
			if (isRoute)
				WorkOrderRouteActions.startOrder(this, orderNo);
			else
				SeparateWorkOrderActions.startOrder(this, orderNo);
			onStart();
			break;
		case OffHold:
			if (isRoute)
				WorkOrderRouteActions.setOffHold(this, orderNo);
			else
				SeparateWorkOrderActions.releaseHold(this, orderNo);
			onStart();
			break;
		case OnHold:
			startOnHoldActivity(this, SeparateWorkOrderReason.class);
			onStart();
			break;
		default:
			break;
		}
	}

	/**
	 * A survey for the completed-before-wizard stage is started with request code 3, and
	 * onActivityResult moves on to nextActivity when it returns OK. Without one, nextActivity
	 * starts directly with request code 1.
	 */
	void startSurvey(final String woId) {
		// Launch survey controller, however check to make sure there are surveys available
		Intent intent = SurveyRunner.createIntent(this, woId, SurveyMobileWorkFlowEnumeration.completedBeforeWizard);
		if (intent != null) {
			startActivityForResult(intent, 3);
		} else {
			startNewActivityForResult(nextActivity, 1);
		}
	}

	/**
	 * When a survey exists for the action, it runs with request code 3, and a successful result
	 * leads onActivityResult to open nextActivity rather than to call onActionSelected. Without a
	 * survey, the action runs at once and the layout is refreshed.
	 */
	private void startSurveyOrProceed(final WorkOrderAction action) {
		// Launch survey controller, however check to make sure there are surveys available
		Intent intent = SurveyRunner.createIntentForAction(this, ValueLookup.getValue("work_order", "wo_no"), action);
		if (intent != null) {
			startActivityForResult(intent, 3);
		} else {
			onActionSelected(action);
			refreshLayout();
		}
	}

	// counts the measurement parameters of the separate work order's equipment object
	private int countEquipmentObjects() {
		// Route orders return 0 without querying. Separate orders look up the order's mch_code and
		// count equipment_object_param rows with that code; a missing mch_code is quoted as the
		// text null and matches nothing.
		int equipmentObjectCount = 0;
		if (!isRoute) {			
			String otherTableWhereClause = " where equipment_object_param.mch_code = " + sqlLiteral(DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code", "wo_no=" + sqlLiteral(ValueLookup.getValue("work_order", "wo_no"))));
			equipmentObjectCount = countRecords("select count(*) as count from " + "equipment_object_param"
					+ otherTableWhereClause);
		}
		return equipmentObjectCount;
	}

	// checks that no material line has qty_req > qty_issued
	private boolean allPlannedMaterialsIssued() {
		// max() always yields one row, whose value is null when no line still needs material, so
		// rowid stays empty and the result is true. Example: a line with qty_req 5 and qty_issued
		// 3 gives a non-null row id, so the result is false. The cursor is closed in finally even
		// if the query throws after opening.
		String rowid = "";
		Cursor cursor = null;
		boolean returnval = false;
		String woNo = workOrderNo;
		try {
			cursor = DatabaseAccess.query(
					"select max(metrix_row_id) from mobile_material_requisition_line where wo_no= " + sqlLiteral(woNo)
					+ " and qty_req > qty_issued ", null);			
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					rowid = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			if (StringUtils.isNullOrEmpty(rowid)) {
				returnval = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return returnval;
	}

	/**
	 * Called when an activity you launched exits, giving you the requestCode you started it with, the resultCode it returned, and any
	 * additional data from it. The resultCode will be RESULT_CANCELED if the activity explicitly returned that, didn't return any
	 * result, or crashed during its operation.
	 * 
	 * You will receive this call immediately before onResume() when your activity is re-starting.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Survey results under request code 3 bypass the parent handler; every other code reaches
		// it first. A result code 2 from the report-in screen is passed up with setResult and
		// closes this screen too.
		if(requestCode != 3) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == 3 && resultCode == RESULT_OK) {
			startNewActivityForResult(nextActivity, 1);
		} else if (requestCode == 1 && resultCode == 2) {
			setResult(2);
			finish();
		}
	}

	/*
	 * Event method triggered when a View that has an Android:onClick handler set onto it, is clicked by the user (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// Taps on buttons greyed in onStart do nothing, because each case tests the same flag that
		// chose the grey icon.
		switch (v.getId()) {

		case R.id.action_button1:
			startSurveyOrProceed(primaryAction);
			break;
		case R.id.action_button2:
			startSurveyOrProceed(secondaryAction);
			break;
		case R.id.action_button3:
			startSurveyOrProceed(tertiaryAction);
			break;

		case R.id.wo_actions__materials:
			// While on hold the tap is ignored; in the assigned or work-done states the
			// requisition list opens instead of the material actions screen.
			if (!isOnHold) {
				if (!WorkFlowStates.assigned.equals(objState) && !WorkFlowStates.workDone.equals(objState))
					openActivity(WorkOrderMaterialActions.class);
				else
					openActivity(WorkOrderMaterialReqList.class);
			}
			break;
		case R.id.wo_actions__expenses:
			if (actionsEnabled)
				openActivity(WorkOrderExpenses.class);
			break;
		// Nothing opens when the state has no survey stage or SurveyRunner returns no intent.
		case R.id.wo_actions__Questionnaire:
			// open the questionnaire based on the current work flow state
			if (!isOnHold) {
				SurveyMobileWorkFlowEnumeration$Enum workFlow = WorkFlowStates.toSurveyWorkFlow(objState);
				if (workFlow != null) {
					Intent intent = SurveyRunner.createIntent(this, ValueLookup.getValue("work_order", "wo_no"), workFlow);
					if (intent != null)
						startActivity(intent);
				}
			}
			break;
		case R.id.wo_actions__toolsFacilities:
			if (!isOnHold)
				openActivity(WorkOrderToolsAndFacilitiesList.class);
			break;
		case R.id.wo_actions__pictures:
			if (actionsEnabled)
				openActivity(WorkOrderAttachment.class);
			break;
		case R.id.wo_actions__time:
			if (actionsEnabled)
				openActivity(WorkOrderTimeReport.class);
			break;
		case R.id.wo_actions__purchaseRequest:
			if (actionsEnabled)
				openActivity(WorkOrderPurchaseRequest.class);
			break;
		case R.id.wo_actions__newWorkOrder:
			if (!isOnHold) {
				Intent intent = ActivityNavigator.createIntent(this, NewWorkOrderWizard.class);
				// An empty parent number is passed, so the wizard starts without a parent work
				// order.
				intent.putExtra("PARAM_PARENT_WO_NO", "");
				startActivity(intent);
			}
			break;
		case R.id.next:
			// When any planned material is still unissued, a Yes/No dialog is shown and
			// dialogListener decides what follows; otherwise the operation and time checks run.
			if (allPlannedMaterialsIssued())
				confirmAndStart();
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderActions.this);
				builder.setMessage(R.string.NotAllPlannedMaterialsIssued)
				.setPositiveButton(getResources().getString(R.string.Yes), dialogListener)
				.setNegativeButton(getResources().getString(R.string.No), dialogListener).show();
			}
			break;
		case R.id.wo_actions__woLog:			
			if (actionsEnabled)
				openActivity(WorkOrderJournalList.class);			
			break;
		case R.id.wo_actions__operations:
			if(!isOnHold && MobileFeatures.isManageMobileOperationsEnabled()){
				openActivity(WorkOrderOperationsList.class);
			}
			break;
		case R.id.wo_actions__measures:
			// The setting init_From_Home_Screen is cleared even when no screen opens. Only
			// separate orders with at least one measurement parameter reach ObjectMeasures. It
			// receives mch_code and contract both as data source parameters and through the
			// equipment_object values in ValueLookup, with the measures filter set to SHOW_ALL.
			if (actionsEnabled) {
				AppState.SettingsValues.put("init_From_Home_Screen", false);
				// launch objects measures activity
				WorkOrderType workOrderType = (WorkOrderType)AppState.SettingsValues.get("work_order_type"); 
				int equipmentObjectCount = countEquipmentObjects();
				if (workOrderType == WorkOrderType.Separate && equipmentObjectCount > 0) {
					String mch_code = DatabaseAccess.queryValue(
							"mobile_separate_work_order", "mch_code", "wo_no=" + 
							sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
					String mch_code_contract = DatabaseAccess.queryValue(
							"mobile_separate_work_order", "mch_code_contract", "wo_no=" + 
							sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));

					HashMap<String, Object> dataSourceParams=new HashMap<String, Object>();
					dataSourceParams.put("mch_code",mch_code);
					dataSourceParams.put("contract",mch_code_contract);
					ValueLookup.setValue("equipment_object", "mch_code", mch_code);
					ValueLookup.setValue("equipment_object", "contract", mch_code_contract);
					final String FILTER_LEVEL_NO_FILTER = "SHOW_ALL";
					AppState.SettingsValues.put("Obj_Measures_Filter", FILTER_LEVEL_NO_FILTER);
					startActivity(ActivityNavigator.createIntentWithParameters(this, ObjectMeasures.class, OperationType.SELECT, dataSourceParams));
				}
			}
			break;
		default:
			// Views not handled here go to the parent's onClick.
			super.onClick(v);
			break;
		}

	}

	@Override
	protected void setListeners() {
		// The measures listener is registered only when isRoute is false at the moment this runs;
		// the three state buttons and next share this activity as listener.
		materialsButton.setOnClickListener(this);
		expensesButton.setOnClickListener(this);
		attachCameraButton.setOnClickListener(this);
		toolsButton.setOnClickListener(this);
		picturesButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		purchaseRequestButton.setOnClickListener(this);
		newWorkOrderButton.setOnClickListener(this);
		woLogButton.setOnClickListener(this);
		operationsButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		if (!isRoute)
			measuresButton.setOnClickListener(this);
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		tertiaryButton.setOnClickListener(this);
	}

}
