/*
 * Shows a reason form for putting a route work order on hold, suspending it, or rejecting/aborting
 * it, and records the chosen reason before the workflow change. The ACTION intent extra picks
 * which reason types the spinner offers and which title and description are shown. On save, a
 * reason code is required; a survey may run first, and its result comes back through
 * onActivityResult with request code 3. completeAction then writes the reason and state values
 * through WorkOrderRouteActions and closes the screen or returns to the overview. The entered code
 * and note are kept in fields so onStart can put them back after the survey.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.WorkOrderOnHoldEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableDescriptor;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.SpinnerItem;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RouteWorkOrderReason extends CustomizableActivity implements View.OnClickListener {

	/**
	 * View references are looked up once in onCreate; setInputsEnabled and updateLayoutState use
	 * them, so they must not run before onCreate.
	 */
	private Button saveButton;
	private TextView titleView;
	private TextView descriptionView;
	private EditText reasonNoteEdit;
	private Spinner reasonTypeSpinner;
	private LinearLayout reasonTypeContainer;
	Spinner reasonCodeSpinner;
	/**
	 * Copies of the entered reason code and note, taken just before the survey starts so
	 * putFieldValues can restore them when onStart runs again after the survey.
	 */
	String reasonCode;
	String reasonNote;

	/**
	 * Writes the saved reason code and note back into the bound views; before any save both are
	 * null. Any failure is only traced, so a missing view does not stop the screen from starting.
	 */
	final void putFieldValues() {
		try {

			ViewBinder.setValue(R.id.mobile_route_work_order__reason_code, mLayout, reasonCode);
			ViewBinder.setValue(R.id.mobile_route_work_order__reason_note, mLayout, reasonNote);

		}
		catch (Exception e) {
			traceError(e);
		}
	}

	private void setInputsEnabled(boolean enabled) {
		reasonTypeSpinner.setEnabled(enabled);
		reasonCodeSpinner.setEnabled(enabled);
		reasonNoteEdit.setEnabled(enabled);
		saveButton.setEnabled(enabled);
	}

	/**
	 * Returns the value of the selected reason type item ("rejected", "suspend" or
	 * "work_order_on_hold"). If the spinner gives no value, including when reading it throws, the
	 * ACTION extra is mapped to the same strings; for example, Suspend gives "suspend". An unknown
	 * or absent action gives null.
	 */
	final String getReasonType() {
		String selectedValue = null;

		try {
			selectedValue = ViewBinder.getSelectedValue(reasonTypeSpinner);
		}
		catch (Exception ex) {

		}

		if (selectedValue == null && getIntent().hasExtra("ACTION")) {

			WorkOrderAction action = (WorkOrderAction) getIntent().getExtras().get("ACTION");
			if (action != null) {
				if (action == WorkOrderAction.Suspend) {
					selectedValue = "suspend";
				}
				else if (action == WorkOrderAction.OnHold) {
					selectedValue = "work_order_on_hold";
				}
				else if (action == WorkOrderAction.Reject) {
					selectedValue = "rejected";
				}
			}
		}
		return selectedValue;
	}

	/**
	 * Turns the reason type string back into a WorkOrderAction; null or any other string gives
	 * WorkOrderAction.Null, which completeAction treats as "no update, just finish".
	 */
	private WorkOrderAction getAction() {
		String reasonType = getReasonType();
		WorkOrderAction action = WorkOrderAction.Null;

		if ("rejected".equals(reasonType)) {
			action = WorkOrderAction.Reject;

		}
		else if ("suspend".equals(reasonType)) {
			action = WorkOrderAction.Suspend;
		}
		else if ("work_order_on_hold".equals(reasonType)) {
			action = WorkOrderAction.OnHold;
		}
		return action;
	}

	// Returns the reason code lookup of the form, filtered by the selected reason type
	static TableDescriptor getReasonCodeLookup(RouteWorkOrderReason reason) {
		// Uses only the first transaction whose items list is not null; if that transaction has no
		// "reason_code" column, null is returned and later transactions are not searched.
		if (reason.mFormDef == null || reason.mFormDef.transactions == null) {
			return null;
		}

		Iterator transactionIterator = reason.mFormDef.transactions.iterator();
		TableTransaction transaction;
		do {
			if (!transactionIterator.hasNext()) {
				return null;
			}
			transaction = (TableTransaction) transactionIterator.next();
		} while (transaction.items == null);

		Iterator columnIterator = transaction.items.iterator();
		ColumnInfo column;
		do {
			if (!columnIterator.hasNext()) {
				return null;
			}
			column = (ColumnInfo) columnIterator.next();
		} while (!"reason_code".equals(column.columnName));

		// Changes the shared lookup definition itself, so any later use of this column's lookup
		// sees the reason type that is current now.
		column.lookupDef.ownerColumn = reason.getReasonType();
		return column.lookupDef;
	}

	/**
	 * Reads the values from the layout rather than the reasonCode/reasonNote fields, so after a
	 * survey it relies on putFieldValues having restored them. The three action blocks exclude
	 * each other because action holds a single value.
	 */
	private void completeAction() {
		String outerWorkOrderNo = ViewBinder.getValue(R.id.mobile_route_work_order__wo_no, mLayout);
		String reasonCode = ViewBinder.getValue(R.id.mobile_route_work_order__reason_code, mLayout);
		String reasonNote = ViewBinder.getValue(R.id.mobile_route_work_order__reason_note, mLayout);

		final WorkOrderAction action = getAction();

		// On hold goes through acceptWorkOrderWithValues, while suspend and reject below go
		// through setOnRouteWithValues; each also passes the workflow state the order should end
		// in.
		if (action == WorkOrderAction.OnHold) {

			//values specified for route work order
			HashMap<String, Object> values = new HashMap<String, Object>();
			values.put("work_order_on_hold", WorkOrderOnHoldEnumeration.onHold.getDatabaseValue());
			values.put("reason_code", reasonCode);
			values.put("reason_note", reasonNote);
			values.put("mobile_trans_date", Preferences.currentDateTime("date_time_format_with_seconds", true));
			WorkOrderRouteActions.acceptWorkOrderWithValues(RouteWorkOrderReason.this, outerWorkOrderNo, values, WorkOrderAction.OnHold, WorkFlowStates.onHold);
		}
		if (action == WorkOrderAction.Suspend) {

			//values specified for route work order
			HashMap<String, Object> values = new HashMap<String, Object>();
			values.put("suspend", "TRUE");
			values.put("objstate", WorkFlowStates.accepted);
			values.put("reason_code", reasonCode);
			values.put("reason_note", reasonNote);
			// act_done is put in as an explicit null so that the suspend update carries a value
			// for that column.
			values.put("act_done", null);
			values.put("mobile_trans_date", Preferences.currentDateTime("date_time_format_with_seconds", true));
			WorkOrderRouteActions.setOnRouteWithValues(RouteWorkOrderReason.this, outerWorkOrderNo, values, WorkOrderAction.Suspend, WorkFlowStates.suspended);

		}
		if (action == WorkOrderAction.Reject) {

			//values specified for route work order
			HashMap<String, Object> values = new HashMap<String, Object>();
			values.put("rejected", "TRUE");
			values.put("objstate", WorkFlowStates.workRequest);
			values.put("reason_code", reasonCode);
			values.put("reason_note", reasonNote);
			values.put("wo_objstate", WorkFlowStates.released);

			values.put("mobile_trans_date", Preferences.currentDateTime("date_time_format_with_seconds", true));
			// Reject is sent with WorkOrderAction.Replan and ends in the rejected state, while
			// objstate is set to the work request state and wo_objstate to released.
			WorkOrderRouteActions.setOnRouteWithValues(RouteWorkOrderReason.this, outerWorkOrderNo, values, WorkOrderAction.Replan, WorkFlowStates.rejected);

		}
		// A rejected order leaves this flow: the overview is brought to the front with CLEAR_TOP
		// so the screens above it close; every other action, including Null, just closes this
		// screen.
		if (action == WorkOrderAction.Reject) {
			Intent intent = ActivityNavigator.createIntent(this, WorkOrderOverview.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			ActivityNavigator.startActivity(this, intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		else {
			finish();
		}
	}

	/**
	 * Reads the workflow state of the current work order from the local mobile_route_work_order
	 * table. The number is escaped with sqlEscapeString before it is put into the WHERE clause;
	 * String.valueOf turns a null number into the text "null".
	 */
	private static String getObjState() {
		String woNo = ValueLookup.getValue("work_order", "wo_no");
		String objState = DatabaseAccess.queryValue("mobile_route_work_order", "objstate", "wo_no=" + DatabaseUtils.sqlEscapeString(String.valueOf(woNo)));
		return objState;
	}

	@Override
	protected void defineForm() {
		// One UPDATE transaction on mobile_route_work_order, limited to the current work order by
		// the wo_no filter. The reason code column is a lookup on mobile_reason_code, with the
		// reason type known at this point as its owner value.
		List<TableTransaction> transList = new ArrayList<TableTransaction>();
		TableTransaction transaction = new TableTransaction("mobile_route_work_order", OperationType.UPDATE);
		transaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.MetrixRowId)));
		transaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__obj_id, "obj_id", true, String.class, getDisplayText(R.string.ObjId)));
		transaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__obj_version, "obj_version", true, String.class, getDisplayText(R.string.ObjVersion)));
		transaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
		transaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__reason_code, "reason_code", true, String.class, "mobile_reason_code", "reason_code", "description", getReasonType(), "TRUE", getDisplayText(R.string.Reason)));
		transaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__reason_note, "reason_note", false, String.class, getDisplayText(R.string.ReasonNote)));
		transaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getValue("work_order", "wo_no"), String.class));
		transList.add(transaction);
		mFormDef = new TransactionGroup(transList);

	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder";
	}

	@Override
	protected boolean isDataEditable() {
		// The cast unboxes the stored setting, so it must be present and be a Boolean.
		return (Boolean) AppState.SettingsValues.get("work_order_editable");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 3 is the survey started from onClick; only a confirmed survey completes the
		// action, so a cancelled one leaves the form open.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			completeAction();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save:
				// Holds the reason code, not the reason type; an empty code shows the
				// ReasonRequired message and nothing is saved.
				String reasonType = ViewBinder.getValue(R.id.mobile_route_work_order__reason_code, mLayout);
				if (!StringUtils.isNullOrEmpty(reasonType)) {
					// A null intent means no survey applies to this work order and action, so the
					// action is completed at once.
					Intent intent = SurveyRunner.createIntentForAction(this, ViewBinder.getValue(R.id.mobile_route_work_order__wo_no, mLayout), getAction());
					if (intent != null) {
						this.reasonCode = reasonType;
						this.reasonNote = ViewBinder.getValue(R.id.mobile_route_work_order__reason_note, mLayout);
						startActivityForResult(intent, 3);
					}
					else {
						completeAction();
					}
				}
				else {
					Toast.makeText(this, getResources().getString(R.string.ReasonRequired), Toast.LENGTH_LONG).show();
				}
				break;

			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.route_work_order_reason);

		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		titleView = (TextView) findViewById(R.id.reason_title);
		descriptionView = (TextView) findViewById(R.id.reason_description);
		reasonTypeContainer = (LinearLayout) findViewById(R.id.mobile_route_work_order__reason_type_container);
		reasonTypeSpinner = (Spinner) findViewById(R.id.mobile_route_work_order__reason_type);
		reasonCodeSpinner = (Spinner) findViewById(R.id.mobile_route_work_order__reason_code);
		reasonNoteEdit = (EditText) findViewById(R.id.mobile_route_work_order__reason_note);
		saveButton = (Button) findViewById(R.id.save);

		SpinnerItem abort = new SpinnerItem(getString(R.string.Abort), "rejected");
		SpinnerItem suspend = new SpinnerItem(getString(R.string.Suspend), "suspend");
		SpinnerItem onhold = new SpinnerItem(getString(R.string.OnHold), "work_order_on_hold");
		SpinnerItem[] reasonTypeArray = null;
		this.helpText = getResources().getString(R.string.ScreenDescriptionRouteWorkOrderAction);

		// Sets the spinner choices: hold and reject each offer one type, while suspend also offers
		// abort ("rejected") when the order is on route or started. updateLayoutState uses the
		// same state check to show the type spinner only in that two-choice case.
		WorkOrderAction action = (WorkOrderAction) getIntent().getExtras().get("ACTION");
		if (action == WorkOrderAction.OnHold) {
			reasonTypeArray = new SpinnerItem[] { onhold };
			this.helpText = getResources().getString(R.string.ScreenDescriptionWOOnHold);
		}
		else if (action == WorkOrderAction.Reject) {
			reasonTypeArray = new SpinnerItem[] { abort };
			this.helpText = getResources().getString(R.string.ScreenDescriptionRejectWO);
		}
		else if (action == WorkOrderAction.Suspend) {
			String objState = getObjState();
			if (WorkFlowStates.onRoute.equals(objState) || WorkFlowStates.started.equals(objState)) {
				reasonTypeArray = new SpinnerItem[] { suspend, abort };
			}
			else {
				reasonTypeArray = new SpinnerItem[] { suspend };
			}
			this.helpText = getResources().getString(R.string.ScreenDescriptionSuspendWO);
		}

		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, reasonTypeArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reasonTypeSpinner.setAdapter(adapter);
		reasonTypeSpinner.setOnItemSelectedListener(new RouteReasonSelectionListener(this,this));

	}

	@Override
	public void onStart() {
		super.onStart();
		// The reason code and note are put back on every start, which is what restores them after
		// the survey screen closes.
		finishIfWorkOrderNotExist();
		this.nextActivity = WorkOrderOverview.class;
		saveButton.setText("Save");
		this.setupCommandButtons(BUTTON_STYLE_SAVE);
		putFieldValues();
	}

	@Override
	protected void setListeners() {
		saveButton.setOnClickListener(this);
	}

	@Override
	protected void updateLayoutState() {

		// Starts from the editable setting; a reject of an order whose state matches assigned
		// (ignoring case) then enables the inputs anyway.
		setInputsEnabled((Boolean) AppState.SettingsValues.get("work_order_editable"));

		// hide by default
		reasonTypeContainer.setVisibility(View.GONE);

		WorkOrderAction action = (WorkOrderAction) getIntent().getExtras().get("ACTION");
		if (action == WorkOrderAction.OnHold) {
			titleView.setText(getResources().getString(R.string.OnHold));
			descriptionView.setText(getResources().getString(R.string.OnHoldDescription));
		}
		else if (action == WorkOrderAction.Reject) {
			String objState = getObjState();
			if (WorkFlowStates.assigned.equalsIgnoreCase(objState)) {
				setInputsEnabled(true);
			}
			titleView.setText(getResources().getString(R.string.Reject));
			descriptionView.setText(getResources().getString(R.string.RejectDescription));
		}
		else if (action == WorkOrderAction.Suspend) {
			String objState = getObjState();

			if (WorkFlowStates.onRoute.equals(objState) || WorkFlowStates.started.equals(objState)) {
				reasonTypeContainer.setVisibility(View.VISIBLE);

				titleView.setText(getResources().getString(R.string.SuspendOrAbort));
				descriptionView.setText(getResources().getString(R.string.SuspendOrAbortDescription));
			}
			else {

				titleView.setText(getResources().getString(R.string.Suspend));
				descriptionView.setText(getResources().getString(R.string.SuspendDescription));
			}
		}
	}

}
