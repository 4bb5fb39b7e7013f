/*
 * Shows one work-order operation, read from mobile_operation, and offers up to four action
 * buttons. updateLayoutState picks each button's label and its action field from the operation
 * status, the work order state and feature flags. onClick passes the chosen action to
 * performAction and then calls refreshLayout, which runs onStart and updateLayoutState again.
 * Completing the operation and editing "action taken" both open FullTextEdit for a result, with
 * request codes 1 and 0, and onActivityResult saves the edited text. Clock-in inserts a time
 * report row through UpdateManager. All methods read the current row through mLayout and the wo_no
 * and pda_row_no keys of mActivityDef.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.MobmgrTimeReportTypeEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.system.FullTextEdit;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.utilities.YesNo;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WorkOrderOperations extends CustomizableActivity {

	/**
	 * Four button slots, registered as click targets in setListeners and shown, hidden or
	 * relabelled by updateLayoutState.
	 */
	protected Button firstActionButton;
	protected Button secondActionButton;
	protected Button thirdActionButton;
	protected Button fourthActionButton;

	/**
	 * Action for each button slot, assigned in updateLayoutState and read by onClick; a branch
	 * that only hides a button leaves its field at its earlier value.
	 */
	protected WorkOrderOperationAction firstAction;
	protected WorkOrderOperationAction secondAction;
	protected WorkOrderOperationAction thirdAction;
	protected WorkOrderOperationAction fourthAction;

	/**
	 * The "action taken" view, which works as a clickable link only while the operation is Started
	 * and may be run by this user.
	 */
	private TextView actionTakenView;
	
	/**
	 * Reads the operation row number from the bound view, the work order number from ValueLookup
	 * and pda_row_no from the activity keys, then does the work for one action; Null and any other
	 * value reach the default case and do nothing.
	 */
	private void performAction(WorkOrderOperationAction action) {
		
		String rowNo = ViewBinder.getText(R.id.mobile_operations__operation_no, mLayout);
		String woNo = ValueLookup.lookup("work_order", "wo_no");
		String pdaRowNo = (String) mActivityDef.keys.get("pda_row_no");
		Intent intent;
		HashMap<String, String> parameters;
		
		switch (action) {
			// With auto time on, saveTimeReport both inserts the time report and starts the
			// operation when it is not yet Started; with auto time off, only the operation is
			// started.
			case Start:
				// nothing is started here when operations follow the work order status
				if (!WorkOrderValidator.opsFollowWoStatus(woNo))
				{
					if (MobileFeatures.isMobileOperationAutoTimeEnabled())
					{
						this.saveTimeReport(); 
					}	
					else
					{
						WorkOrderValidator.startOperation(this, woNo, pdaRowNo);
					}
				}
				// Runs in both cases, including when operations follow the work order status and
				// nothing was started.
				onStart();
				break;
				
			// Opens the reason screen in select mode with the work order and row keys, passing the
			// action as the ACTION extra; startActivity does not wait, so onStart refreshes before
			// any reason is saved.
			case Cancel:
				parameters = new HashMap<String, String>();
				parameters.put("wo_no", woNo);
				parameters.put("pda_row_no", pdaRowNo);
				intent = ActivityNavigator.createIntent(this, WorkOrderOperationReason.class, OperationType.SELECT, parameters);
				intent.putExtra("ACTION", WorkOrderOperationAction.Cancel);
				startActivity(intent);
				onStart();
				break;

			case OnHold:
				parameters = new HashMap<String, String>();
				parameters.put("wo_no", woNo);
				parameters.put("pda_row_no", pdaRowNo);
				intent = ActivityNavigator.createIntent(this, WorkOrderOperationReason.class, OperationType.SELECT, parameters);
				intent.putExtra("ACTION", WorkOrderOperationAction.OnHold);
				startActivity(intent);
				onStart();
				break;


			// Loads the stored action_taken text as the editor's start value; the operation only
			// becomes Finished in onActivityResult, request code 1, once the editor returns
			// RESULT_OK.
			case Complete:
				String actionTaken = DatabaseAccess.queryValue("mobile_operation", "action_taken", "wo_no = " + sqlLiteral(woNo) + " and " + "pda_row_no = " + sqlLiteral(pdaRowNo));
				
				intent = new Intent(this, FullTextEdit.class);
				intent.putExtra("table_name", "mobile_operation");
				intent.putExtra("column_name", "action_taken");
				intent.putExtra("column_value", actionTaken);
				// The length limit is passed as a string extra.
				intent.putExtra("max_length", "2000");
				intent.putExtra("friendly_name", getString(R.string.ActionTaken));
				startActivityForResult(intent, 1);
				break;
				
			// ClockIn and ClockOut key the time report by the operation row number from the view,
			// not by pda_row_no.
			case ClockIn:
				this.saveTimeReport();
				break;
				
			case ClockOut:
				WorkOrderValidator.saveTimeReport(this,woNo,rowNo);
				break;

			default:
				break;
		}
	}

	/**
	 * && binds tighter than ||, so this is true when the execute-by field is empty and the work
	 * order is not allocated, or when the current person id equals execute-by; for example,
	 * execute-by "P1" with person "P1" gives true even on an allocated work order.
	 */
	private boolean canExecute() {
		String executeBy = ViewBinder.getText(R.id.mobile_operations__execute_by, mLayout);
		return StringUtils.isEmpty(executeBy) && !isAllocatedWorkOrder() || WorkOrderUtils.getPersonId().equals(executeBy);
	}

	/**
	 * Counts material requisition lines and time reports for this operation; the count is keyed by
	 * pda_wo_no for work order numbers starting with "N" that have one, and by wo_no otherwise.
	 */
	private boolean hasReports(String woNo) {
		String pdaWoNo = getPdaWoNo(woNo);
		String rowNo = ViewBinder.getText(R.id.mobile_operations__operation_no, mLayout);
		
		int materialReports = DatabaseAccess.count("mobile_material_requisition_line", woNo.startsWith("N") && !StringUtils.isEmpty(pdaWoNo) ? "pda_wo_no= " + sqlLiteral(pdaWoNo) + " and craft_line_no = " + sqlLiteral(rowNo) : "wo_no= " + sqlLiteral(woNo) + " and craft_line_no = " + sqlLiteral(rowNo));
		
		// Only the wo_no branch requires qty > 0, so a zero-quantity time report counts in the
		// pda_wo_no branch but not in the wo_no branch.
		int timeReports = DatabaseAccess.count("mobile_time_report", woNo.startsWith("N") && !StringUtils.isEmpty(pdaWoNo) ? "pda_wo_no= " + sqlLiteral(pdaWoNo) + " and operation_no = " + sqlLiteral(rowNo) : "wo_no= " + sqlLiteral(woNo) + " and operation_no = " + sqlLiteral(rowNo) + " and qty > 0 ");
		return materialReports > 0 || timeReports > 0;
	}
	
	/**
	 * && binds tighter than ||: true for an allocated work order, for the accepted or onRoute
	 * states, or for started when on_hold is not the flagOn value.
	 */
	private static boolean isReadOnly(String objState, String onHold) {
		return isAllocatedWorkOrder() || WorkFlowStates.accepted.equals(objState) || WorkFlowStates.onRoute.equals(objState) || WorkFlowStates.started.equals(objState) && !BoolStrings.flagOn.equals(onHold);
	}
	
	private static String getPdaWoNo(String woNo) {
		// The result is whatever DatabaseAccess.queryValue returns when no
		// mobile_separate_work_order row matches; callers test it with StringUtils.isEmpty.
		return DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no=" + sqlLiteral(woNo));
	}

	/**
	 * String.valueOf turns null into the text "null", and sqlEscapeString wraps the value in
	 * single quotes and doubles any embedded quote, so O'Brien becomes 'O''Brien'.
	 */
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	private static boolean isAllocatedWorkOrder() {
		return (Boolean) AppState.SettingsValues.getValue("is_allocated_work_order");
	}
	
	/**
	 * Inserts one mobile_time_report row with qty 0 and the current start time, then starts the
	 * operation if needed. It returns startOperation's result when that runs and the insert result
	 * otherwise; any exception shows a toast and returns false.
	 */
	private boolean saveTimeReport() {
		try {
			// The status is read from the view before anything is saved, so the later "Started"
			// check sees the state from before this call.
			String currentState = ViewBinder.getText(R.id.mobile_operations__status, mLayout);
			String pdaRowNo = (String) mActivityDef.keys.get("pda_row_no");
			
			SyncKey syncKey = SyncKey.create("work_order", "wo_no");
			ArrayList<ColumnExpression> expressions = new ArrayList<ColumnExpression>();
			
			String rowNo = ViewBinder.getText(R.id.mobile_operations__operation_no, mLayout);
			String woNo = ValueLookup.lookup("work_order", "wo_no");
			
			// Plan line, mobile plan line and contract are read by wo_no and row_no, the operation
			// number shown, not by pda_row_no.
			String planLineNo = DatabaseAccess.queryValue("mobile_operation", "plan_line_no", new StringBuilder().append("wo_no = ").append(sqlLiteral(woNo)).append(" and ").append("row_no = ").append(sqlLiteral(rowNo)).toString());
			String mobilePlanLineNo = DatabaseAccess.queryValue("mobile_operation", "mobile_plan_line_no", new StringBuilder().append("wo_no = ").append(sqlLiteral(woNo)).append(" and ").append("row_no = ").append(sqlLiteral(rowNo)).toString());
			String contract = DatabaseAccess.queryValue("mobile_operation", "contract", new StringBuilder().append("wo_no = ").append(sqlLiteral(woNo)).append(" and ").append("row_no = ").append(sqlLiteral(rowNo)).toString());
			
			String pdaWoNo = getPdaWoNo(woNo);
			// Company comes from the user's allowed site for the operation's contract, and the
			// employee number is looked up for that company.
			String company = DatabaseAccess.queryValue("mobile_user_allowed_site", "company", "contract = " + sqlLiteral(contract));

			String empNo = WorkOrderTimeReports.lookupEmployeeNo(company);
			
			// When any mobile_time_type_role row exists, time_report_type stays null and
			// time_type_id is filled at the insert; with zero rows, the type is workType and
			// time_type_id is null.
			int timeTypeRole = DatabaseAccess.count("mobile_time_type_role", null);
			
			String timeReportType = timeTypeRole > 0 ? null : MobmgrTimeReportTypeEnumeration.workType.getDatabaseValue();
			
			// Falls back to the employee's organization for this company and person when the
			// operation has no org_code.
			String orgCode = DatabaseAccess.queryValue("mobile_operation", "org_code" , new StringBuilder().append("wo_no = ").append(sqlLiteral(woNo)).append(" and ").append("row_no = ").append(sqlLiteral(rowNo)).toString());
			if (StringUtils.isEmpty(orgCode)) {
				orgCode = DatabaseAccess.queryValue("maint_employee", "org_code", new StringBuilder().append("company = ").append(sqlLiteral(company)).append(" and ").append("person_id = ").append(sqlLiteral(WorkOrderUtils.getPersonId())).toString());
			}
			
			// Falls back to the employee's default role, the one with employee_def_role_code
			// 'YES'.
			String roleCode = DatabaseAccess.queryValue("mobile_operation", "role_code" , new StringBuilder().append("wo_no = ").append(sqlLiteral(woNo)).append(" and ").append("row_no = ").append(sqlLiteral(rowNo)).toString());
			if (StringUtils.isEmpty(roleCode)) {
				roleCode = DatabaseAccess.queryValue("employee_role", "role_code", new StringBuilder().append("company = ").append(sqlLiteral(company)).append(" and ").append("emp_no = ").append(sqlLiteral(empNo)).append(" and ").append("employee_def_role_code = 'YES'").toString());
			}
			
			// Falls back to the role's default sales part at the operation's contract.
			String catalogNo = DatabaseAccess.queryValue("mobile_operation", "catalog_no" , new StringBuilder().append("wo_no = ").append(sqlLiteral(woNo)).append(" and ").append("row_no = ").append(sqlLiteral(rowNo)).toString());
			if (StringUtils.isEmpty(catalogNo)) {
				catalogNo = DatabaseAccess.queryValue("role_sales_part", "catalog_no", new StringBuilder().append("role_code = ").append(sqlLiteral(roleCode)).append(" and ").append("contract = ").append(sqlLiteral(contract)).append(" and ").append("def_sales_part = 'YES'").toString());
			}
			
			//CREATE_WO_TIME_REPORT
			ColumnExpression createWoTimeReport = new ColumnExpression("mobile_time_report", OperationType.INSERT);
			createWoTimeReport.values.add(new ColumnValue("wo_no", woNo));
			
			// The next line number is counted per wo_no: a stored maximum of "7" gives 8, and no
			// rows give 1.
			String maxLineNumber = DatabaseAccess.queryValue("mobile_time_report", "max(line_no)", "wo_no = " + sqlLiteral(woNo));
			int lineNo = !StringUtils.isEmpty(maxLineNumber) ? Integer.parseInt(maxLineNumber) + 1 : 1;
			createWoTimeReport.values.add(new ColumnValue("line_no", lineNo));
			
			// company, org_code, role_code and catalog_no are added only when non-empty, so empty
			// values are left out of the insert.
			if (!StringUtils.isEmpty(company))
				createWoTimeReport.values.add(new ColumnValue("company", company));
			
			createWoTimeReport.values.add(new ColumnValue("contract", contract));
			createWoTimeReport.values.add(new ColumnValue("emp_no", empNo));
			
			if (!StringUtils.isEmpty(orgCode))
				createWoTimeReport.values.add(new ColumnValue("org_code", orgCode));
			
			// cre_date uses date_time_format, while start_time uses the format with seconds.
			createWoTimeReport.values.add(new ColumnValue("cre_date", Preferences.getCurrentDateTime("date_time_format", true)));
			createWoTimeReport.values.add(new ColumnValue("pda_wo_no", pdaWoNo));
			createWoTimeReport.values.add(new ColumnValue("time_type_id", DatabaseAccess.count("mobile_time_type_role", null) == 0 ? null : DatabaseAccess.queryValue("mobile_time_type", "time_type_id", new StringBuilder().append("company = ").append(sqlLiteral(company)).append(" and ").append("contract = ").append(sqlLiteral(contract)).append(" and ").append("default_time = 'TRUE'").toString())));
			createWoTimeReport.values.add(new ColumnValue("time_report_type", timeReportType));
			if (!StringUtils.isEmpty(roleCode))
				createWoTimeReport.values.add(new ColumnValue("role_code", roleCode));
			
			if (!StringUtils.isEmpty(catalogNo))
				createWoTimeReport.values.add(new ColumnValue("catalog_no", catalogNo));
			
			createWoTimeReport.values.add(new ColumnValue("start_time", Preferences.getCurrentDateTime("date_time_format_with_seconds", true)));
			// Quantity 0 is stored with the start time; hasReports' wo_no branch does not count
			// such rows.
			createWoTimeReport.values.add(new ColumnValue("qty", 0));
			createWoTimeReport.values.add(new ColumnValue("operation_no", rowNo));
			// plan_line_no is used when present; mobile_plan_line_no is written only when it is
			// empty.
			if (!StringUtils.isEmpty(planLineNo)) {
				createWoTimeReport.values.add(new ColumnValue("plan_line_no", planLineNo));
			} else {
				createWoTimeReport.values.add(new ColumnValue("mobile_plan_line_no", mobilePlanLineNo));
			}

			expressions.add(createWoTimeReport);
			
			// The insert is sent as a one-element expression list under the work_order wo_no sync
			// key.
			boolean saved = UpdateManager.update(expressions, true, syncKey, "Mobile Time Report", this);

			// start the operation unless operations follow the work order status or it is already started
			if (!WorkOrderValidator.opsFollowWoStatus(woNo) && !currentState.equals("Started")) {
				return WorkOrderValidator.startOperation(this, woNo, pdaRowNo);
			}
			
			return saved;
			
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.TimeReportSaveError), Toast.LENGTH_LONG).show();
			traceError(e);
		}
		return false;
		
	}

	/**
	 * onStart runs first so that updateLayoutState reads the status and row number left in the
	 * view after onStart.
	 */
	private void refreshLayout() {
		onStart();
		updateLayoutState();
	}
	
	@Override
	protected void defineForm() {
		ArrayList<TableTransaction> tableTransactionGroups = new ArrayList<TableTransaction>();
		TableTransaction mobile_operation_tt = null;
		if (mActivityDef != null) {
			// If mActivityDef is null the transaction is never created, and the items.add calls
			// below need it.
			mobile_operation_tt = new TableTransaction("mobile_operation", mActivityDef.transactionType);
			// filter mobile_operation by the work order and pda_row_no
			if (mActivityDef.keys != null) {
				String woNo = (String) mActivityDef.keys.get("wo_no");
				
	            String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);
	            // A wo_no starting with "N" that has a pda_wo_no, for example "N12" with pda_wo_no
	            // "P5", is filtered by pda_wo_no 'P5'; any other wo_no is filtered by wo_no.
	            boolean findWithPdaNo = woNo.startsWith("N") && !StringUtils.isEmpty(pdaWoNo);
	            if(findWithPdaNo){
	              mobile_operation_tt.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, pdaWoNo, String.class));
                }
	            else{
	              mobile_operation_tt.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, (String) mActivityDef.keys.get("wo_no"), String.class));
	            }
	            // The pda_row_no key is converted to a string but filtered as a double-typed
	            // column.
	            mobile_operation_tt.filters.add(new ColumnFilter("pda_row_no", ComparisonOperator.EQUALS, String.valueOf(mActivityDef.keys.get("pda_row_no")), double.class ));
			}
		}
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__operation_no , "row_no", false, String.class, getDisplayText(R.string.operation_no)));
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__operation_desc , "description", false, String.class, getDisplayText(R.string.Description)));
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__execute_by , "sign", false, String.class, getDisplayText(R.string.ExecuteBy)));
		// plan_men is bound as a double; onStart then redisplays it with no decimals.
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__planned_men , "plan_men", false, double.class, getDisplayText(R.string.PlannedManHrs)));
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__planned_hrs , "plan_hrs", false, double.class, getDisplayText(R.string.PlannedManHrs)));
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__planned_start , "date_from", false, Date.class, getDisplayText(R.string.PlannedStart)));
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__planned_finish , "date_to", false, Date.class, getDisplayText(R.string.PlannedFinish)));
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__reference_no , "reference_number", false, String.class, getDisplayText(R.string.ReferenceNo)));
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__remarks , "remark", false, String.class, getDisplayText(R.string.Remarks)));
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__actual_start , "actual_start_date", false, Date.class, getDisplayText(R.string.WOOperationActualStart)));
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__actual_finish , "actual_finish_date", false, Date.class, getDisplayText(R.string.WOOperationActualFinish)));
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__action_taken , "action_taken", false, String.class, getDisplayText(R.string.ActionTaken)));
		// objstate fills the status view that onStart, setListeners and updateLayoutState compare
		// with "Started", "OnHold", "Released" and "New".
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__status , "objstate", false, String.class, getDisplayText(R.string.Status)));
		mobile_operation_tt.items.add(new ColumnInfo(R.id.mobile_operations__craft , "role_code_descr", false, String.class, getDisplayText(R.string.Craft)));

		TableTransaction maintenance_organization_tt = new TableTransaction("maintenance_organization", OperationType.SELECT);
		maintenance_organization_tt.joins.add(new ForeignKeyJoin("mobile_operation", "contract", "contract", JoinType.LEFT_OUTER));
		maintenance_organization_tt.joins.add(new ForeignKeyJoin("mobile_operation", "org_code", "org_code", JoinType.LEFT_OUTER));
		maintenance_organization_tt.items.add(new ColumnInfo(R.id.maintenance_organization__description , "description", false, String.class, getDisplayText(R.string.Description)));
		
		tableTransactionGroups.add(mobile_operation_tt);
		tableTransactionGroups.add(maintenance_organization_tt);
		
		mFormDef = new TransactionGroup(tableTransactionGroups);
	}

	@Override
	protected String getIfsAppName() {
		// Returns a fixed application name string.
		return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
	}

	/*
	 * Called from FullTextEdit
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		// Request code 1 comes from the Complete action and request code 0 from tapping the
		// action-taken view; any other code does nothing here.
		super.onActivityResult(aRequestCode, aResultCode, aData);

		String woNo = ValueLookup.lookup("work_order", "wo_no");
		String pdaRowNo = (String) mActivityDef.keys.get("pda_row_no");
		
		DateFormat df = new DateFormat();
		if (aRequestCode == 1) {
			if (aResultCode == android.app.Activity.RESULT_OK) {
				// In this pattern "hh" is the 12-hour hour with no AM/PM marker.
				String cre_date = (String) DateFormat.format("yyyy.MM.dd hh:mm:ss", new Date());
				// The stored text is the edited text followed by " : ", the user id and the
				// timestamp.
				String returnValue = aData.getStringExtra("column_value") + " : " + UserSession.getCurrentUser().userId.toString() + " " + cre_date;
				HashMap<String, String> values = new HashMap<String, String>();
				
				values.put("objstate", "Finished");
				values.put("action_taken", returnValue);
				
				boolean ok = false;
				
				// Both dates are read by wo_no and pda_row_no and are parsed with the seconds
				// format before comparison.
				String actualStartDate = DatabaseAccess.queryValue("mobile_operation", "actual_start_date", "wo_no = " + sqlLiteral(woNo) + " and " + "pda_row_no = " + sqlLiteral(pdaRowNo));
				String actualFinishDate = DatabaseAccess.queryValue("mobile_operation", "actual_finish_date", "wo_no = " + sqlLiteral(woNo) + " and " + "pda_row_no = " + sqlLiteral(pdaRowNo));
				// With no stored finish date the current time is used, so the check below can only
				// fail if the stored start date is later than now.
				if (actualFinishDate == null) {
					actualFinishDate = Preferences.getCurrentDateTime("date_time_format_with_seconds", true);
				} else if (actualStartDate != null 
						&& Preferences.parseDate("date_time_format_with_seconds", actualFinishDate, YesNo.Yes).getTime().before(
						Preferences.parseDate("date_time_format_with_seconds", actualStartDate, YesNo.Yes).getTime())) {
					Toast.makeText(this,R.string.ReportInStartDateHigher,Toast.LENGTH_LONG).show();
				}
					
				// A finish date before the start date shows an error and saves nothing; otherwise
				// the row is saved as Finished with the Complete action.
				if (actualStartDate != null 
						&& Preferences.parseDate("date_time_format_with_seconds", actualFinishDate, YesNo.Yes).getTime().before(
						Preferences.parseDate("date_time_format_with_seconds", actualStartDate, YesNo.Yes).getTime())) {
					// the finish date must not be before the start date
					Toast.makeText(this,R.string.ReportInFinishDateError,Toast.LENGTH_LONG).show();
				} else {
					values.put("actual_finish_date", actualFinishDate);
					ok = WorkOrderValidator.saveOperationUpdate(this, woNo, pdaRowNo, values, WorkOrderOperationAction.Complete, true);
					// The time report is looked up by the operation row number, which is resolved
					// from pda_row_no.
					String operationRowNo = WorkOrderValidator.getOperationRowNo(woNo, pdaRowNo);
					if (ok && WorkOrderValidator.hasOpenTimeReport(woNo, operationRowNo)) {
						// close the open time report
						WorkOrderValidator.saveTimeReport(this, woNo, operationRowNo);
					}
				}
				// Runs after any RESULT_OK on request 1, whether or not the save succeeded.
				onStart();
			}
		} else if (aRequestCode == 0) {
			// Request code 0 saves only action_taken, with no action and the false flag, and
			// refreshes only on success.
			if (aResultCode == android.app.Activity.RESULT_OK) {
				String cre_date = (String) DateFormat.format("yyyy.MM.dd hh:mm:ss", new Date());
				String returnValue = aData.getStringExtra("column_value") + " : " + UserSession.getCurrentUser().userId.toString() + " " + cre_date;
				HashMap<String, String> values = new HashMap<String, String>();
				values.put("action_taken", returnValue);
				boolean ok = WorkOrderValidator.saveOperationUpdate(this, woNo, pdaRowNo, values, null, false);
				if (ok) 
				{
					Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
					onStart();
				}
			}
		}
	}

	@Override
	public void onClick(View aView) {
		String woNo = ValueLookup.lookup("work_order", "wo_no");
		String pdaRowNo = (String) mActivityDef.keys.get("pda_row_no");
		
		switch (aView.getId()) {
			case R.id.op_action_button1:
				performAction(firstAction);
				refreshLayout();
				break;

			case R.id.op_action_button2:
				performAction(secondAction);
				refreshLayout();
				break;

			case R.id.op_action_button3:
				performAction(thirdAction);
				refreshLayout();
				break;
				
			case R.id.op_action_button4:
				performAction(fourthAction);
				refreshLayout();
				break;

			case R.id.mobile_operations__action_taken:
				String actionTaken = DatabaseAccess.queryValue("mobile_operation", "action_taken", "wo_no = " + sqlLiteral(woNo) + " and " + "pda_row_no = " + sqlLiteral(pdaRowNo));
				Intent intent = new Intent(this, FullTextEdit.class);					
				intent.putExtra("table_name", "mobile_operation");
				intent.putExtra("column_name", "action_taken");
				intent.putExtra("column_value", actionTaken);
				intent.putExtra("max_length", "2000");
				// A fixed English label is used here, while the Complete path uses the ActionTaken
				// string resource.
				intent.putExtra("friendly_name", "Action Taken");
				startActivityForResult(intent, 0);
				break;

			default:
				// Any other view is passed to the base class.
				super.onClick(aView);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_order_operations);
		// mLayout must be set before onStart and before any ViewBinder read, because every lookup
		// in this activity goes through it.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		this.firstActionButton = (Button) findViewById(R.id.op_action_button1);
		this.secondActionButton = (Button) findViewById(R.id.op_action_button2);
		this.thirdActionButton = (Button) findViewById(R.id.op_action_button3);
		this.fourthActionButton = (Button) findViewById(R.id.op_action_button4);
		this.actionTakenView = (TextView) findViewById(R.id.mobile_operations__action_taken);
	}

	@Override
	public void onStart() {
		// After the base onStart, sets the next screen, redisplays planned men without decimals,
		// shows a placeholder for empty action-taken text and can disable the action-taken view.
		super.onStart();
		nextActivity = WorkOrderOverview.class;
		
		String plannedMenText = ViewBinder.getText(R.id.mobile_operations__planned_men, mLayout);
		try {
			if (!StringUtils.isEmpty(plannedMenText)) {
				// %.0f rounds half up, so "2.5" shows as "3"; non-numeric text throws, and the
				// error is traced while the text stays unchanged.
				double dblPlannedMen = Double.valueOf(plannedMenText);
				String dblPlannedMenFormated = String.format("%.0f",dblPlannedMen); 
				ViewBinder.setText(R.id.mobile_operations__planned_men, mLayout, dblPlannedMenFormated);	
			}			
		} catch (Exception e) {
			traceError(e);
		}
		
		String actionTakenText = ViewBinder.getText(R.id.mobile_operations__action_taken, mLayout);
		try {
			if (StringUtils.isEmpty(actionTakenText)) {
				// Puts a placeholder in the action-taken view when it is empty.
				ViewBinder.setText(R.id.mobile_operations__action_taken, mLayout, "...");
			}			
		} catch (Exception e) {
			traceError(e);
		}

		String status = ViewBinder.getText(R.id.mobile_operations__status, mLayout);

		// && binds tighter than ||: the view is disabled when the status is not Started, or when
		// this user cannot execute and operations do not follow the work order status; this method
		// never enables it.
		if (!status.equals("Started") || !canExecute() && !WorkOrderValidator.opsFollowWoStatus(ValueLookup.lookup("work_order", "wo_no"))) {
			actionTakenView.setClickable(false);
		}
		
		helpText = getResources().getString(R.string.ScreenDescriptionWOOperationDetail);
	}

	@Override
	protected void setListeners() {
		// The four buttons always get this activity as listener; their actions are chosen
		// separately in updateLayoutState.
		this.firstActionButton.setOnClickListener(this);
		this.secondActionButton.setOnClickListener(this);
		this.thirdActionButton.setOnClickListener(this);
		this.fourthActionButton.setOnClickListener(this);
		String status = ViewBinder.getText(R.id.mobile_operations__status, mLayout);
		// Link styling is added with a bitwise OR of the underline flag and removed with AND NOT,
		// leaving the other paint flags as they are.
		if (status.equals("Started") && canExecute() && !WorkOrderValidator.opsFollowWoStatus(ValueLookup.lookup("work_order", "wo_no"))) {
			actionTakenView.setOnClickListener(this);
			actionTakenView.setClickable(true);
			actionTakenView.setPaintFlags(actionTakenView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			actionTakenView.setTextColor(actionTakenView.getLinkTextColors().getDefaultColor());
		} else {
			actionTakenView.setOnClickListener(null);
			actionTakenView.setClickable(false);
			actionTakenView.setTextColor(Color.BLACK);
			actionTakenView.setPaintFlags(actionTakenView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	@Override
	protected void updateLayoutState() {
		// Works in stages: show all buttons, hide them all unless the work order is allocated or
		// STARTED, set the fourth slot to ClockIn or ClockOut, apply the operation-status branch,
		// then apply the clocking gate. Later stages only set text or hide buttons, so a button
		// hidden early stays hidden.
		String status = ViewBinder.getText(R.id.mobile_operations__status, mLayout);
		String woNo = ValueLookup.lookup("work_order", "wo_no");
		
		String filter = "wo_no = " + sqlLiteral(woNo);
		String woStatus = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", filter);
		String onHold = DatabaseAccess.queryValue("mobile_separate_work_order", "on_hold", filter);
		
		String rowNo = ViewBinder.getText(R.id.mobile_operations__operation_no, mLayout);
		
		firstActionButton.setVisibility(View.VISIBLE);
		secondActionButton.setVisibility(View.VISIBLE);
		thirdActionButton.setVisibility(View.VISIBLE);
		fourthActionButton.setVisibility(View.VISIBLE);

		// The work order objstate is compared in upper case as "STARTED".
		if (!isAllocatedWorkOrder() && !"STARTED".equals(woStatus)) {
			firstActionButton.setVisibility(View.GONE);
			secondActionButton.setVisibility(View.GONE);
			thirdActionButton.setVisibility(View.GONE);
			fourthActionButton.setVisibility(View.GONE);
		}

		fourthActionButton.setText(getResources().getString(R.string.ClockIn));
		fourthAction = WorkOrderOperationAction.ClockIn;
		// An open time report for this operation row turns the fourth slot into ClockOut.
		if (WorkOrderValidator.hasOpenTimeReport(woNo, rowNo)) {
			fourthActionButton.setText(getResources().getString(R.string.ClockOut));
			fourthAction = WorkOrderOperationAction.ClockOut;
		}
			
		// hide all buttons when operations follow the work order status
		if (WorkOrderValidator.opsFollowWoStatus(woNo)) {
			firstActionButton.setVisibility(View.GONE);
			secondActionButton.setVisibility(View.GONE);
			thirdActionButton.setVisibility(View.GONE);
			fourthActionButton.setVisibility(View.GONE);
			fourthAction = WorkOrderOperationAction.Null;
		} else if (!canExecute()) {
			firstActionButton.setVisibility(View.GONE);
			secondActionButton.setVisibility(View.GONE);
			thirdActionButton.setVisibility(View.GONE);
			fourthActionButton.setVisibility(View.GONE);
			fourthAction = WorkOrderOperationAction.Null;
		} else if (status.equals("OnHold")) {
			if (!MobileFeatures.isMobileOperationClockingEnabled()) {
				firstActionButton.setText(getResources().getString(R.string.Start));
				firstAction = WorkOrderOperationAction.Start;
			} else {
				firstActionButton.setVisibility(View.GONE);
				firstAction = WorkOrderOperationAction.Null;
			}
			// Cancel needs isReadOnly to be true, at least one cancel cause row and no material or
			// time reports on this operation.
			if (isReadOnly(woStatus, onHold) && DatabaseAccess.count("cancel_task_cause", null) > 0 && !hasReports(woNo)) {
				secondActionButton.setText(getResources().getString(R.string.Cancel));
				secondAction = WorkOrderOperationAction.Cancel;
			} else {
				secondActionButton.setVisibility(View.GONE);
				secondAction = WorkOrderOperationAction.Null;
			}
			thirdActionButton.setVisibility(View.GONE);
			thirdAction = WorkOrderOperationAction.Null;
		} else if (status.equals("Released")) {
			if (!MobileFeatures.isMobileOperationClockingEnabled()) {
				firstActionButton.setText(getResources().getString(R.string.Start));
				firstAction = WorkOrderOperationAction.Start;
			} else {
				firstActionButton.setVisibility(View.GONE);
				firstAction = WorkOrderOperationAction.Null;
			}
			if (isReadOnly(woStatus, onHold) && DatabaseAccess.count("cancel_task_cause", null) > 0 && !hasReports(woNo)) {
				secondActionButton.setText(getResources().getString(R.string.Cancel));
				secondAction = WorkOrderOperationAction.Cancel;
			} else {
				secondActionButton.setVisibility(View.GONE);
				secondAction = WorkOrderOperationAction.Null;
			}
			thirdActionButton.setVisibility(View.GONE);
			thirdAction = WorkOrderOperationAction.Null;
		} else if (status.equals("Started")) {
			if (DatabaseAccess.count("on_hold_cause", null) > 0) {
				firstActionButton.setText(getResources().getString(R.string.OnHold));
				firstAction = WorkOrderOperationAction.OnHold;
			} else {
				firstActionButton.setVisibility(View.GONE);
				firstAction = WorkOrderOperationAction.Null;
			}
			if (isReadOnly(woStatus, onHold) && DatabaseAccess.count("cancel_task_cause", null) > 0 && !hasReports(woNo)) {
				secondActionButton.setText(getResources().getString(R.string.Cancel));
				secondAction = WorkOrderOperationAction.Cancel;
			} else {
				secondActionButton.setVisibility(View.GONE);
				secondAction = WorkOrderOperationAction.Null;
			}
			thirdActionButton.setText(getResources().getString(R.string.Complete));
			thirdAction = WorkOrderOperationAction.Complete;
		} else if (status.equals("New")) {
			firstActionButton.setText(getResources().getString(R.string.Start));
			firstAction = WorkOrderOperationAction.Start;
			if (isReadOnly(woStatus, onHold) && DatabaseAccess.count("cancel_task_cause", null) > 0 && !hasReports(woNo)) {
				secondActionButton.setText(getResources().getString(R.string.Cancel));
				secondAction = WorkOrderOperationAction.Cancel;
			} else {
				secondActionButton.setVisibility(View.GONE);
				secondAction = WorkOrderOperationAction.Null;
			}
			thirdActionButton.setVisibility(View.GONE);
			thirdAction = WorkOrderOperationAction.Null;
			fourthActionButton.setVisibility(View.GONE);
			fourthAction = WorkOrderOperationAction.Null;
		} else {
			firstActionButton.setVisibility(View.GONE);
			secondActionButton.setVisibility(View.GONE);
			thirdActionButton.setVisibility(View.GONE);
			fourthActionButton.setVisibility(View.GONE);
		}
		// Reduces to: hide the clock button when clocking is disabled, when the work order is
		// assigned, or when it is started and on_hold is the flagOn value; for example, a started
		// work order that is on hold hides it.
		if (!MobileFeatures.isMobileOperationClockingEnabled() || !(!WorkFlowStates.assigned.equals(woStatus) && (!WorkFlowStates.started.equals(woStatus) || !BoolStrings.flagOn.equals(onHold)))) {
			fourthActionButton.setVisibility(View.GONE);
			fourthAction = WorkOrderOperationAction.Null;
		}
	}
	
}
