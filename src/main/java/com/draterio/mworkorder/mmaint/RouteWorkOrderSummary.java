/*
 * Technician signature step and last screen of the route work order flow. It updates the same
 * mobile_route_work_order row as the customer step and also shows the note and err_descr columns.
 * Editing follows only the work_order_editable setting. Saving either opens the work order HTML
 * report or completes the order at once. That choice depends on whether both report feature flags
 * are on, and onStart uses the same test to label the save button Next or Complete.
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
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteWorkOrderSummary extends BaseSignatureActivity implements View.OnClickListener {
	
	/**
	 * Taken from the work_order_editable setting in onCreate; here it only enables or disables the
	 * save button.
	 */
	private boolean editable = true;
	private Button saveButton;

	@Override
	protected void defineForm() {
		List<TableTransaction> tableTransactions = new ArrayList<TableTransaction>();
		
		TableTransaction taskTable = new TableTransaction("mobile_route_work_order", OperationType.UPDATE);
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.MetrixRowId)));
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__obj_id, "obj_id", true, String.class, getDisplayText(R.string.ObjId)));
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__obj_version, "obj_version", true, String.class, getDisplayText(R.string.ObjVersion)));		
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__route, "err_descr", false, String.class, getDisplayText(R.string.Route)));
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__actual_start, "act_start", true, Date.class, getDisplayText(R.string.ActualStart)));
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__actual_finish, "act_done", true, Date.class, getDisplayText(R.string.ActualFinish)));
		taskTable.items.add(new ColumnInfo(R.id.mobile_route_work_order__note, "note", false, String.class, getDisplayText(R.string.Note)));
		// The filter limits the update to the row of the work order current when the form is
		// defined.
		taskTable.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getValue("work_order", "wo_no"), String.class));
		tableTransactions.add(taskTable);
		
		mFormDef = new TransactionGroup(tableTransactions);		
	}
	
	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// Uses the base save with no field id; the report or completion runs only after a
			// successful save.
			if (super.save()) {
				// With both flags on, the report opens with request code 1, and the next_btn_show
				// extra set to complete. Otherwise the order is completed here with the wo_no
				// shown in the layout.
				if (MobileFeatures.isManageWoReportEnabled() && MobileFeatures.isAfterEngineerSignReportEnabled()) {
					Intent reportIntent = ActivityNavigator.createIntent(this, WorkOrderHtmlReport.class);
					reportIntent.putExtra("next_btn_show", "complete");
					startActivityForResult(reportIntent, 1);
				} else {
					completeWorkOrder(ViewBinder.getValue(R.id.mobile_route_work_order__wo_no, mLayout));
				}
			}
			break;
		// Clearing goes through the base confirmation instead of wiping the pad at once.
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
		// The base onCreate runs first; the table name and the Technician role are set before the
		// layout is inflated.
		super.onCreate(savedInstanceState);
		
		setTableName("mobile_route_work_order");
		setSignatureType(SignerRole.Technician);
		
		editable = (Boolean) AppState.SettingsValues.get("work_order_editable");
		setContentView(R.layout.route_work_order_summary);
		mSignatureArea = (SignatureArea) findViewById(R.id.signature_area);
		mClearSignature = (ImageView) findViewById(R.id.clear_signature);
		saveButton = (Button) findViewById(R.id.save);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Checked before the layout and buttons are set up, so a missing order can end the screen
		// first.
		finishIfWorkOrderNotExist();
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		
		nextActivity = WorkOrderOverview.class;
		helpText = getResources().getString(R.string.ScreenDescriptionRouteWorkOrderSummary);
		setupCommandButtons(BUTTON_STYLE_SAVE);
		
		// Uses the same two-flag test as onClick, so the label matches what pressing the button
		// will do.
		if (MobileFeatures.isManageWoReportEnabled() && MobileFeatures.isAfterEngineerSignReportEnabled()) {
			saveButton.setText(getResources().getString(R.string.Next));
		} else {
			saveButton.setText(getResources().getString(R.string.Complete));
		}
	}

	@Override
	protected void setListeners() {
		this.mClearSignature.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
	}
	
	@Override
	protected void updateLayoutState() {
		// Only the button follows the setting; the signature pad stays as the base leaves it.
		saveButton.setEnabled(editable);
	}
}
