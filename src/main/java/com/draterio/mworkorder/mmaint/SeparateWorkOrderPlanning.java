/*
 * Edits the planning dates of the current separate work order and saves them back to the
 * mobile_separate_work_order row. onCreate decides whether the order is editable and looks up the
 * date fields, and onStart and updateLayoutState turn that decision into read-only fields,
 * description text and save-button state. defineForm builds the update transaction in mFormDef,
 * which must exist before saveWorkOrder uses it. onClick checks the date order and the dates of
 * linked operation and tool/facility rows before saving.
 */
package com.draterio.mworkorder.mmaint;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draterio.mworkorder.DateValidator;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ViewHelper;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

public class SeparateWorkOrderPlanning extends CustomizableActivity implements View.OnClickListener, View.OnFocusChangeListener
{
	/**
	 * Starts true but is replaced in onCreate. When false, every date field is locked and the save
	 * button is disabled and hidden.
	 */
	private boolean dataEditable = true;
	private Button saveButton;
	private EditText plannedStartField;
	private EditText plannedFinishField;
	private EditText requestedStartField;
	private EditText lateStartField;
	private EditText requestedFinishField;
	
	@Override
	protected boolean isDataEditable() 
	{
		return dataEditable;
	}

	/**
	 * When the order is not editable, all five date fields are locked. When it is editable, only
	 * the two planned dates are locked, and only for orders that are not PDA orders.
	 */
	@Override
	protected void updateLayoutState()
	{
		try {
			if (!dataEditable) {
				super.setReadOnly(requestedStartField);
				super.setReadOnly(lateStartField);
				super.setReadOnly(requestedFinishField);				
				super.setReadOnly(plannedStartField);
				super.setReadOnly(plannedFinishField);
				
				dataEditable = false;
			}
			else {
				if (!WorkOrderUtils.isPdaOrder(ValueLookup.getValue("work_order", "wo_no"))) {
					super.setReadOnly(plannedStartField);
					super.setReadOnly(plannedFinishField);
				}
			}
			
			// Runs in both branches so the button's enabled state always matches the flag.
			saveButton.setEnabled(dataEditable);
		}
		catch (Exception e) {
			Logger.getInstance().log(e);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// determine if the work order is editable. 
		boolean editable = true;
		
		// determine app state based on work order editable setting
		if ((Boolean) AppState.SettingsValues.get("work_order_editable") == false) {
			editable = false;
		}
		// determine app state based on work order assignment
		else {
			// Reads the identity assigned to this work order; the work order number is escaped
			// before it is put into the SQL condition.
			String assignedTo = DatabaseAccess.getValue("mobile_separate_work_order", "identity", "wo_no = " + DatabaseUtils.sqlEscapeString(ValueLookup.getValue("work_order", "wo_no")));
			// Unassigned orders, and orders assigned to the current person (case-insensitive),
			// stay editable. For example, assignedTo "JSMITH" with person id "jsmith" gives
			// editable.
			editable = StringUtils.isNullOrEmpty(assignedTo) || assignedTo.equalsIgnoreCase(WorkOrderUtils.getPersonId());
		}
		dataEditable = editable;
			
		setContentView(R.layout.separate_work_order_planning);
		// mLayout is the container that ViewBinder, DateValidator and UpdateManager read field
		// values from.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		
		plannedStartField = (EditText) findViewById(R.id.mobile_separate_work_order__planned_start);
		plannedFinishField = (EditText) findViewById(R.id.mobile_separate_work_order__planned_finish);
		requestedStartField = (EditText) findViewById(R.id.mobile_separate_work_order__requested_start);
		lateStartField = (EditText) findViewById(R.id.mobile_separate_work_order__late_start);
		requestedFinishField =(EditText) findViewById(R.id.mobile_separate_work_order__requested_finish);
		saveButton = (Button) findViewById(R.id.save);
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		
		// Called before any setup, so a missing work order is handled before the description and
		// buttons are configured.
		finishIfWorkOrderNotExist();
		
		// Screen opened next; it is set on every start.
		nextActivity = WorkOrderOverview.class;
		
		saveButton.setText("Save");

		helpText = getResources().getString(R.string.ScreenDescriptionSeparateWorkOrderPlanning);
		
		setupCommandButtons(BUTTON_STYLE_SAVE);
		
		try {
			// Editable orders get the edit description and a visible save button; read-only orders
			// get the review description and no save button.
			if (dataEditable) {
				ViewBinder.setValue(R.id.planning_details_description, mLayout, getDisplayText(R.string.PlanningDetailsDescription));
				saveButton.setVisibility(View.VISIBLE);
			}
			else {
				ViewBinder.setValue(R.id.planning_details_description, mLayout, getDisplayText(R.string.PlanningDetailsDescriptionRev));
				saveButton.setVisibility(View.GONE);
			}
		}
		catch (Exception e) {
			Logger.getInstance().log(e);
		}
	}
	
	@Override
	protected void defineForm()
	{
		// Holds a single UPDATE transaction; its columns bind layout field ids to table columns
		// and display names.
		ArrayList operations = new ArrayList();
		/* Details Group - view and/or edit plan dates */
		TableTransaction woTran = new TableTransaction("mobile_separate_work_order", OperationType.UPDATE);
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.MetrixRowId)));
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_id, "obj_id", false, String.class, getDisplayText(R.string.ObjId)));
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_version, "obj_version", false, String.class, getDisplayText(R.string.ObjVersion)));	
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));	
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__pda_wo_no, "pda_wo_no", false, String.class, getDisplayText(R.string.PdaWONo)));

		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__scheduled_start, "scheduled_start_date", false, Date.class, getDisplayText(R.string.ScheduledStart)));	
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__scheduled_finish, "scheduled_completion_date", false, Date.class, getDisplayText(R.string.ScheduledFinish)));
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__planned_start, "plan_s_date", false, Date.class, getDisplayText(R.string.PlannedStart)));
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__planned_finish, "plan_f_date", false, Date.class, getDisplayText(R.string.PlannedFinish)));
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__requested_start, "earliest_start_date", false, Date.class, getDisplayText(R.string.RequestedStart)));
		// The late start field binds to req_s_date but reuses the RequestedStart display text.
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__late_start, "req_s_date", false, Date.class, getDisplayText(R.string.RequestedStart)));
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__requested_finish, "required_end_date", false, Date.class, getDisplayText(R.string.RequestedFinish)));
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__Sla_Requested_Start, "sla_required_start_date", false, Date.class, getDisplayText(R.string.SlaRequestedStart)));
		woTran.columns.add(new ColumnInfo(R.id.mobile_separate_work_order__Sla_Requested_Finish, "sla_required_end_date", false, Date.class, getDisplayText(R.string.SlaRequestedFinish)));		
		// Limits the update to the row of the work order currently selected.
		woTran.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getValue("work_order", "wo_no"), String.class));
		
		operations.add(woTran);
		
		// saveWorkOrder passes this definition to UpdateManager.save.
		mFormDef = new TransactionGroup(operations);
	}
	
	@Override
	public void onClick(View v) 
	{
		// Stays false unless every check passes, so a failed check skips the save.
		boolean performAction = false;
		
		switch (v.getId()) {
			case R.id.save:{
				// validate the dates first
				if (DateValidator.validateDateOrder(
					mLayout, 
					R.id.mobile_separate_work_order__planned_finish, R.string.PlannedFinishName,
					R.id.mobile_separate_work_order__planned_start, R.string.PlannedStartName)
					&& 
					DateValidator.validateDateOrder(
					mLayout, 
					R.id.mobile_separate_work_order__requested_finish, R.string.RequestedFinishName,
					R.id.mobile_separate_work_order__requested_start, R.string.RequestedStartName)
					&&
					DateValidator.validateDateOrder(
					mLayout, 
					R.id.mobile_separate_work_order__requested_finish, R.string.RequestedFinishName,
					R.id.mobile_separate_work_order__late_start, R.string.LateStart)
					&&
					DateValidator.validateDateOrder(
					mLayout, 
					R.id.mobile_separate_work_order__late_start, R.string.LateStart,
					R.id.mobile_separate_work_order__requested_start, R.string.RequestedStartName)) {
					performAction = true;
			
					// A blank planned start skips the tool/facility check below.
					Date plannedStart = getFieldDate(R.id.mobile_separate_work_order__planned_start);
					if (plannedStart != null) {
						// Sorted ascending by from_date_time, so the value read is the earliest
						// start of the order's tool/facility rows.
						String firstToolFacilityDateStr = DatabaseAccess.getValue("mobile_tool_facility", 
							"from_date_time", 
							"wo_no = " + DatabaseUtils.sqlEscapeString(ValueLookup.getValue("work_order", "wo_no")), 
							"from_date_time ASC");
						
						Date firstToolFacilityDate = null;
						if (!StringUtils.isNullOrEmpty(firstToolFacilityDateStr)) {
							firstToolFacilityDate = Preferences.toDate(Preferences.convertValue(firstToolFacilityDateStr, NumberFormat.getCurrencyInstance()));
						}
						// Example: planned start 09:00 and earliest tool/facility start 08:00
						// gives 08:00 before 09:00, so a message shows and the save is cancelled.
						// Equal times pass.
						if (firstToolFacilityDate != null && firstToolFacilityDate.before(plannedStart)) {
							Toast.makeText(
								this,
								String.format(getString(R.string.PlannedStartMustBeBeforeFirstToolFacilityDate), Preferences.formatDate(firstToolFacilityDate)), 
								Toast.LENGTH_LONG).show();
							performAction = false;
							// Leaves the switch at once, so the planned-finish checks and the save
							// are skipped.
							break;
						}
					}
					
					// A blank planned finish skips both the operation and the tool/facility finish
					// checks.
					Date plannedFinish = getFieldDate(R.id.mobile_separate_work_order__planned_finish);
					if (plannedFinish != null) {
						// Sorted descending by date_to, so the value read is the latest operation
						// end of this order.
						String lastOperationDateStr = DatabaseAccess.getValue("mobile_operation", 
							"date_to", 
							"wo_no = " + DatabaseUtils.sqlEscapeString(ValueLookup.getValue("work_order", "wo_no")), 
							"date_to DESC");
						
						Date lastOperationDate = null;
						if (!StringUtils.isNullOrEmpty(lastOperationDateStr)) {
							lastOperationDate = Preferences.toDate(Preferences.convertValue(lastOperationDateStr, NumberFormat.getCurrencyInstance()));
						}
						
						// A planned finish earlier than the latest operation end is rejected. The
						// tool/facility check in the else branch then never runs, so only one
						// message shows.
						if (lastOperationDate != null && lastOperationDate.after(plannedFinish)) {
							Toast.makeText(
								this,
								String.format(getString(R.string.PlannedFinishMustBeAfterLastOperationDate), Preferences.formatDate(lastOperationDate)), 
								Toast.LENGTH_LONG).show();
							performAction = false;
						}
						else {
							// Same rule for the latest tool/facility end time, sorted descending
							// by to_date_time.
							String lastToolFacilityDateStr = DatabaseAccess.getValue("mobile_tool_facility", 
								"to_date_time", 
								"wo_no = " + DatabaseUtils.sqlEscapeString(ValueLookup.getValue("work_order", "wo_no")), 
								"to_date_time DESC");
							
							Date lastToolFacilityDate = null;
							if (!StringUtils.isNullOrEmpty(lastToolFacilityDateStr)) {
								lastToolFacilityDate = Preferences.toDate(Preferences.convertValue(lastToolFacilityDateStr, NumberFormat.getCurrencyInstance()));
							}
							
							if (lastToolFacilityDate != null && lastToolFacilityDate.after(plannedFinish)) {
								Toast.makeText(
									this,
									String.format(getString(R.string.PlannedFinishMustBeAfterLastToolFacilityDate), Preferences.formatDate(lastToolFacilityDate)), 
									Toast.LENGTH_LONG).show();
								performAction = false;
							}
						}
					}
				}
				
				if (performAction) {
					
					// ask for confirmation first when the layout's dates fail the check
					if (DateValidator.hasInvalidFinishDates(mLayout)) {
						ViewHelper.showFinishWarning(this, new PlanningRunnable(this));
					} else {
						saveWorkOrder();
					}
				}
				break;
			}
			
			default: {
				// Any other clicked view is handled by the base activity.
				super.onClick(v);
				break;
			}
		}
	}
	
	@Override
	protected String getIfsAppName(){
		// Fixed application identifier string returned to the base activity.
		return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
	}

	/**
	 * Parses the date shown in the given field of mLayout; callers treat a null result as no date
	 * entered.
	 */
	private Date getFieldDate(int fieldId)
	{
		return Preferences.toDate(ViewBinder.getValue(fieldId, mLayout));
	}
	
	final void saveWorkOrder()
	{
		// Builds the sync key for the work order transaction before saving.
		SyncKey woKey = getWoTransaction();
		// Saves mFormDef using the values in mLayout. Only a SUCCESSFUL result shows the
		// confirmation and closes the screen; any other result leaves the screen open with the
		// user's edits.
		if (UpdateManager.save(this, mLayout, mFormDef, woKey, false, null, false, "Mobile Separate Work Order") == ResultStatus.SUCCESSFUL) { 
			Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void setListeners()
	{
		// Only the save button is wired here; clicks on other views fall through to the base class
		// in onClick.
		saveButton.setOnClickListener(this);
	}
}
