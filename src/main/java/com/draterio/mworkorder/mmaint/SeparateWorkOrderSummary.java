/*
 * Shows the technician's signature step over a summary of the same mobile_separate_work_order row,
 * with the discovery and symptom code descriptions joined in. The save button saves first. It then
 * opens the work order HTML report under request 1 when both report features are on, or completes
 * the work order at once. onStart labels that button Next or Complete to match the path onClick
 * will take. updateLayoutState enables it only when the work_order_editable setting is true.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ui.widget.SignatureArea;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Date;

/**
 * This activity displays read-only fields for work order summary that is used for signature by technician.
 */
public class SeparateWorkOrderSummary extends BaseSignatureActivity implements View.OnClickListener {
	private Button saveButton;
	/**
	 * Copied from the work_order_editable setting in onCreate; unlike the customer step, the row's
	 * objstate is not consulted here.
	 */
	private boolean summaryEditable = true;

	/**
	 * Define meta data for the form that is provide by the
	 * concrete implementation.
	 */
	@Override
	protected void defineForm() {
		ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();
		
        // mobile_separate_work_order table
        TableTransaction mobileSeparateWorkOrder = new TableTransaction("mobile_separate_work_order", OperationType.UPDATE);
        // Same column set as the customer signature form, except that no signed-by column is
        // bound.
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.MetrixRowId)));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_id, "obj_id", true, String.class, getDisplayText(R.string.ObjId)));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_version, "obj_version", true, String.class, getDisplayText(R.string.ObjVersion)));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__directive, "err_descr", false, String.class, getDisplayText(R.string.Directive)));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__actual_start, "act_start", true, Date.class, getDisplayText(R.string.ActualStart)));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__actual_finish, "act_done", true, Date.class, getDisplayText(R.string.ActualFinish)));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__discovery_code, "err_discover_code", false, String.class, getDisplayText(R.string.DiscoveryCode)));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__symptom, "err_symptom", false, String.class, getDisplayText(R.string.Symptom)));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__err_descr_lo, "err_descr_lo", false, String.class, getDisplayText( R.string.ErrorDescription )));
        mobileSeparateWorkOrder.items.add(new ColumnInfo(R.id.mobile_separate_work_order__work_desc, "work_descr_lo", false, String.class, getDisplayText( R.string.WorkDescription )));
        // Limits the update to the row of the current work order number from ValueLookup.
        mobileSeparateWorkOrder.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getValue("work_order", "wo_no"), String.class));
        tables.add(mobileSeparateWorkOrder);

        // work_order_disc_code reference table
        ForeignKeyJoin discoveryCodeJoin = new ForeignKeyJoin("mobile_separate_work_order", "err_discover_code", "err_discover_code", JoinType.LEFT_OUTER);
        // LEFT_OUTER keeps the work order row when its discovery or symptom code has no matching
        // description row.
        TableTransaction workOrderDiscCode = new TableTransaction("work_order_disc_code", OperationType.SELECT, discoveryCodeJoin);
        workOrderDiscCode.items.add(new ColumnInfo(R.id.work_order_disc_code__description, "description", false, String.class, getDisplayText(R.string.DiscoveryCodeDescription)));
        tables.add(workOrderDiscCode);

        // work_order_sympt_code reference table
        ForeignKeyJoin symptomCodeJoin = new ForeignKeyJoin("mobile_separate_work_order", "err_symptom", "err_symptom", JoinType.LEFT_OUTER);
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
	public void onClick(View view) {
		int id = view.getId();
		
		switch (id) {
			case R.id.save:
				// The report or completion runs only after a successful save.
				if (save()) {
					
				    // Add work order report to work order summary
                    if (MobileFeatures.isManageWoReportEnabled() && MobileFeatures.isAfterEngineerSignReportEnabled()) { 
                        // Both report features must be enabled. The same test in onStart labels
                        // the button Next for this path, and the report is opened under request 1
                        // with next_btn_show set to complete.
                        Intent reportIntent = ActivityNavigator.createIntent(this, WorkOrderHtmlReport.class);
                        
                        //Is used to display complete button on the webview
                        reportIntent.putExtra("next_btn_show", "complete");
                        startActivityForResult(reportIntent, 1);
                    } else {
                        // With either feature off, the order is completed directly, using the
                        // wo_no bound on the form.
                        String workOrderId = ViewBinder.getValue(R.id.mobile_separate_work_order__wo_no, mLayout);
                        completeWorkOrder(workOrderId);
                    }					
				}
				
				break;
			case R.id.clear_signature:
				confirmClear();
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTableName("mobile_separate_work_order");
		// Technician role, where the customer signature screen uses the customer role.
		setSignatureType(SignerRole.Technician);
		// The cast unboxes the Boolean stored under work_order_editable in the settings map.
		summaryEditable = (Boolean)AppState.SettingsValues.get("work_order_editable");
		setContentView(R.layout.separate_work_order_summary);

		// Find references to controls
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		mSignatureArea = (SignatureArea)findViewById(R.id.signature_area);
		mClearSignature = (ImageView)findViewById(R.id.clear_signature);
		saveButton = (Button)findViewById(R.id.save);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Checked on every start; nextActivity is then set to the work order overview screen.
		finishIfWorkOrderNotExist();
		
		// Define navigation for this activity
		nextActivity = WorkOrderOverview.class;
		
		helpText = getResources().getString(R.string.ScreenDescriptionSeparateWorkOrderSummary);
		setupCommandButtons(BUTTON_STYLE_SAVE);
		
		if (MobileFeatures.isManageWoReportEnabled() && MobileFeatures.isAfterEngineerSignReportEnabled()) { 
		    // The label mirrors the branch in onClick: Next when the report screen will open,
		    // Complete when saving completes the order directly.
		    saveButton.setText(getResources().getString(R.string.Next));
		} else {
		    saveButton.setText(getResources().getString(R.string.Complete));
        }
	} 
	
	/* (non-Javadoc)
	 * @see com.draterio.mworkorder.mmaint.BaseSignatureActivity#setListeners()
	 */
	@Override
	protected void setListeners() {
		// Setup listeners for control events as required
		mClearSignature.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected void updateLayoutState() {
		// Only the save button follows the setting; nothing else is toggled here.
		saveButton.setEnabled(summaryEditable);
	}

}
