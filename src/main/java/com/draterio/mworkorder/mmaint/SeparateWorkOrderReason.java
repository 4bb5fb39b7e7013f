/*
 * Collects a reason code and an optional note for putting a work order on hold, suspending it or
 * rejecting it, with the action taken from the intent's ACTION extra. onCreate and
 * updateLayoutState use that action and the work order's objstate, read from
 * mobile_separate_work_order, to choose the reason types offered, the title and which fields are
 * enabled. defineForm binds the single row of that table for the current work order, and its
 * reason_code lookup depends on the resolved reason type. On save, onClick checks that a reason
 * code is present. It then either starts a survey, whose OK result triggers submitAction, or calls
 * submitAction directly. submitAction maps the reason type back to an action and writes the state
 * change through SeparateWorkOrderActions.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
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

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableDescriptor;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.SpinnerItem;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.HashMap;

public class SeparateWorkOrderReason extends CustomizableActivity implements View.OnClickListener
{
	/**
	 * View references looked up once in onCreate; setFieldsEnabled, updateLayoutState and
	 * setListeners use them, so they stay null until onCreate has run.
	 */
	private Button saveButton;
	private TextView titleView;
	private TextView descriptionView;
	private LinearLayout reasonTypeContainer;
	private Spinner reasonTypeSpinner;
	Spinner reasonCodeSpinner;
	private EditText reasonNoteField;
	
	/**
	 * Reason code and note cached in onClick just before a survey starts, and written back into
	 * the layout by fillLayout on each onStart; both stay null until a survey has been launched.
	 */
	String reasonCode;
	String reasonNote;
	
	/**
	 * Copies the cached reason code and note into their bound views; any failure from the binder
	 * is only traced, so onStart carries on.
	 */
	final void fillLayout()
	{
		try
		{
            ViewBinder.setValue(R.id.mobile_separate_work_order__reason_code, mLayout, reasonCode);
			ViewBinder.setValue(R.id.mobile_separate_work_order__reason_note, mLayout, reasonNote);
		}
		catch (Exception e)
		{
			traceError(e);
		}
	}
	
	/**
	 * Toggles all four input controls together; updateLayoutState first applies the
	 * work_order_editable setting, then may re-enable everything for a released work order that is
	 * being rejected.
	 */
	private void setFieldsEnabled(boolean enabled)
	{
		reasonTypeSpinner.setEnabled(enabled);
		reasonCodeSpinner.setEnabled(enabled);
		reasonNoteField.setEnabled(enabled);
		saveButton.setEnabled(enabled);
	}
	
	/**
	 * For suspend an abort this method return selected action type object state.
	 */
	final String resolveReasonType () {
		// The spinner selection wins; the ACTION extra is only consulted when the binder returns
		// null or throws. Any action other than the three below, including Null, leaves the result
		// null.
		String reasonType = null;
		try
		{
			reasonType = ViewBinder.getSelectedValue(reasonTypeSpinner);
		}
		catch (Exception e) {}
		
		// if reason type is not selected, retreive it from action
		if(reasonType == null && getIntent().hasExtra("ACTION"))
		{
			WorkOrderAction action = (WorkOrderAction) getIntent().getExtras().get("ACTION");
			if(action != null)
			{
				// Maps each action to the same string keys the spinner items carry in onCreate, so
				// both sources yield one set of values.
				if(action == WorkOrderAction.Suspend)
					reasonType = "suspend";
				else if(action == WorkOrderAction.OnHold)
					reasonType = "work_order_on_hold";
				else if(action == WorkOrderAction.Reject)
					reasonType = "rejected";
			}
		}
		return reasonType;
	}
	
	/**
	 * Inverse of the mapping in resolveReasonType: for example "suspend" gives Suspend, while null
	 * or an unknown string gives WorkOrderAction.Null, which submitAction rejects.
	 */
	private WorkOrderAction getWorkOrderAction()
	{
		String reasonType = resolveReasonType();
		return "rejected".equals(reasonType)? WorkOrderAction.Reject:
					"suspend".equals(reasonType)? WorkOrderAction.Suspend:
						"work_order_on_hold".equals(reasonType)? WorkOrderAction.OnHold: WorkOrderAction.Null;
	}
	
	/**
	 * Points the reason code lookup of the form at the currently selected reason type.
	 */
	TableDescriptor getReasonCodeLookupDef()
	{
		// Returns null when no form is defined yet, when the form has no
		// mobile_separate_work_order table, or when that table has no reason_code column.
		if (mFormDef == null || mFormDef.tables == null)
			return null;
		
		for (Object table : mFormDef.tables)
		{
			TableTransaction tableTransaction = (TableTransaction) table;
			if ("mobile_separate_work_order".equals(tableTransaction.tableName))
			{
				if (tableTransaction.items == null)
					return null;
				
				for (Object item : tableTransaction.items)
				{
					ColumnInfo columnInfo = (ColumnInfo) item;
					if ("reason_code".equals(columnInfo.columnName))
					{
						// Overwrites ownerColumn in place on the lookup definition held by
						// mFormDef, so later lookups use the reason type selected now rather than
						// the one seen when defineForm ran.
						columnInfo.lookupDef.ownerColumn = resolveReasonType();
						return columnInfo.lookupDef;
					}
				}
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Reads the values from the layout rather than from the cached fields, so it works both for a
	 * direct save and after a survey returns. OnHold leaves the column values to putOnHold, while
	 * Suspend and Reject build their own map.
	 */
	private void submitAction()
	{
		String workOrderNo = ViewBinder.getValue(R.id.mobile_separate_work_order__wo_no, mLayout);
		String reasonCode = ViewBinder.getValue(R.id.mobile_separate_work_order__reason_code, mLayout);
		String reasonNote = ViewBinder.getValue(R.id.mobile_separate_work_order__reason_note, mLayout);
		WorkOrderAction action = getWorkOrderAction();
		
		try
		{
			if(action == WorkOrderAction.OnHold)
			{
				SeparateWorkOrderActions.putOnHold(this, workOrderNo, reasonCode, reasonNote);
			}
			else if(action == WorkOrderAction.Suspend)
			{
				HashMap<String, String> additionalValues = new HashMap<String, String>();
				additionalValues.put("suspend", "TRUE");
				additionalValues.put("objstate", WorkFlowStates.SUSPEND_OBJSTATE);
				additionalValues.put("reason_code", reasonCode);
				additionalValues.put("reason_note", reasonNote);
				// act_done is put with a null value only for Suspend; the Reject map leaves this
				// key out.
				additionalValues.put("act_done", null);
	            additionalValues.put("mobile_trans_date", Preferences.formatCurrentDate("date_time_format_with_seconds", true));
				
				SeparateWorkOrderActions.updateStateWithTimeReports(this, workOrderNo, additionalValues, WorkOrderAction.Suspend, WorkFlowStates.SUSPEND_TARGET_STATE);
			}
			else if(action == WorkOrderAction.Reject)
			{
				HashMap<String, String> additionalValues = new HashMap<String, String>();
				additionalValues.put("rejected", "TRUE");
				additionalValues.put("objstate", WorkFlowStates.REJECT_OBJSTATE);
				additionalValues.put("reason_code", reasonCode);
				additionalValues.put("reason_note", reasonNote);
	            additionalValues.put("mobile_trans_date", Preferences.formatCurrentDate("date_time_format_with_seconds", true));
				
				SeparateWorkOrderActions.updateStateWithTimeReports(this, workOrderNo, additionalValues, WorkOrderAction.Reject, WorkFlowStates.REJECT_TARGET_STATE);
			}
			else
			{
				// A Null action lands here and is turned into the InvalidWorkOrderAction toast by
				// the catch below.
				throw new IllegalArgumentException("Invalid work order action.");
			}
			
			// A rejected order returns to WorkOrderOverview with FLAG_ACTIVITY_CLEAR_TOP, which
			// removes activities stacked above an existing overview instance; the other actions
			// only close this screen and return to its caller.
			if(action == WorkOrderAction.Reject){
				Intent intent = ActivityNavigator.createIntent(this, WorkOrderOverview.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityNavigator.startActivity(this, intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			else
				finish();
		}
		catch (Exception e)
		{
			// Any exception from the write or the navigation picks its message by action, and the
			// screen stays open.
			String errorMessage = action == WorkOrderAction.OnHold? getResources().getString(R.string.DataErrorOnHold):
									action == WorkOrderAction.Suspend? getResources().getString(R.string.DataErrorSuspend):
										action == WorkOrderAction.Reject? getResources().getString(R.string.DataErrorReject):
											getResources().getString(R.string.InvalidWorkOrderAction);
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Used by onCreate and updateLayoutState to decide whether abort is offered and whether a
	 * reject re-enables the fields. When no wo_no is found, string concatenation puts the text
	 * null inside the quotes.
	 */
	private static String getWorkOrderObjState()
	{
		String workOrderNo = ValueLookup.getValue("work_order", "wo_no");
		// quotes are doubled so the value cannot break out of the SQL literal
		String escapedWorkOrderNo = workOrderNo == null ? null : workOrderNo.replace("'", "''");
		String key = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", "wo_no='" + escapedWorkOrderNo + "'" );
		return key;
	}
	
	/**
	 * Declares one UPDATE transaction on mobile_separate_work_order, filtered by the current work
	 * order's wo_no, so the bound views load and save that single row.
	 */
	@Override
	protected void defineForm()
	{
		ArrayList<TableTransaction> tableTransactions = new ArrayList<TableTransaction>();

		TableTransaction tableTransaction = new TableTransaction("mobile_separate_work_order", OperationType.UPDATE);
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.MetrixRowId)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_id, "obj_id", true, String.class, getDisplayText(R.string.ObjId)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_version, "obj_version", true, String.class, getDisplayText(R.string.ObjVersion)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
		// reason_code gets a lookup into mobile_reason_code that shows description.
		// resolveReasonType() is evaluated here at definition time and can only come from the
		// ACTION extra, because the spinner has no selection yet.
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__reason_code, "reason_code", true, String.class, "mobile_reason_code", 
				"reason_code", "description", resolveReasonType(), "TRUE", getDisplayText(R.string.Reason)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__reason_note, "reason_note", false, String.class, getDisplayText(R.string.ReasonNote)));
		tableTransaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getValue("work_order", "wo_no"), String.class));
		
		tableTransactions.add(tableTransaction);
		
		mFormDef = new TransactionGroup(tableTransactions);
	}
	
	@Override
	protected String getIfsAppName()
	{
		return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
	}	
	
	/**
	 * Editability follows the global work_order_editable setting alone, unboxed from the stored
	 * Boolean.
	 */
	@Override
	protected boolean isDataEditable()
	{
		boolean isWoEditable = (Boolean)AppState.SettingsValues.getValue("work_order_editable");
		return isWoEditable;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// 3 is the request code of the survey started from onClick
		if (requestCode == 3)
		{
			// A cancelled survey leaves the reason unsaved and the screen open.
			if (resultCode == RESULT_OK)
			{
				submitAction();
			}
		}
	}
	
	@Override
	public void onClick(View item)
	{
		switch (item.getId())
		{
			case R.id.save:
				// Save requires a reason code. SurveyRunner decides whether a survey applies to
				// this work order and action; when it returns an intent, submission waits for
				// onActivityResult.
				String reasonCode = ViewBinder.getValue(R.id.mobile_separate_work_order__reason_code, mLayout);
				if (StringUtils.isNullOrEmpty(reasonCode))
				{
					Toast.makeText(this, getResources().getString(R.string.ReasonRequired), Toast.LENGTH_LONG).show();
				}
				else
				{
					String workOrderNo = ViewBinder.getValue(R.id.mobile_separate_work_order__wo_no, mLayout);
					Intent intent = SurveyRunner.createIntentForAction(this, workOrderNo, getWorkOrderAction());
					if (intent != null)
					{
						// Cached so fillLayout can put the entered values back when this activity
						// starts again after the survey.
						this.reasonCode = reasonCode;
						this.reasonNote = ViewBinder.getValue(R.id.mobile_separate_work_order__reason_note, mLayout);
						startActivityForResult(intent, 3);
					}
					else 
					{
						// No survey applies, so the save is submitted immediately.
						submitAction();
						Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
                // Other command buttons go to the base class handler.
                super.onClick(item);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.separate_work_order_reason);
		
		// The binder reads and writes the form's views under this container.
		mLayout = (ViewGroup) this.findViewById(R.id.table_layout);
		
		titleView = (TextView) findViewById(R.id.reason_title);
		descriptionView = (TextView) findViewById(R.id.reason_description);
		reasonTypeContainer = (LinearLayout) findViewById(R.id.mobile_separate_work_order__reason_type_container);
		reasonTypeSpinner = (Spinner) findViewById(R.id.mobile_separate_work_order__reason_type);
		reasonCodeSpinner = (Spinner) findViewById(R.id.mobile_separate_work_order__reason_code);
		reasonNoteField = (EditText) findViewById(R.id.mobile_separate_work_order__reason_note);
		saveButton = (Button) findViewById(R.id.save);
		
		SpinnerItem abort = new SpinnerItem (getString(R.string.Abort), "rejected");
		SpinnerItem suspend = new SpinnerItem(getString(R.string.Suspend), "suspend");
		SpinnerItem onHold = new SpinnerItem(getString(R.string.OnHold), "work_order_on_hold");
		
		SpinnerItem[] arrayOfReasonTypes = null;
		
		helpText = getResources().getString(R.string.ScreenDescriptionSeparateWorkOrderAction);
		
		// The list of offered types depends on the action and, for Suspend, on the objstate. For
		// example, suspending a reported order gives {suspend, abort}, so the spinner starts on
		// suspend. A non-reported order gives {suspend} alone.
		WorkOrderAction action = (WorkOrderAction) getIntent().getExtras().get("ACTION");
		if(action == WorkOrderAction.OnHold)
		{
			arrayOfReasonTypes = new SpinnerItem[]{onHold};
			helpText = getResources().getString(R.string.ScreenDescriptionWOOnHold);
		}
		else if(action == WorkOrderAction.Reject)
		{
			arrayOfReasonTypes = new SpinnerItem[]{abort};
			helpText = getResources().getString(R.string.ScreenDescriptionRejectWO);
		}
		else if(action == WorkOrderAction.Suspend)
		{
			String woState = getWorkOrderObjState();
			boolean isReportedOrPending = WorkFlowStates.REPORTED_STATE.equals(woState) || WorkFlowStates.PENDING_STATE.equals(woState);
			arrayOfReasonTypes = isReportedOrPending? new SpinnerItem[]{suspend, abort}: new SpinnerItem[]{suspend};
			helpText = getResources().getString(R.string.ScreenDescriptionSuspendWO);
		}
				
		ArrayAdapter<SpinnerItem> spinnerArrayAdapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, arrayOfReasonTypes);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reasonTypeSpinner.setAdapter(spinnerArrayAdapter);
				
		reasonTypeSpinner.setOnItemSelectedListener(new SeparateReasonSelectionListener(this, this));
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Runs before the command setup, so a screen whose work order no longer exists is closed
		// first.
		finishIfWorkOrderNotExist();		
		
		// Base activity navigation target after the save command is set up.
		nextActivity = WorkOrderOverview.class;
		saveButton.setText("Save");
		setupCommandButtons(BUTTON_STYLE_SAVE);
		
		// Restores any reason values cached before a survey.
		fillLayout();
	}
	
	@Override
	protected void setListeners()
	{
		saveButton.setOnClickListener(this);
	}
	
	@Override
	protected void updateLayoutState()
	{
		// Hidden by default; the type spinner only appears for a suspend on a reported or pending
		// order, matching the two-item list from onCreate.
		boolean isEditable = (Boolean)AppState.SettingsValues.getValue("work_order_editable");
		setFieldsEnabled(isEditable);
		
		reasonTypeContainer.setVisibility(View.GONE);
		
		WorkOrderAction action = (WorkOrderAction) getIntent().getExtras().get("ACTION");
		if(action == WorkOrderAction.OnHold)
		{
			titleView.setText(getResources().getString(R.string.OnHold));
			descriptionView.setText(getResources().getString(R.string.OnHoldDescription));
		}
		else if(action == WorkOrderAction.Reject)
		{
			// Released state is compared ignoring case, unlike the reported and pending checks,
			// and re-enables the fields even when the setting turned them off.
			String woState = getWorkOrderObjState();
			if(WorkFlowStates.RELEASED_STATE.equalsIgnoreCase(woState))
			{
				setFieldsEnabled(true);
			}
			
			titleView.setText(getResources().getString(R.string.Reject));
			descriptionView.setText(getResources().getString(R.string.RejectDescription));
		}
		else if(action == WorkOrderAction.Suspend)
		{
			String woState = getWorkOrderObjState();
			boolean isReportedOrPending = WorkFlowStates.REPORTED_STATE.equals(woState) || WorkFlowStates.PENDING_STATE.equals(woState);
			if(isReportedOrPending)
			{
				reasonTypeContainer.setVisibility(View.VISIBLE);
				
				titleView.setText(getResources().getString(R.string.SuspendOrAbort));
				descriptionView.setText(getResources().getString(R.string.SuspendOrAbortDescription));
			}
			else
			{
				titleView.setText(getResources().getString(R.string.Suspend));
				descriptionView.setText(getResources().getString(R.string.SuspendDescription));
			}
		}
	}
}
