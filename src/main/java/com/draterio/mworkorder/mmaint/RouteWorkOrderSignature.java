/*
 * Customer signature step of the route work order flow. It updates the current work order's row in
 * mobile_route_work_order and prefills the signer name from the stored contact. Editing is turned
 * off unless the order is in the started state. The next button saves the form, then runs the
 * completion survey when one exists and the order is started. After that it either opens
 * RouteWorkOrderSummary for the technician signature or completes the order directly, depending on
 * the route engineer signature permission. onActivityResult continues the same routing once the
 * survey returns, and passes result code 2 from the summary back to its own caller.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.ui.widget.SignatureArea;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteWorkOrderSignature extends BaseSignatureActivity implements View.OnClickListener {

	/**
	 * Starts true, but onCreate replaces it with the work_order_editable setting and forces it to
	 * false when the order is not started; updateLayoutState applies it to the name field, the
	 * signature pad and the button.
	 */
	private boolean editable = true;
	protected EditText signedBy;
	private Button completeButton;

	@Override
	protected void defaultValues() {
		super.defaultValues();
		try {
			String wo_no = ValueLookup.getValue("work_order", "wo_no");
			String signed_by = DatabaseAccess.queryValue(tableName, "contact", "wo_no = '" + wo_no + "'");
			ViewBinder.setValue(R.id.mobile_route_work_order__signed_by, mLayout, signed_by);
		} catch (Exception e) {
			traceError(e);
		}
	}

	@Override
	protected void defineForm() {
		List<TableTransaction> tableTransactions = new ArrayList<TableTransaction>();
		
		TableTransaction taskTable = new TableTransaction("mobile_route_work_order", OperationType.UPDATE);
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.MetrixRowId)));
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__obj_id, "obj_id", true, String.class, getDisplayText(R.string.ObjId)));
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__obj_version, "obj_version", true, String.class, getDisplayText(R.string.ObjVersion)));		
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__route, "round_desc", true, String.class, getDisplayText(R.string.Route)));
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__actual_start, "act_start", true, Date.class, getDisplayText(R.string.ActualStart)));
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__actual_finish, "act_done", true, Date.class, getDisplayText(R.string.ActualFinish)));
		// The wo_no is read when the form is defined, so the update touches only the row of the
		// work order current at that moment.
		taskTable.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getValue("work_order", "wo_no"), String.class));
		tableTransactions.add(taskTable);
		
		mFormDef = new TransactionGroup(tableTransactions);
	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Request code 3 is the survey, 1 is the next activity
		if (requestCode == 3) {
			// Only RESULT_OK continues; a cancelled survey leaves the user on this screen. The
			// braceless else below pairs with the permission check, not with this test.
			if (resultCode == Activity.RESULT_OK)
				if (isSeurityGrantedForRouteEngineerSignature()) {
					startNewActivityForResult(nextActivity, 1);
				} else {
					completeWorkOrder(ViewBinder.getValue(R.id.mobile_route_work_order__wo_no, mLayout));
				}
		} else if (requestCode == 1 && resultCode == 2) {
			setResult(2); 
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// Saving is tied to the signed-by view, and nothing below runs unless save returns
			// true.
			if (save(R.id.mobile_route_work_order__signed_by)) {
				// The intent may be null, for example when no survey applies to this order in the
				// completedAfterWizard step; both branches check it.
				Intent surveyIntent = SurveyRunner.createIntent(this, ValueLookup.getValue("work_order", "wo_no"), SurveyMobileWorkFlowEnumeration.completedAfterWizard);
				// Example: intent present, order started, permission granted, so the survey starts
				// with code 3 and onActivityResult later opens the summary with code 1. With no
				// intent, the summary opens at once.
				if (isSeurityGrantedForRouteEngineerSignature()) {
					if (surveyIntent != null && WorkFlowStates.started.equals(WorkOrderUtils.getObjState(WorkOrderType.Route))) {
						startActivityForResult(surveyIntent, 3);
					} else { 
						startNewActivityForResult(nextActivity, 1);
					}
				}
				else {
					// Without the permission the technician step is skipped, so after the survey,
					// or instead of it, the order is completed here.
					if (surveyIntent != null && WorkFlowStates.started.equals(WorkOrderUtils.getObjState(WorkOrderType.Route))) {
						startActivityForResult(surveyIntent, 3);
					} else {
						completeWorkOrder(ViewBinder.getValue(R.id.mobile_route_work_order__wo_no,mLayout));
					}
				}
			}
			break;
		case R.id.clear_signature:
			super.confirmClear();
			break;			
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Table name and signer role are set before the layout is inflated and before any field
		// lookup.
		super.onCreate(savedInstanceState);

		setTableName("mobile_route_work_order");
		setSignatureType(SignerRole.Customer);

		editable = (Boolean) AppState.SettingsValues.get("work_order_editable");
		String objState = DatabaseAccess.queryValue("mobile_route_work_order", "objstate", "wo_no = '" + ValueLookup.getValue("work_order", "wo_no") + "'");
		// Any objstate other than started, including no matching row, turns editing off and shows
		// a toast.
		if(!WorkFlowStates.started.equals(objState)){
			editable = false;
			Toast.makeText(this,getResources().getString(R.string.WorkOrderNotStarted), Toast.LENGTH_LONG).show();
		}
		
		// The content view must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.route_work_order_signature);
		signedBy = (EditText) findViewById(R.id.mobile_route_work_order__signed_by);
		mSignatureArea = (SignatureArea) findViewById(R.id.signature_area);
		mClearSignature = (ImageView) findViewById(R.id.clear_signature);
		completeButton = (Button) findViewById(R.id.next);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs before mLayout and the buttons are set up, so a missing order can end the screen
		// first.
		finishIfWorkOrderNotExist();
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		
		// Used by the next button and by onActivityResult after a successful survey.
		nextActivity = RouteWorkOrderSummary.class;
		helpText = getResources().getString(R.string.ScreenDescriptionRouteWorkOrderSignature);
		setupCommandButtons(BUTTON_STYLE_NEXT);
	}

	@Override
	protected void setListeners() {
		// Only the clear icon and the next button are wired here; other ids reach the base onClick
		// through the default case.
		this.mClearSignature.setOnClickListener(this);
		this.completeButton.setOnClickListener(this);
	}
	
	@Override
	protected void updateLayoutState() {
		signedBy.setEnabled(editable);
		mSignatureArea.setEnabled(editable);
		completeButton.setEnabled(editable);

		// Without the permission, the button completes the order instead of moving on, so its
		// label is changed to Complete.
		if (!isSeurityGrantedForRouteEngineerSignature()) {
			completeButton.setText(getResources().getString(R.string.Complete));
		}
	}
}
