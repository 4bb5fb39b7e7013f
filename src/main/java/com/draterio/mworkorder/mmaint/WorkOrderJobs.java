/*
 * Activity that adds a job to the current work order or shows an existing one. The user picks a
 * standard job and an employee through lookups, and on save the job row is inserted followed by
 * its operations, material lines and tool lines. onCreate and defineForm set sectionsVisible and
 * bind table columns to view ids, with the employee joined in. defaultValues fills the fields for
 * a new job from the work order row of the current type. onFocusChange opens Lookup after placing
 * the query in AppState.SettingsValues under "lookupDef", and onActivityResult reads that entry
 * back to apply the choice. Save runs validateJob, then the insert, then the
 * MaintStandardJobHelper child inserts.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.UniqueIdGenerator;
import com.draterio.mworkorder.ViewHelper;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.DesignerDateTimeField;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.QueryTable;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class WorkOrderJobs extends CustomizableActivity implements android.view.View.OnFocusChangeListener, android.view.View.OnClickListener {

	/**
	 * Focus on this field opens the standard job lookup; see onFocusChange.
	 */
	private EditText stdJobIdField;
	/**
	 * Focus on this field opens the employee lookup.
	 */
	private EditText employeeNameField;
	/**
	 * The three job-has check boxes are only set by updateLayoutState, from counts of child rows
	 * that already exist.
	 */
	private CheckBox operationsCheckBox;
	private CheckBox materialsCheckBox;
	private CheckBox toolsFacilitiesCheckBox;
	private TextView revisionView;
	private TextView descriptionView;
	private ViewGroup section1Layout;
	private ViewGroup jobHasLayout;
	private ViewGroup generalLayout;
	private Button saveButton;
	
	/**
	 * Read from AppState.SettingsValues "work_order_type" in defaultValues; the table queries
	 * branch on Separate or Route, and any other value leaves most lookups null.
	 */
	private WorkOrderType workOrderType;

	/**
	 * Set after an employee lookup returns, so that a later defaultValues call on an existing
	 * record refreshes the employee controls instead of returning untouched.
	 */
	private boolean employeeLookupPending = false;
	/**
	 * Chooses between the full read-only job view (true) and the compact new-job entry with a Save
	 * button (false); defineForm assigns it again, and the last assignment wins.
	 */
	private boolean sectionsVisible = true;
	/**
	 * Cached employee number; refreshEmployeeDetails derives it only while it is empty, and the
	 * employee lookup result overwrites it.
	 */
	private String employeeNo;
	/**
	 * Set only on the new-record path of defaultValues, from the work order's plan_s_date and
	 * plan_f_date; validateJob compares the entered job times against these two values.
	 */
	private String planStartDate;
	private String planFinishDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Editing means an activity definition with keys, which names an existing job row.
		boolean isEdit = (mActivityDef != null && mActivityDef.keys != null);
		String autoAuthSign = WorkOrderUtils.getAutoAuthSign();
		// Sections show for a new entry or when the auto-auth sign setting is not "TRUE". Example:
		// isEdit true and autoAuthSign "TRUE" gives false.
		sectionsVisible = (isEdit == false || "TRUE".equals(autoAuthSign) == false);

		setContentView(R.layout.work_order_jobs);

		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		saveButton = (Button)findViewById(R.id.save);

		employeeNameField = (EditText)findViewById(R.id.mobile_work_order_job__maint_employee__name);
		stdJobIdField = (EditText)findViewById(R.id.mobile_work_order_job__std_job_id);
		operationsCheckBox = (CheckBox)findViewById(R.id.mobile_work_order_job__operations_cbox);
		materialsCheckBox = (CheckBox)findViewById(R.id.mobile_work_order_job__materials_cbox);
		toolsFacilitiesCheckBox = (CheckBox)findViewById(R.id.mobile_work_order_job__tools_facilities_cbox);
		section1Layout = (ViewGroup)findViewById(R.id.work_order_job__section_1);
		jobHasLayout = (ViewGroup)findViewById(R.id.work_order_job__job_has_layout);
		generalLayout = (ViewGroup)findViewById(R.id.work_order_job__general_layout);
		descriptionView = (TextView)findViewById(R.id.mobile_work_order_job__description);
		revisionView = (TextView)findViewById(R.id.mobile_work_order_job__revision);
	}
		
	@Override
	public void onStart() {
		super.onStart();
		
		// close this activity if work order does not exist
		finishIfWorkOrderNotExist();
		
		nextActivity = WorkOrderJobsList.class;
		this.helpText = getResources().getString(R.string.ScreenDescriptionWorkOrderJob);
		
		ViewGroup addNextBar = (ViewGroup)findViewById(R.id.add_next_bar);
		
		// The compact mode shows the Save command and hides every section except the basic fields;
		// the full mode hides the add/next bar.
		if(!sectionsVisible) {
			setupCommandButtons(BUTTON_STYLE_SAVE);
			
			section1Layout.setVisibility(View.GONE);
			generalLayout.setVisibility(View.GONE);
			jobHasLayout.setVisibility(View.GONE);
			((TableRow)findViewById(R.id.work_order_job__section_0_row_3)).setVisibility(View.GONE);
		}
		else {
			addNextBar.setVisibility(View.GONE);
			section1Layout.setVisibility(View.VISIBLE);
			generalLayout.setVisibility(View.VISIBLE);
			jobHasLayout.setVisibility(View.VISIBLE);
			((TableRow)findViewById(R.id.work_order_job__section_0_row_3)).setVisibility(View.VISIBLE);
		}
		
		// Putting focus on the container keeps it off the employee name and standard job fields,
		// whose focus listeners open lookups.
		mLayout.requestFocus();
	}
	
	@Override
	protected void defineForm() {
		ArrayList transactions = new ArrayList();
		TableTransaction ttran;
		
		// No activity definition means a new job. The flag is forced false here, which makes the
		// std_job_id column's third argument true below.
		if(mActivityDef == null) { // new record
			ttran = new TableTransaction("mobile_work_order_job", OperationType.INSERT);
			sectionsVisible = false;
		}
		else {
			ttran = new TableTransaction("mobile_work_order_job", mActivityDef.operationType);
			if(mActivityDef.keys != null) {
				sectionsVisible = true;
				// An existing job is found either through the offline work order number or the
				// server one. The pda_wo_no filter is used only when wo_no starts with "N" and a
				// pda number is found; otherwise the wo_no filter is used.
				String pdaWoNo = WorkOrderUtils.getPdaWoNo((String)mActivityDef.keys.get("wo_no"));
				String pdaJobRef = (String)mActivityDef.keys.get("pda_job_ref");
				if (((String)mActivityDef.keys.get("wo_no")).startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo) ){
					ttran.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, pdaWoNo, String.class));
				} else {
				ttran.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, (String)mActivityDef.keys.get("wo_no"), String.class));
				}
				// The job is matched by pda_job_ref when the key has one, otherwise by pda_job_id
				// compared as a number.
				if (!StringUtils.isNullOrEmpty(pdaJobRef)) {
					ttran.filters.add(new ColumnFilter("pda_job_ref", ComparisonOperator.EQUALS, (String)mActivityDef.keys.get("pda_job_ref"), String.class));
				}
				else {
					ttran.filters.add(new ColumnFilter("pda_job_id", ComparisonOperator.EQUALS, String.valueOf(mActivityDef.keys.get("pda_job_id")), double.class));
				}
				// metrix_row_id is bound only when loading an existing row.
				ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__metrix_row_id, "metrix_row_id", false, double.class, "Metrix Row ID"));
			}
		}
		
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__obj_id, "obj_id", false, String.class, false, getDisplayText(R.string.ObjId)));
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__obj_version, "obj_version", false, String.class, false, getDisplayText(R.string.ObjVersion)));
		
		// mobile_work_order_job fields
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__pda_job_ref, "pda_job_ref", true, String.class, true));
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__job_id, "job_id", true, String.class, true));
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__employee_no, "employee_id", false, String.class, getDisplayText(R.string.EmployeeNo)));
		// The third argument depends on sectionsVisible: true in compact new-job mode, false in
		// the full view.
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__std_job_id, "std_job_id", (sectionsVisible?false:true), String.class, getDisplayText(R.string.StdJobId)));
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__job_site, "std_job_contract", false, String.class, getDisplayText(R.string.Site)));
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__revision, "std_job_revision", true, String.class, getDisplayText(R.string.Revision)));
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__qty, "qty", true, String.class, getDisplayText(R.string.Qty)));
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__start_time, "date_from", false, Date.class, getDisplayText(R.string.PlannedStart)));
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__end_time, "date_to", false, Date.class, getDisplayText(R.string.PlannedFinish)));
		ttran.items.add(new ColumnInfo(R.id.mobile_work_order_job__description, "description", true, String.class, getDisplayText(R.string.Description)));

		// maint_employee fields
		ForeignKeyJoin fjoin = new ForeignKeyJoin("mobile_work_order_job", "employee_id", "emp_no", JoinType.LEFT_OUTER);
		TableTransaction employeeTran = new TableTransaction("maint_employee", OperationType.SELECT, fjoin);
		employeeTran.items.add(new ColumnInfo(R.id.mobile_work_order_job__maint_employee__name, "name", false, String.class, getDisplayText(R.string.EmployeeName)));
		employeeTran.items.add(new ColumnInfo(R.id.mobile_work_order_job__maint_employee__sign, "signature", true, String.class, getDisplayText(R.string.Signature)));

		transactions.add(ttran);
		transactions.add(employeeTran);
		
		// Both transactions go in one group; the employee part is SELECT only and fills the name
		// and signature controls.
		mFormDef = new TransactionGroup(transactions);
	}
	
	@Override
	protected void defaultValues() {
		workOrderType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
		
		// Existing records keep their stored values; the only refresh is of the employee fields,
		// and only after a lookup.
		if(mActivityDef != null && mActivityDef.operationType != OperationType.INSERT) {
			// if there has been lookup for employee then refresh employee details
			if(employeeLookupPending) {
				refreshEmployeeDetails();
			}
			return;
		}
		
		try {
			String woNo;
			String pdaWoNo;
			String pdaJobRef;
			String contract;
			String company;

			// The work order key comes from the shared key store; the site comes from the mobile
			// user info row, with an empty filter.
			woNo = ValueLookup.getKeyValue("work_order", "wo_no");
			contract = DatabaseAccess.queryValue("mobile_user_info", "contract", "");
			
			// fetch pda_wo_no and company for the work order
			pdaWoNo = getPdaWoNo(woNo);
			// Company comes from the work order table that matches the type; any other type gives
			// null.
			company = workOrderType == WorkOrderType.Separate ?
					DatabaseAccess.queryValue("mobile_separate_work_order", "company", "wo_no='" + escapeQuote(woNo) + "'") :
						workOrderType == WorkOrderType.Route ?
								DatabaseAccess.queryValue("mobile_route_work_order", "company", "wo_no='" + escapeQuote(woNo) + "'") :
									null;

			// generate a new ID for pda_job_ref
			pdaJobRef = UniqueIdGenerator.newId();
			
			// entering the column values
			planStartDate = com.dorravo.architecture.utilities.Preferences.formatValue(
					workOrderType == WorkOrderType.Separate ?
							DatabaseAccess.queryValue("mobile_separate_work_order", "plan_s_date", "wo_no='" + escapeQuote(woNo) + "'") :
								workOrderType == WorkOrderType.Route ?
										DatabaseAccess.queryValue("mobile_route_work_order", "plan_s_date", "wo_no='" + escapeQuote(woNo) + "'") :
											null,
					NumberFormat.getCurrencyInstance());
			planFinishDate = com.dorravo.architecture.utilities.Preferences.formatValue(
					workOrderType == WorkOrderType.Separate ?
							DatabaseAccess.queryValue("mobile_separate_work_order", "plan_f_date", "wo_no='" + escapeQuote(woNo) + "'") :
								workOrderType == WorkOrderType.Route ?
										DatabaseAccess.queryValue("mobile_route_work_order", "plan_f_date", "wo_no='" + escapeQuote(woNo) + "'") :
											null,
					NumberFormat.getCurrencyInstance());

			// set the values of the fields on the screen
			ViewBinder.setControlValue(R.id.mobile_work_order_job__wo_no, mLayout, woNo);
			ViewBinder.setControlValue(R.id.mobile_work_order_job__pda_wo_no, mLayout, pdaWoNo);
			ViewBinder.setControlValue(R.id.mobile_work_order_job__company, mLayout, company);
			ViewBinder.setControlValue(R.id.mobile_work_order_job__contract, mLayout, contract);
			// A quantity of 1 passes the positive-integer check in validateJob without any user
			// input.
			ViewBinder.setControlValue(R.id.mobile_work_order_job__qty, mLayout, "1");
			ViewBinder.setControlValue(R.id.mobile_work_order_job__pda_job_ref, mLayout, pdaJobRef);
			ViewBinder.setControlValue(R.id.mobile_work_order_job__start_time, mLayout, planStartDate);
			ViewBinder.setControlValue(R.id.mobile_work_order_job__end_time, mLayout, planFinishDate);
			// Fills employee number, name, signature and site from the signed-in person, and keeps
			// the number for later refreshes.
			employeeNo = refreshEmployeeDetails();
			employeeLookupPending = false;
		}
		catch(Exception e) {
			// Any failure while filling defaults is traced and the form stays open with whatever
			// values were set before the failure.
			traceError(e);
		}
	}
	
	@Override
	protected String getIfsAppName() {
		// Returns a constant string; it does not depend on form state.
		return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
	}
	
	/**
	 * Resolves the employee and writes number, name, signature and site into the form, returning
	 * the number, or null if an exception is thrown.
	 */
	private String refreshEmployeeDetails() {
		try {
			String employeeName = null;
			String contract = null;
			String empSign = WorkOrderUtils.getPersonId();
			// The number is derived from the person id and company only when none is cached yet,
			// so a number chosen in the lookup is not replaced.
			if (!StringUtils.isNullOrEmpty(empSign) && StringUtils.isNullOrEmpty(employeeNo)) {
				employeeNo = WorkOrderTimeReports.getEmployeeNo(ViewBinder.getControlValue(R.id.mobile_work_order_job__company, mLayout));
			}
			if(StringUtils.isNullOrEmpty(employeeNo) == false) {
				Hashtable<String, String> employeeHash = WorkOrderTimeReports.getEmployeeRecord(
						ViewBinder.getControlValue(R.id.mobile_work_order_job__company, mLayout), 
						employeeNo);
				if(employeeHash != null) {
					employeeName = (String)employeeHash.get("name");
					contract = (String)employeeHash.get("contract");
					empSign = (String)employeeHash.get("signature");
				}
			}
			
			// All four controls are written even when the values are null, which clears what a
			// previous employee left there.
			ViewBinder.setControlValue(R.id.mobile_work_order_job__employee_no, mLayout, employeeNo);
			ViewBinder.setControlValue(R.id.mobile_work_order_job__maint_employee__name, mLayout, employeeName);
			ViewBinder.setControlValue(R.id.mobile_work_order_job__maint_employee__sign, mLayout, empSign);
			ViewBinder.setControlValue(R.id.mobile_work_order_job__contract, mLayout, contract);
			
			return employeeNo;
		}
		catch(Exception e) {
			traceError(e);
		}
		return null;
	}
	
	/**
	 * Looks up the offline work order number in the table for the current type; any other type
	 * gives null.
	 */
	private String getPdaWoNo(String woNo) {
		String pdaWoNo = null;
		if (workOrderType == WorkOrderType.Separate) {
			pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no='" + escapeQuote(woNo) + "'");
		} else if (workOrderType == WorkOrderType.Route) {
			pdaWoNo = DatabaseAccess.queryValue("mobile_route_work_order", "pda_wo_no", "wo_no='" + escapeQuote(woNo) + "'");
		}
		return pdaWoNo;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.save:
			// The screen closes only on a successful save; on failure, validateJob or saveJob has
			// already shown the reason in a toast.
			if(saveJob()) {
				Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
				finish();
			}
			break;

		default:
			super.onClick(v);
			break;
			}
	}
	
	/**
	 * Validates, builds the job insert, syncs it, then inserts the standard job's child rows.
	 * Returns true only when every step for the current type succeeds.
	 */
	private boolean saveJob() {
		try {
			if(validateJob() == false) {
				return false;
			}

			String woNo = null;
			String pdaWoNo = null;
			String stdJobId = null;
			String jobSite = null;
			String revision = null;
			String employeeId = null;
			String plannedEmployeeId = null;
			String signature = null;
			String dateFrom = null;
			String dateTo = null;
			String description = null;
			String qty = null;
			String pdaJobRef = null;
			String pdaJobId = null;
			
			// The work order number is read again from the key store, not from the form control.
			woNo = ValueLookup.getKeyValue("work_order", "wo_no");
			pdaWoNo = getPdaWoNo(woNo);
			
			stdJobId = ViewBinder.getControlValue(R.id.mobile_work_order_job__std_job_id, mLayout);
			jobSite = ViewBinder.getControlValue(R.id.mobile_work_order_job__job_site, mLayout);
			revision = ViewBinder.getControlValue(R.id.mobile_work_order_job__revision, mLayout);
			employeeId = ViewBinder.getControlValue(R.id.mobile_work_order_job__employee_no, mLayout);
			signature = ViewBinder.getControlValue(R.id.mobile_work_order_job__maint_employee__sign, mLayout);
			dateFrom = com.dorravo.architecture.utilities.Preferences.toDatabaseFormat(ViewBinder.getControlValue(R.id.mobile_work_order_job__start_time, mLayout));
			dateTo = com.dorravo.architecture.utilities.Preferences.toDatabaseFormat(ViewBinder.getControlValue(R.id.mobile_work_order_job__end_time, mLayout));
			description = ViewBinder.getControlValue(R.id.mobile_work_order_job__description, mLayout);
			qty = ViewBinder.getControlValue(R.id.mobile_work_order_job__qty, mLayout);
			// pda_job_ref is read from its hidden control, which defaultValues filled with a new
			// id.
			pdaJobRef = ViewBinder.getControlValue(R.id.mobile_work_order_job__pda_job_ref, mLayout);
			
			// create a brand new pdaJobId for every job created
			Integer id = null;
			// pda_job_id is one more than the highest already stored for this work order. Example:
			// a stored max of 3 gives 4, and no rows gives 1. The pda_wo_no branch is reached only
			// when woNo is empty, and -1 is used when both numbers are empty.
			if (!StringUtils.isNullOrEmpty(woNo)) {
				String val = DatabaseAccess.queryValue("mobile_work_order_job", "max(pda_job_id)","wo_no = '" + escapeQuote(woNo) + "'");
				if(StringUtils.isNullOrEmpty(val) == false) {
					id = Integer.parseInt(val) + 1;
				}
				else {
					id = 1;
				}
			} else if (!StringUtils.isNullOrEmpty(pdaWoNo)) {
				String val = DatabaseAccess.queryValue("mobile_work_order_job", "max(pda_job_id)","pda_wo_no = '" + escapeQuote(pdaWoNo) + "'");
				if(StringUtils.isNullOrEmpty(val) == false) {
					id = Integer.parseInt(val) + 1;
				}
				else {
					id = 1;
				}
			} else {
				id = -1;
			}
			pdaJobId = String.valueOf(id);
			
			// The object state is read once and passed to insertOperations for the Separate type.
			String objState = WorkOrderUtils.getObjState(workOrderType);
			
			// validate planned person are still applicable
			String otherOrgContract =  MaintStandardJobHelper.getOtherOrgContract(woNo, workOrderType, employeeId, stdJobId, jobSite, revision);
			if(StringUtils.isNullOrEmpty(otherOrgContract) == false) {
				Toast.makeText(this, String.format(getResources().getString(R.string.EmployeeRemovedSite), employeeId, otherOrgContract), Toast.LENGTH_LONG).show();
				plannedEmployeeId = null;
				signature = null;
			}
			else {
				plannedEmployeeId = employeeId;
			}
			
			String otherTravelRole = MaintStandardJobHelper.getOtherTravelRole(woNo, workOrderType, plannedEmployeeId, stdJobId, jobSite, revision);
			if(StringUtils.isNullOrEmpty(otherTravelRole) == false) {
				Toast.makeText(this, String.format(getResources().getString(R.string.EmployeeRemovedCraft), employeeId, otherTravelRole), Toast.LENGTH_LONG).show();
				plannedEmployeeId = null;
				signature = null;
			}
			
			String otherOrgCode = MaintStandardJobHelper.getOtherOrgCode(woNo, workOrderType, plannedEmployeeId, stdJobId, jobSite, revision);
			if(StringUtils.isNullOrEmpty(otherOrgCode) == false) {
				Toast.makeText(this, String.format(getResources().getString(R.string.EmployeeRemovedMaintOrg), employeeId, otherOrgCode), Toast.LENGTH_LONG).show();
				plannedEmployeeId = null;
				signature = null;
			}
			
			// The sync is keyed on work_order.wo_no.
			SyncKey syncKey = SyncKey.create("work_order", "wo_no");
			ArrayList transactions = new ArrayList();
			
			// create the main insert transaction in memory using ColumnExpressions.
			ColumnExpression cexpr = new ColumnExpression("mobile_work_order_job", OperationType.INSERT);
			
			// The offline number is stored only for work orders whose number starts with "N", the
			// same rule defineForm uses to choose its filter.
			if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)){
				cexpr.values.add(new ColumnValue("pda_wo_no", pdaWoNo));
			}
			cexpr.values.add(new ColumnValue("wo_no", woNo));
			cexpr.values.add(new ColumnValue("pda_job_id", pdaJobId));
			cexpr.values.add(new ColumnValue("std_job_id", stdJobId));
			cexpr.values.add(new ColumnValue("std_job_contract", jobSite));
			cexpr.values.add(new ColumnValue("std_job_revision", revision));
			cexpr.values.add(new ColumnValue("description", description));
			
			cexpr.values.add(new ColumnValue("qty", qty));
			// Employee and signature columns are added only when non-empty, so a dropped employee
			// leaves both columns out of the insert.
			if(StringUtils.isNullOrEmpty(plannedEmployeeId) == false) {
				cexpr.values.add(new ColumnValue("employee_id", plannedEmployeeId));
			}
			if(StringUtils.isNullOrEmpty(signature) == false) {
				cexpr.values.add(new ColumnValue("signature", signature));
			}
			cexpr.values.add(new ColumnValue("date_from", dateFrom));
			cexpr.values.add(new ColumnValue("date_to", dateTo));
			cexpr.values.add(new ColumnValue("pda_job_ref", pdaJobRef));
			
			transactions.add(cexpr);
			
			// perform the synchronization of the transaction
			if(UpdateManager.update(transactions, true, syncKey, "Mobile Work Order Job", this) == true) {
				if(workOrderType == WorkOrderType.Separate) {
					if(MaintStandardJobHelper.insertOperations(
							this, stdJobId, jobSite, revision, 
							woNo, pdaWoNo, objState, plannedEmployeeId, signature, 
							qty, dateFrom, dateTo, pdaJobRef) &&
						MaintStandardJobHelper.insertMaterialLines(
								this, stdJobId, jobSite, revision, 
								woNo, pdaWoNo, signature, 
								qty, pdaJobRef) &&
						MaintStandardJobHelper.insertToolFacilities(
								this, stdJobId, jobSite, revision, 
								woNo, pdaWoNo,
								qty, pdaJobRef)) {
							return true;
					}
					else {
						return false;
					}
				}
				else if(workOrderType == WorkOrderType.Route) {
					// Route inserts only material lines; the argument in the position where
					// Separate passes the signature holds plannedEmployeeId here.
					if(MaintStandardJobHelper.insertMaterialLines(
							this, stdJobId, jobSite, revision, 
							woNo, pdaWoNo, plannedEmployeeId, 
							qty, pdaJobRef)) {
						return true;
					}
					else {
						return false;
					}
				}
				else {
					// Any other work order type returns false after the job row is written, so the
					// screen stays open.
					return false;
				}
			}
			return false;
		}
		catch(Exception e) {
			// Any exception, including a non-integer max(pda_job_id) or a null woNo, shows the
			// save error and returns false.
			Toast.makeText(this, getResources().getString(R.string.JobSaveError), Toast.LENGTH_LONG).show();
			traceError(e);
		}
		return false;
	}
	
	/**
	 * Checks run in order and stop at the first failure, showing its toast. Some date branches
	 * only move a field back to the work order dates and warn, then continue to true.
	 */
	private boolean validateJob() {
		String employeeName = ViewBinder.getControlValue(R.id.mobile_work_order_job__maint_employee__name, mLayout);
		String condition = null;
		
		// employee not found
		condition = " name = '" + (employeeName == null ? null : employeeName.replace("'", "''")) + "'";
		// An empty name is allowed; a typed name must match an existing maint_employee row
		// exactly.
		if(StringUtils.isNullOrEmpty(employeeName) == false && DatabaseAccess.count("maint_employee", condition) == 0) {
			Toast.makeText(this, getResources().getString(R.string.InvalidEmployeeName), Toast.LENGTH_LONG).show();
			return false;
		}
		
		// qty must not be empty
		String quantity = ViewBinder.getControlValue(R.id.mobile_work_order_job__qty, mLayout);
		if(StringUtils.isNullOrEmpty(quantity) ) {
			Toast.makeText(this, getResources().getString(R.string.InvalidQtyWoJob), Toast.LENGTH_LONG).show();
			return false;
		}
			
		// qty must be a positive number
		try {
			// Only whole numbers above zero pass. Examples: "0", "-2", "1.5" and "abc" are all
			// rejected.
			if(Integer.parseInt(quantity) <= 0) {
				Toast.makeText(this, getResources().getString(R.string.InvalidQtyWoJob), Toast.LENGTH_LONG).show();
				return false;
			}
		}
		catch(NumberFormatException e) {
			Toast.makeText(this, getResources().getString(R.string.InvalidQtyWoJob), Toast.LENGTH_LONG).show();
			return false;
		}

		// description must not be empty
		String description = ViewBinder.getControlValue(R.id.mobile_work_order_job__description, mLayout);
		if(StringUtils.isNullOrEmpty(description)) {
			Toast.makeText(this, getResources().getString(R.string.JobDescRequired), Toast.LENGTH_LONG).show();
			return false;
		}
		
		// check begin time and end time against the wo begin & end time 
		String strSavedStartTime = ViewBinder.getControlValue(R.id.mobile_work_order_job__start_time, mLayout);
		Date savedStartTime = com.dorravo.architecture.utilities.Preferences.parseDate(strSavedStartTime);
		
		String strSavedEndTime = ViewBinder.getControlValue(R.id.mobile_work_order_job__end_time, mLayout);
		Date savedEndTime = com.dorravo.architecture.utilities.Preferences.parseDate(strSavedEndTime);
		
		String woNo = ValueLookup.getKeyValue("work_order", "wo_no");
		String stdJobId = ViewBinder.getControlValue(R.id.mobile_work_order_job__std_job_id, mLayout);
        String jobSite = ViewBinder.getControlValue(R.id.mobile_work_order_job__job_site, mLayout);
        String revision = ViewBinder.getControlValue(R.id.mobile_work_order_job__revision, mLayout); 
		
		// These come from the fields set in defaultValues; on the edit path they were never
		// assigned.
		Date planStartDate = com.dorravo.architecture.utilities.Preferences.parseDate(this.planStartDate);
		Date planFinishDate = com.dorravo.architecture.utilities.Preferences.parseDate(this.planFinishDate);
		
		// When both times are entered, the span must cover the longest planned hours of the
		// standard job. Example: roles with 4 h and 3 h give 4, so 09:00 to 12:00 (3 h) is
		// rejected.
		if (!StringUtils.isNullOrEmpty(strSavedStartTime) && !StringUtils.isNullOrEmpty(strSavedEndTime)){
			//check if the start and end time interval makes sense
			double plannedHour = getPlannedHours(stdJobId, jobSite, revision);
			if (WorkOrderTimeReports.hoursBetween(savedStartTime, savedEndTime)<plannedHour){
				Toast.makeText(this, getResources().getString(R.string.JobPlanIntervalTooShort), Toast.LENGTH_LONG).show();
				return false;
			}
		}
		
		
		// First, start after end is rejected. Then, with only one time entered, it is checked
		// against the opposite end of the work order's plan: start after plan finish, or end
		// before plan start.
		if ((savedStartTime != null && savedEndTime != null && savedStartTime.after(savedEndTime))) {
			// plan start time is after planned finish. That is not allowed.
			Toast.makeText(this, getResources().getString(R.string.InvalidPlannedStartTime), Toast.LENGTH_LONG).show();
			return false;
			
		} else if (savedStartTime != null && planFinishDate != null && savedEndTime == null && savedStartTime.after(planFinishDate)) {
			Toast.makeText(this, getResources().getString(R.string.InvalidPlannedSTWorkOrderET), Toast.LENGTH_LONG).show();
			return false;
			
		} else if (savedEndTime != null && planStartDate != null && savedStartTime == null && planStartDate.after(savedEndTime)) {
			Toast.makeText(this, getResources().getString(R.string.InvalidPlannedETWorkOrderST), Toast.LENGTH_LONG).show();
			return false;
			
		} else if (planStartDate != null && savedStartTime != null && !planStartDate.equals(savedStartTime) && planFinishDate != null && savedEndTime != null && !planFinishDate.equals(savedEndTime)) {
			// if both start and end are changed time
			if (savedStartTime.before(planStartDate) && savedEndTime.after(planFinishDate)) {
				// A date control may not be a DesignerDateTimeField; the exception is swallowed
				// and only the warning remains.
				try {
					((DesignerDateTimeField)findViewById(R.id.mobile_work_order_job__start_time)).setSelection(planStartDate);
					((DesignerDateTimeField)findViewById(R.id.mobile_work_order_job__end_time)).setSelection(planFinishDate);
				} catch (Exception e) {
				}
				Toast.makeText(this, getResources().getString(R.string.InvalidPlannedStartEnd, stdJobId, woNo), Toast.LENGTH_LONG).show();
			} 
			
			// Example: plan 08:00 to 16:00 and job 10:00 to 18:00. The end is reset to 16:00, a
			// warning is shown, and validation continues. A start after 16:00 is rejected instead.
			if (savedStartTime.after(planStartDate) && savedEndTime.after(planFinishDate)){
				try{
					((DesignerDateTimeField)findViewById(R.id.mobile_work_order_job__end_time)).setSelection(planFinishDate);
					if (savedStartTime.after(planFinishDate)) { 
						Toast.makeText(this, getResources().getString(R.string.InvalidPlannedSTWorkOrderET, stdJobId, woNo), Toast.LENGTH_LONG).show();
						return false;					
					}
				}catch (Exception e) {
				}
				Toast.makeText(this, getResources().getString(R.string.InvalidPlannedEnd, stdJobId, woNo), Toast.LENGTH_LONG).show();
			}
			
			// Mirror case: a job that starts and ends early has its start moved to the plan start,
			// and is rejected if it also ends before the plan start.
			if (savedStartTime.before(planStartDate) && savedEndTime.before(planFinishDate)){
				try{
					((DesignerDateTimeField)findViewById(R.id.mobile_work_order_job__start_time)).setSelection(planStartDate);
					if (savedEndTime.before(planStartDate)) {
						Toast.makeText(this, getResources().getString(R.string.InvalidPlannedETWorkOrderST, stdJobId, woNo), Toast.LENGTH_LONG).show();
						return false;
					}
				}catch (Exception e) {
				}
				Toast.makeText(this, getResources().getString(R.string.InvalidPlannedStartEnd, stdJobId, woNo), Toast.LENGTH_LONG).show();
			}
			
		} else {
			// Only one side differs from the plan. An early start is moved to the plan start, and
			// a late end is moved to the plan finish.
			if (planStartDate != null && savedStartTime != null && !planStartDate.equals(savedStartTime)){ 
				if (savedStartTime.before(planStartDate)) {
					try{
						((DesignerDateTimeField)findViewById(R.id.mobile_work_order_job__start_time)).setSelection(planStartDate);
						if (savedEndTime != null && savedEndTime.before(planStartDate)) {
							Toast.makeText(this, getResources().getString(R.string.InvalidPlannedEndTime), Toast.LENGTH_LONG).show();
							return false;
						}
					}catch (Exception e) {
					}
					Toast.makeText(this, getResources().getString(R.string.InvalidPlannedStart, stdJobId, woNo), Toast.LENGTH_LONG).show();
				} 
			}
			
			if (planFinishDate != null && savedEndTime != null && !planFinishDate.equals(savedEndTime)){
				if (savedEndTime.after(planFinishDate)) {
					try{
						((DesignerDateTimeField)findViewById(R.id.mobile_work_order_job__end_time)).setSelection(planFinishDate);
						if (savedStartTime != null && savedStartTime.after(planFinishDate)) {
							Toast.makeText(this, getResources().getString(R.string.InvalidPlannedStartTime), Toast.LENGTH_LONG).show();
							return false;
						}
					}catch (Exception e) {
					}
					Toast.makeText(this, getResources().getString(R.string.InvalidPlannedEnd, stdJobId, woNo), Toast.LENGTH_LONG).show();
				}
			}
		}
		// Reaching here means the job may be saved; saveJob reads the date controls after this
		// returns, so it sees any reset dates.
		return true;
	}
	
	/**
	 * Returns the largest planned hours across the standard job's role rows and tool/facility
	 * rows, matched on id, site and revision.
	 */
	private static double getPlannedHours(String stdJobId, String contract, String revisionNo){
		double plannedHours = 0;
		StringBuilder s = new StringBuilder();
		
		s.append("std_job_id = '");
		s.append(escapeQuote(stdJobId)).append("' and ");
		s.append("std_job_contract = '");
		s.append(escapeQuote(contract)).append("' and ");
		s.append("std_job_revision = '");
		s.append(escapeQuote(revisionNo)).append("'");
		
		ArrayList<Hashtable<String, String>> srows = DatabaseAccess.queryRowsWhere(
				"standard_job_role", 
				new String[]{"planned_hours"},
				s.toString());
		ArrayList<Hashtable<String, String>> trows = DatabaseAccess.queryRowsWhere(
				"standard_job_tool_facility", 
				new String[]{"planned_hour"},
				s.toString());
		
		// Empty or missing values count as 0, so with no rows at all the result is 0 and any
		// non-negative interval passes.
		double flag = 0;
		if (srows != null){
			for (Hashtable<String, String> h : srows){
				String temp = h.get("planned_hours");
				flag = 0;
				if (!StringUtils.isNullOrEmpty(temp)){
					flag = Double.parseDouble(temp);
				}
				if (flag > plannedHours){
					plannedHours = flag;
				}
			}
		}
		
		if (trows != null){
			for (Hashtable<String, String> h : trows){
				// The tool table's column is planned_hour, singular, unlike the role table's
				// planned_hours.
				String temp = h.get("planned_hour");
				flag = 0;
				if (!StringUtils.isNullOrEmpty(temp)){
					flag = Double.parseDouble(temp);
				}
				if (flag > plannedHours){
					plannedHours = flag;
				}
			}
		}
		
		return plannedHours;
	}
	
	@Override
	protected void updateLayoutState() {
		// In the full view the entry fields become read-only; compact new-job mode leaves them
		// editable.
		if(sectionsVisible) {
			// set the read-only state of the editable fields
			super.setReadOnly(R.id.mobile_work_order_job__std_job_id);
			super.setReadOnly(R.id.mobile_work_order_job__qty);
			super.setReadOnly(R.id.mobile_work_order_job__maint_employee__name);
			super.setReadOnly(R.id.mobile_work_order_job__start_time);
			super.setReadOnly(R.id.mobile_work_order_job__end_time);
			super.setReadOnly(R.id.mobile_work_order_job__description);
		}
		String woNo = ViewBinder.getControlValue(R.id.mobile_work_order_job__wo_no, mLayout);
		String pdaJobRef = ViewBinder.getControlValue(R.id.mobile_work_order_job__pda_job_ref, mLayout);
		String jobId = ViewBinder.getControlValue(R.id.mobile_work_order_job__job_id, mLayout);
		String condition;
		// Child rows are matched by job_id once the job has one, otherwise by pda_job_ref. A job
		// created on the device has no job_id yet, so its generated reference is used.
		if (jobId != null && jobId.length()>0){
			condition = "wo_no = '" + escapeQuote(woNo) + "' and job_id = '" + escapeQuote(jobId) + "'";
		} else {
			condition = "wo_no = '" + escapeQuote(woNo) + "' and pda_job_ref = '" + escapeQuote(pdaJobRef) + "'";
		}
		int countOper = DatabaseAccess.count("mobile_operation", condition);
		int countMat = DatabaseAccess.count("mobile_material_requisition_line", condition);
		int countTools = DatabaseAccess.count("mobile_tool_facility", condition);
		
		// Each box is checked when at least one row of that kind exists for the job.
		if (countOper > 0){
			operationsCheckBox.setChecked(true);
		} else {
			operationsCheckBox.setChecked(false);
		}
		
		if (countMat > 0){
			materialsCheckBox.setChecked(true);
		}else {
			materialsCheckBox.setChecked(false);
		}
		
		if (countTools > 0){
			toolsFacilitiesCheckBox.setChecked(true);
		}else {
			toolsFacilitiesCheckBox.setChecked(false);
		}
	
	}
	
	@Override
	protected void setListeners() {
		// Both lookups open on focus, not on click; see onFocusChange.
		employeeNameField.setOnFocusChangeListener(this);
		stdJobIdField.setOnFocusChangeListener(this);
		// The context menu is added to the description view.
		ViewHelper.addContextMenu(this, descriptionView);
		saveButton.setOnClickListener(this);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// when one of this fields are in focus, show lookup
		if(hasFocus) {
			switch(v.getId()) {
			case R.id.mobile_work_order_job__maint_employee__name:
				
				// Each ColumnDefinition maps a selected column to the control that receives it, so
				// emp_no, name and signature fill their controls together.
				SelectQuery maintEmployeeDef = new SelectQuery("maint_employee");
				maintEmployeeDef.joins.add(new ColumnDefinition("maint_employee.emp_no", R.id.mobile_work_order_job__employee_no));
				maintEmployeeDef.joins.add(new ColumnDefinition("maint_employee.name", R.id.mobile_work_order_job__maint_employee__name));
				maintEmployeeDef.joins.add(new ColumnDefinition("maint_employee.signature", R.id.mobile_work_order_job__maint_employee__sign));
				maintEmployeeDef.alias = StringUtils.getLookupHelpText(this, R.string.LookupHelpAn, R.string.Employee);
				// this employee must belong to this contract
				String maintEmployeeContract = ViewBinder.getControlValue(R.id.mobile_work_order_job__contract, mLayout);
				// The employee list is limited to the site in the contract control when that
				// control has a value.
				if(StringUtils.isNullOrEmpty(maintEmployeeContract) == false) {
					maintEmployeeDef.conditions.add(new QueryCondition("maint_employee.contract", "=", maintEmployeeContract));
				}
				maintEmployeeDef.orderBy = FormLayout.OneColumnTwoRows;
				Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
				// Lookup reads its query and target layout from these shared entries, so they must
				// be set before startActivityForResult.
				AppState.SettingsValues.put("lookupDef", maintEmployeeDef);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(intent, 1026);
				
				break;

			case R.id.mobile_work_order_job__std_job_id:
				// user can only select a std job for std job id field
				SelectQuery standardJobDef = new SelectQuery("standard_job");
				standardJobDef.joins.add(new ColumnDefinition("standard_job.std_job_id", R.id.mobile_work_order_job__std_job_id));
				// definition has no target control; it is shown in the list only, and
				// onActivityResult reads it again to build the description.
				standardJobDef.joins.add(new ColumnDefinition("standard_job.definition"));
				standardJobDef.joins.add(new ColumnDefinition("standard_job.std_job_revision", R.id.mobile_work_order_job__revision));
				standardJobDef.joins.add(new ColumnDefinition("standard_job.contract", R.id.mobile_work_order_job__job_site));
				standardJobDef.alias = StringUtils.getLookupHelpText(this, R.string.LookupHelpA, R.string.StandardJob);
				
				String woNo = ValueLookup.getKeyValue("work_order", "wo_no");
				// This local reads the type from settings again and hides the field of the same
				// name.
				WorkOrderType workOrderType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
				String jobContract = "";
				String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);
				String temp = "wo_no = '" + escapeQuote(woNo) + "'";
				
				// The job site comes from the work order. For Separate orders whose number starts
				// with "N", it is looked up by pda_wo_no.
				if (workOrderType == WorkOrderType.Separate){
					if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo) ){
						jobContract = DatabaseAccess.queryValue("mobile_separate_work_order", "contract","pda_wo_no = '"+escapeQuote(pdaWoNo)+"'");
					} else {
						jobContract = DatabaseAccess.queryValue("mobile_separate_work_order", "contract",temp);
					}
				} else if (workOrderType == WorkOrderType.Route) {
					jobContract = DatabaseAccess.queryValue("mobile_route_work_order", "contract",temp);
				}
				if(StringUtils.isNullOrEmpty(jobContract) == false) {
					standardJobDef.conditions.add(new QueryCondition("standard_job.contract", "=", jobContract));
				}
				
				// Only standard jobs valid today are listed; a missing valid_from or valid_to
				// counts as today, so open-ended ranges pass.
				standardJobDef.conditions.add(new QueryCondition("date('now')","between ifnull(date(standard_job.valid_from), date('now')) and ifnull(date(standard_job.valid_to),date('now'))"));
				
				// The standard job type is limited to the action kind that matches the work order
				// type; any other type adds no such condition.
				String standardJobType="";
				if (workOrderType == WorkOrderType.Separate){
					standardJobType="SeparateAction";
				} else if (workOrderType == WorkOrderType.Route){
					standardJobType="RouteAction";
				}
				if (standardJobType.length() > 0){
					standardJobDef.conditions.add(new QueryCondition("standard_job.standard_job_type","=",standardJobType));
				}

				standardJobDef.orderBy = FormLayout.TwoColumnsThreeRows;
				intent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", standardJobDef);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(intent, 1026);
				
				break;
			}
		}
	}
	
	/**
	 * Handles both lookups and request code 6, and always passes the result to the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result of lookup is coming back
		if(requestCode == 1026) {
			// process the lookup result
			SelectQuery lookupDef = (SelectQuery)AppState.SettingsValues.get("lookupDef");
			if(lookupDef != null) {
				if(hasLookupTable(lookupDef.columns, "maint_employee")) {
					// refresh the employee details for the selected employee
					employeeNo = ViewBinder.getControlValue(R.id.mobile_work_order_job__employee_no, mLayout);
					refreshEmployeeDetails();
					employeeLookupPending = true; // set this to true to force refresh of employee details
				}
				else if(hasLookupTable(lookupDef.columns, "standard_job")) {
					// The selected standard job is read again by id, revision and site to fill the
					// description.
					String condition = "std_job_id = '" + escapeQuote(ViewBinder.getControlValue(R.id.mobile_work_order_job__std_job_id, mLayout)) + "' and " +
										"std_job_revision = '" + escapeQuote(ViewBinder.getControlValue(R.id.mobile_work_order_job__revision, mLayout)) + "' and " +
										"contract = '" + escapeQuote(ViewBinder.getControlValue(R.id.mobile_work_order_job__job_site, mLayout)) + "'";
					Hashtable<String, String> hash = DatabaseAccess.queryHashtable(
							"standard_job", 
							new String[] {"work_description", "definition"}, 
							condition);
					String temp = hash.get("work_description");
					String temp2 = hash.get("definition");
					// The work description is used when non-empty, otherwise the definition.
					if (temp != null && temp.length()>0){
						try {
							ViewBinder.setControlValue(R.id.mobile_work_order_job__description, mLayout, temp);
							} catch (Exception e) {
							}
					} else {
						try {
							ViewBinder.setControlValue(R.id.mobile_work_order_job__description, mLayout, temp2);
							} catch (Exception e) {
							}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		WorkOrderType currentType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
		
		// For request code 6, the report-in screen for the current type opens only on RESULT_OK.
		if(requestCode == 6) {
			if (resultCode == RESULT_OK){
				if (currentType == WorkOrderType.Separate) { // separate
					WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
				}
				else if(currentType == WorkOrderType.Route){// route
					WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
				}
			}
		}
		
	}

	/**
	 * Doubles single quotes for the SQL string literals built in this class, e.g. O'Neil becomes
	 * O''Neil; null is returned as null.
	 */
	private static String escapeQuote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns true as soon as any table in the lookup query has the given name, compared exactly.
	 */
	private static boolean hasLookupTable(List<QueryTable> columns, String in) {
		for(QueryTable table : columns) {
			if(table.tableName.equals(in)) {
				return true;
			}
		}
		return false;
	}
}
