/*
 * Shows the customer signature step for a separate work order. The form binds one
 * mobile_separate_work_order row, picked by the current work order number, and joins in the
 * discovery and symptom code descriptions for display. onCreate sets the table, the signer role
 * and whether the form may be edited. The Next button saves, then starts a survey, opens the
 * engineer summary screen or completes the order. onActivityResult carries that chain on when a
 * survey returns (request 3), or passes a result of 2 from the summary screen (request 1) back to
 * the caller. Editing is only possible while the work_order_editable setting is true and the row's
 * objstate equals the started state.
 */
package com.draterio.mworkorder.mmaint;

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
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Date;

/**
 * This activity displays fields that are editable in work order signature.
 */
public class SeparateWorkOrderSignature extends BaseSignatureActivity implements View.OnClickListener {
	private Button nextButton;
	protected EditText signedByField;
	/**
	 * Set once in onCreate and read by updateLayoutState; it is false whenever the order is not
	 * started, whatever the setting says.
	 */
	private boolean signatureEditable = true;

	@Override
	protected void defaultValues() {
		super.defaultValues();
		try {
            // Prefills signed-by from the contact column of the row for the current work order,
            // while defineForm saves that field to customer_signed_by, so a saved name is not what
            // this reads back.
            String woNo = ValueLookup.getValue("work_order", "wo_no");
            // Single quotes are doubled so the number stays inside the SQL string literal, e.g.
            // 12'A becomes 12''A; String.valueOf turns a null lookup into the text null instead of
            // throwing.
            String signedBy = DatabaseAccess.selectValue(tableName, "contact", "wo_no = '" + String.valueOf(woNo).replace("'", "''") + "'");
            ViewBinder.setValue(R.id.mobile_separate_work_order__signed_by, mLayout, signedBy);
		} catch (Exception ex) {
			// A failed lookup or binding is only traced, and the field keeps its current value.
			traceError(ex);
		}
	}

	/**
	 * Define meta data for the form that is provide by the
	 * concrete implementation.
	 */
	@Override
	protected void defineForm() {
		ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();
		
		// mobile_separate_work_order table
		TableTransaction mobileSeparateWorkOrder = new TableTransaction("mobile_separate_work_order", OperationType.UPDATE);
		mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.MetrixRowId)));
		mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_id, "obj_id", true, String.class, getDisplayText(R.string.ObjId)));
		mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_version, "obj_version", true, String.class, getDisplayText(R.string.ObjVersion)));
		mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
		// The signed-by field writes to customer_signed_by, not to the contact column that
		// defaultValues reads.
		mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__signed_by, "customer_signed_by", true, String.class, getDisplayText(R.string.SignedBy)));
		mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__directive, "err_descr", false, String.class, getDisplayText(R.string.Directive)));
		mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__actual_start, "act_start", true, Date.class, getDisplayText(R.string.ActualStart)));
		mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__actual_finish, "act_done", true, Date.class, getDisplayText(R.string.ActualFinish)));
		mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__discovery_code, "err_discover_code", false, String.class, getDisplayText(R.string.DiscoveryCode)));
	    mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__symptom, "err_symptom", false, String.class, getDisplayText(R.string.Symptom)));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__err_descr_lo, "err_descr_lo", false, String.class, getDisplayText( R.string.ErrorDescription )));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__work_desc, "work_descr_lo", false, String.class, getDisplayText( R.string.WorkDescription )));
		// Limits the update to the row whose wo_no equals the current work order number, the same
		// key used in defaultValues and onCreate.
		mobileSeparateWorkOrder.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getValue("work_order", "wo_no"), String.class));
		tables.add(mobileSeparateWorkOrder);

		// work_order_disc_code reference table
		ForeignKeyJoin discoveryCodeJoin = new ForeignKeyJoin("mobile_separate_work_order", "err_discover_code", "err_discover_code", JoinType.LEFT_OUTER);
		// LEFT_OUTER keeps the work order row even when its err_discover_code has no matching row
		// in work_order_disc_code.
		TableTransaction workOrderDiscCode = new TableTransaction("work_order_disc_code", OperationType.SELECT, discoveryCodeJoin);
		workOrderDiscCode.items.add(new ColumnInfo(R.id.work_order_disc_code__description, "description", false, String.class, getDisplayText(R.string.DiscoveryCodeDescription)));
		tables.add(workOrderDiscCode);

		// work_order_sympt_code reference table
		ForeignKeyJoin symptomCodeJoin = new ForeignKeyJoin("mobile_separate_work_order", "err_symptom", "err_symptom", JoinType.LEFT_OUTER);
		// Same outer join for the symptom code, so a code without a match does not drop the work
		// order row.
		TableTransaction workOrderSymptCode = new TableTransaction("work_order_sympt_code", OperationType.SELECT, symptomCodeJoin);
        workOrderSymptCode.items.add(new ColumnInfo(R.id.work_order_sympt_code__description, "description", false, String.class, getDisplayText(R.string.SymptomDescription)));
		tables.add(workOrderSymptCode);

		mFormDef = new TransactionGroup(tables);
	}
	
	@Override
	protected String getIfsAppName() {
	    return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 is the survey started from onClick. After an OK result the flow goes on as
		// onClick would without a survey: the summary screen when engineer signature is granted,
		// otherwise immediate completion. Any other result code leaves the user on this screen.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			if (isSeurityGrantedForSeparateEngineerSignature()) {
				startNewActivityForResult(nextActivity, 1);
			} else {
				String workOrderId = ViewBinder.getValue(R.id.mobile_separate_work_order__wo_no, mLayout);
				completeWorkOrder(workOrderId);
			}
		} else if (requestCode == 1 && resultCode == 2){
			setResult(2);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		switch (id) {
			case R.id.next:
				// Nothing below runs when save returns false, so a failed save never starts the
				// survey, the summary screen or completion.
				if (save(R.id.mobile_separate_work_order__signed_by)) {
					final String woNo = ValueLookup.getValue("work_order", "wo_no");
					final String signedBy = ViewBinder.getValue(R.id.mobile_separate_work_order__signed_by, mLayout);
					// A null intent means there is no survey for this order at this workflow
					// point; both branches below test for it.
					Intent surveyIntent = SurveyRunner.createIntent(this, woNo, SurveyMobileWorkFlowEnumeration.completedAfterWizard);
					// With engineer signature granted, the survey runs only while the order's
					// objstate is started; otherwise the summary screen opens at once under
					// request 1.
					if (isSeurityGrantedForSeparateEngineerSignature()) {
					    			        
					    // start workflow with survey
			            if (surveyIntent != null && WorkFlowStates.started.equals(WorkOrderUtils.getObjState(WorkOrderType.Separate))) {
                            startActivityForResult(surveyIntent, 3);
                        } else { // start engineer signature
                            startNewActivityForResult(nextActivity, 1);
                        }
					} else {
					    // complete the workorder right away
					    if (surveyIntent != null) {
					        // Without engineer signature the survey runs whenever one exists,
					        // whatever the state, and completion then happens in onActivityResult.
					        startActivityForResult(surveyIntent, 3);
					    } else {
					        // No survey: the order is completed at once, using the wo_no bound on
					        // the form.
					        String workOrderId = ViewBinder.getValue(R.id.mobile_separate_work_order__wo_no, mLayout);
                            completeWorkOrder(workOrderId);
					    }
					}
				}
				break;
			case R.id.clear_signature:
				confirmClear();
				break;
			default:
				// Any other view id goes to the base class handler.
				super.onClick(view);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTableName("mobile_separate_work_order");
		setSignatureType(SignerRole.Customer);
		// Starts from the work_order_editable setting; the cast unboxes the Boolean stored in the
		// settings map.
		boolean isWorkOrderEditable = (Boolean)AppState.SettingsValues.get("work_order_editable");
		String workOrderObjstate = DatabaseAccess.selectValue("mobile_separate_work_order", "objstate", "wo_no = '" + String.valueOf(ValueLookup.getValue("work_order", "wo_no")).replace("'", "''") + "'");
		// Any objstate other than started, including no row at all (null), forces read-only and
		// shows a toast. For example, a setting of true with the order not started gives
		// signatureEditable false.
		if (!WorkFlowStates.started.equals(workOrderObjstate)) {
			isWorkOrderEditable = false;
			Toast.makeText(this, getResources().getString(R.string.WorkOrderNotStarted), Toast.LENGTH_LONG).show();
		}
		signatureEditable = isWorkOrderEditable;
		// The flag is computed before the layout is set. The findViewById calls below return null
		// unless setContentView has run first.
		setContentView(R.layout.separate_work_order_signature);

		// Find references to controls
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		signedByField = (EditText)findViewById(R.id.mobile_separate_work_order__signed_by);
		mSignatureArea = (SignatureArea)findViewById(R.id.signature_area);
		mClearSignature = (ImageView)findViewById(R.id.clear_signature);
		nextButton = (Button)findViewById(R.id.next);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, before nextActivity is set to the summary screen that
		// startNewActivityForResult opens under request 1.
		finishIfWorkOrderNotExist();
		
		// Define navigation for this activity
		nextActivity = SeparateWorkOrderSummary.class;

		helpText = getResources().getString(R.string.ScreenDescriptionSeparateWorkOrderSignature);
		setupCommandButtons(BUTTON_STYLE_NEXT);
	}
	/**
	 * Setup listeners for control events as required. Override super method from BaseSignatureActivity  
	 */
	@Override
	protected void setListeners() {
		mClearSignature.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void updateLayoutState() {
		// All three controls follow the single flag computed in onCreate.
		signedByField.setEnabled(signatureEditable);
		mSignatureArea.setEnabled(signatureEditable);
		nextButton.setEnabled(signatureEditable);

		// Without engineer signature, Next leads straight to completion (directly or after a
		// survey), so the button is labelled Complete.
		if (!(isSeurityGrantedForSeparateEngineerSignature())) {
			nextButton.setText(getResources().getString(R.string.Complete));
		}
	}

}
