/*
 * Builds insert and update expressions for mobile time reports as a work order moves through
 * actions such as going on route, arriving, holding, completing or returning. getTimeReports is
 * the entry point and maps each action to inserts, updates or both. Inserts come from
 * createTimeReportInsert, which opens a report that starts now. Updates come from
 * createTimeReportUpdate, which closes the open report of a given flow value and stamps its end
 * time and elapsed hours from hoursBetween. Employee, role, org and sales-part lookups supply the
 * insert's columns. Quoted text values in every query go through escapeQuotes.
 */
package com.draterio.mworkorder.mmaint;

import com.obtanex.mobile.enumeration.MobmgrTimeReportTypeEnumeration;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.YesNo;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public final class WorkOrderTimeReports {
	
	/**
	 * Shared across all calls. getPdaWoNo overwrites it from the work_order_type setting on each
	 * call and is its only reader. The parameter of the same name in createTimeReportInsert hides
	 * it.
	 */
	private static WorkOrderType workOrderType;
	
	/**
	 * Returns the number of hours between two dates
	 * 
	 * @return double containing the number of hours in decimal form, rounded to three decimals
	 */
	public static double hoursBetween(Date startDate, Date endDate){

		double diffHours = 0;

		// If either date is null, the result stays at 0 instead of failing.
		if(startDate != null && endDate != null){
			Calendar firstCal = Calendar.getInstance();
			Calendar secondCal = Calendar.getInstance();

			firstCal.setTime(startDate);
			secondCal.setTime(endDate);

			long diffMillis = secondCal.getTimeInMillis()- firstCal.getTimeInMillis();
			// Example: 90 minutes is 5,400,000 ms, and dividing by 3,600,000 gives 1.5. An end
			// date before the start date gives a negative value.
			diffHours = (double)diffMillis/(1000*60*60);

			// Format the number with a dot as decimal separator so that Double.valueOf can parse it.
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setDecimalSeparator('.'); 
			// The pattern #.### keeps at most three decimals and uses the format's default
			// half-even rounding, so 20 minutes (0.33333…) becomes 0.333 and 1.5 stays 1.5.
			DecimalFormat nf = new DecimalFormat("#.###", symbols);
			// The round trip through a string is what yields the rounded double.
			diffHours = Double.valueOf(nf.format(diffHours));
		}
		
		return diffHours;
	}
	
	private static int countOperations() {
		// Counts operations for the work order currently selected in ValueLookup, not for one
		// passed in, so a current wo_no must exist.
		String woNo = ValueLookup.getCurrentValue("work_order", "wo_no");
		String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);
		StringBuilder builder = new StringBuilder();
		builder.append("select count(*) as count "
				+ "from " + "mobile_operation opr left outer join maintenance_organization mo on case when opr.org_code is not null then opr.contract=mo.contract and opr.org_code=mo.org_code end");
		
		// Numbers starting with N that have a pda_wo_no are matched on that column, all others on
		// wo_no. For example, N12 with pda value P7 filters on pda_wo_no = 'P7'.
		if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
			builder.append(" where opr.pda_wo_no = '" + escapeQuotes(pdaWoNo) + "'");
		} else {
			builder.append(" where opr.wo_no = '" + escapeQuotes(woNo) + "'");
		}
				
		ArrayList countRows = DatabaseAccess.queryRows(builder.toString().toString());
		String count = StringUtils.getColumnValue(countRows, "count");
		int rows = 0;
		// A blank count result is treated as 0 operations.
		if (!StringUtils.isNullOrEmpty(count)) {
			rows = Integer.parseInt(count);
		}
		return rows;
	}
	
	/**
	 * Creates an update that sets the end time, the elapsed hours and the new workflow state
	 * on the time report in the current workflow state.
	 * @return the update, or null if there is no such time report
	 */
	private static ColumnExpression createTimeReportUpdate(String woNo, byte currentWorkFlow,
			byte newWorkFlow) {
		// Both lookups filter on the flow value being closed. If either comes back empty, no
		// update is built and null is returned.
		String lineNo = DatabaseAccess.queryValue("mobile_time_report", "line_no", "wo_no = '" + escapeQuotes(woNo) + "' AND mobile_work_flow = " + currentWorkFlow);
		String strMaxStartTime=DatabaseAccess.queryValue("mobile_time_report", "max(start_time)", "wo_no = '" + escapeQuotes(woNo) + "' AND mobile_work_flow = " + currentWorkFlow);
		ColumnExpression updateExpression = null;
		if (!StringUtils.isNullOrEmpty(lineNo) && !StringUtils.isNullOrEmpty(strMaxStartTime)) {
			int lineNoInt = Integer.parseInt(lineNo);
			String endDateTimeString = Preferences.formatCurrentDate("date_time_format_with_seconds", true);
			// Start and end are both parsed from the same seconds format, so qty has one-second
			// resolution. For example, a start of 10:00:00 and a current time of 11:30:00 give qty
			// 1.5.
			Date startTime = Preferences.parseDate("date_time_format_with_seconds", strMaxStartTime, YesNo.Yes).getTime();
			Date endTime = Preferences.parseDate("date_time_format_with_seconds", endDateTimeString, YesNo.Yes).getTime();
			// This call also refreshes the shared workOrderType field from settings.
			String pdaWoNo = getPdaWoNo(woNo);
			
			double elapsedHours = hoursBetween(startTime, endTime);
			// Row id, obj_id and obj_version are read from the chosen line and written back
			// unchanged next to the new values.
			String rowId = DatabaseAccess.queryValue("mobile_time_report", "metrix_row_id", "wo_no = '" + escapeQuotes(woNo) + "' AND line_no = " + lineNoInt);
			String objId = DatabaseAccess.queryValue("mobile_time_report", "obj_id", "wo_no = '" + escapeQuotes(woNo) + "' AND line_no = " + lineNoInt);
			String objVersion = DatabaseAccess.queryValue("mobile_time_report", "obj_version", "wo_no = '" + escapeQuotes(woNo) + "' AND line_no = " + lineNoInt);

			updateExpression = new ColumnExpression("mobile_time_report", OperationType.UPDATE, "wo_no = '" + escapeQuotes(woNo) + "' AND line_no = " + lineNoInt);
			updateExpression.values.add(new ColumnValue("metrix_row_id", rowId));
			updateExpression.values.add(new ColumnValue("wo_no", woNo));
			updateExpression.values.add(new ColumnValue("obj_id", objId));
			updateExpression.values.add(new ColumnValue("obj_version", objVersion));
			updateExpression.values.add(new ColumnValue("line_no", lineNoInt));
			// The flow moves from currentWorkFlow to newWorkFlow, so a later close of the old
			// value no longer finds this report.
			updateExpression.values.add(new ColumnValue("mobile_work_flow", newWorkFlow));
			updateExpression.values.add(new ColumnValue("end_time", endDateTimeString));
			updateExpression.values.add(new ColumnValue("qty", elapsedHours));
		} 

		return updateExpression;
	}
	
	/**
	 * Creates an insert of a new time report, setting the workflow state to the specified state.
	 */
	private static ColumnExpression createTimeReportInsert(String woNo, String contract, WorkOrderType workOrderType, String timeType, byte newWorkFlow) {
		String personId = WorkOrderUtils.getPersonId();
		String company = null;
		
		// Company is read from the separate or route table according to the type. Any other type
		// leaves it null, and the company column is then left out of the insert.
		if (workOrderType == WorkOrderType.Separate) {
			company = DatabaseAccess.queryValue("mobile_separate_work_order", "company", "wo_no='" + escapeQuotes(woNo) + "'");
		} else if (workOrderType == WorkOrderType.Route) {
			company = DatabaseAccess.queryValue("mobile_route_work_order", "company", "wo_no='" + escapeQuotes(woNo) + "'");
		}

		// Employee number and contract belong to the logged-on person within that company. The
		// contract column gets the employee's contract; the contract parameter is used only to
		// find the sales part.
		String empNo = lookupEmployeeNo(company);
		Hashtable employeeRecord = getEmployeeRecord(company, empNo);
		String employeeContract = null;
		if (employeeRecord != null) {
			employeeContract = (String)employeeRecord.get("contract");
		}
		// Role and org codes depend on timeType: travel reports use the employee's default travel
		// role, and work reports use the employee's default role.
		String roleCode = getRoleCode(woNo, workOrderType, timeType, empNo);
		String orgCode = getOrgCode(woNo, workOrderType, timeType, empNo);
		String catalogNo = getCatalogNo(roleCode, contract);
		String serverStartTime = Preferences.formatCurrentDate("date_time_format_with_seconds", true);
		String creDate = Preferences.formatCurrentDate("date_format", true);
		String pdaWoNo = getPdaWoNo(woNo);

		ColumnExpression insertExpression = new ColumnExpression("mobile_time_report", OperationType.INSERT);
		insertExpression.values.add(new ColumnValue("wo_no", woNo));

		String maxLineNo = DatabaseAccess.queryValue("mobile_time_report", "max(line_no)", "wo_no = '" + escapeQuotes(woNo) + "'");
		int lineNo = 1;
		// line_no is one above the highest existing line for this work order, or 1 when there is
		// none; for example, a max of 3 gives 4.
		if (!StringUtils.isNullOrEmpty(maxLineNo)) {
			lineNo = Integer.parseInt(maxLineNo) + 1;
		}

		insertExpression.values.add(new ColumnValue("line_no", lineNo));
		// Company, role, org and catalog columns are added only when they are non-empty. Contract
		// and emp_no are always added, even when null.
		if (!StringUtils.isNullOrEmpty(company)) {
			insertExpression.values.add(new ColumnValue("company", company));
		}
		insertExpression.values.add(new ColumnValue("contract", employeeContract));
		insertExpression.values.add(new ColumnValue("emp_no", empNo));
		if (!StringUtils.isNullOrEmpty(roleCode)) {
			insertExpression.values.add(new ColumnValue("role_code", roleCode));
		}
		if (!StringUtils.isNullOrEmpty(orgCode)) {
			insertExpression.values.add(new ColumnValue("org_code", orgCode));
		}
		if (!StringUtils.isNullOrEmpty(catalogNo )) {
			insertExpression.values.add(new ColumnValue("catalog_no", catalogNo));
		}
		insertExpression.values.add(new ColumnValue("cre_date", creDate));
		insertExpression.values.add(new ColumnValue("time_report_type", timeType));
		insertExpression.values.add(new ColumnValue("mobile_work_flow", newWorkFlow));

		// A new report starts now with qty 0; createTimeReportUpdate later fills in end_time and
		// qty.
		insertExpression.values.add(new ColumnValue("start_time", serverStartTime));
		insertExpression.values.add(new ColumnValue("qty", 0));
		insertExpression.values.add(new ColumnValue("pda_wo_no", pdaWoNo ));

		return insertExpression;
	}

	/**
	 * Retrieves the Employee No for the logged on user
	 *@param company company
	 *@return Returns a String representation of the employee stored in Maint_Employee for the user.
	 */
	public static String getEmployeeNo(String company) {
		// Returns null when there is no person id, when no maint_employee row matches, or when any
		// exception occurs; the exception is logged, not thrown.
		String empNo = null;
		try {
			String personId = WorkOrderUtils.getPersonId();
			if(!StringUtils.isNullOrEmpty(personId)){
				empNo = DatabaseAccess.queryValue("maint_employee", "emp_no", "person_id = '" + escapeQuotes(personId) + "' and company ='" + escapeQuotes(company) + "'");
			}
		}
		catch(Exception e) {
			Logger.getInstance().log(e);
		}
		return empNo;
	}
	
	/**
	 * Gets the role code for the specified work order.
	 * If the report is a travel type; the default travel code is fetched.
	 * If the report is a work type; the default work code is fetched.
	 * @return roleCode
	 */
	public static String getRoleCode(String woNo, WorkOrderType workOrderType, String reportType, String  empNo) {
		String roleCode = null;
		// Any type other than Separate, including null, reads the company from the route work
		// order table.
		String company = DatabaseAccess.queryValue(workOrderType==WorkOrderType.Separate ? "mobile_separate_work_order" : "mobile_route_work_order", "company", "wo_no = '" + escapeQuotes(woNo) + "'");
		
		// Report types other than travel and work return null. Unlike getOrgCode, this method
		// queries even when company or empNo is blank.
		if (MobmgrTimeReportTypeEnumeration.travelType.getDatabaseValue().equals(reportType)) {
			roleCode = DatabaseAccess.queryValue("employee_role", "role_code", "company = '" + escapeQuotes(company) + "' AND emp_no = '" + escapeQuotes(empNo) + "' AND default_travel_code = 'YES'");
		} else if (MobmgrTimeReportTypeEnumeration.workType.getDatabaseValue().equals(reportType)) {
			roleCode = DatabaseAccess.queryValue("employee_role", "role_code", "company = '" + escapeQuotes(company) + "' AND emp_no = '" + escapeQuotes(empNo) + "' AND employee_def_role_code = 'YES'");
		}
		
		return roleCode;
	}
	
	/**
	 * gets the catalogNo (sales part) for the specified roleCode/contract.
	 * @return catalogNo
	 */
	public static String getCatalogNo(String roleCode, String contract) {
		String catalogNo = null;
        // Both a role code and a contract are required; otherwise it returns null without
        // querying. Only the row flagged as the default sales part is read.
        if (!StringUtils.isNullOrEmpty(roleCode) && !StringUtils.isNullOrEmpty(contract)) {
        	catalogNo = DatabaseAccess.queryValue("role_sales_part", "catalog_no", "role_code = '" + escapeQuotes(roleCode) + "' AND contract = '" + escapeQuotes(contract) + "' AND def_sales_part = 'YES'");
        }
        return catalogNo;
	}
	/**
	 * Creates the time report inserts/updates for the specified work order action.
	 * @param woNo work order number
	 * @param contract contract used to look up the sales part
	 * @param workAction the action performed on the work order
	 */
	public static ArrayList getTimeReports(String woNo, String contract, WorkOrderType workOrderType, WorkOrderAction workAction) {
		// The list may come back empty. Entries are ColumnExpression objects in the order they are
		// built, with any closing update placed before the new insert.
		ArrayList timeReportList = new ArrayList();
		if (workAction == WorkOrderAction.OnRoute) {
			// OnRoute opens a travel report with flow 102.
			timeReportList.add(createTimeReportInsert(woNo, contract, workOrderType, MobmgrTimeReportTypeEnumeration.travelType.getDatabaseValue(), (byte)102));
		} else if (workAction == WorkOrderAction.OnSite) {
			// OnSite closes an open 102 report as 104, then always opens a work report with flow
			// 105.
			ColumnExpression timeReportUpdate = createTimeReportUpdate(woNo, (byte)102, (byte)104);
			// timeReportUpdate is null when there is no OnRoute report to close.
			if (timeReportUpdate != null) {
				timeReportList.add(timeReportUpdate);
			}
			timeReportList.add(createTimeReportInsert(woNo, contract, workOrderType, MobmgrTimeReportTypeEnumeration.workType.getDatabaseValue(), (byte)105));
		} else if (workAction == WorkOrderAction.Complete) {
			// if the Operation auto-time feature is enabled, and this work order has operations, don't update the work type time now.
			if (!MobileFeatures.isMobileOperationAutoTimeEnabled() || countOperations() <= 0) {
				ColumnExpression timeReportUpdate = createTimeReportUpdate(woNo, (byte)105, (byte)107);
				if (timeReportUpdate != null) {
					timeReportList.add(timeReportUpdate);
				}
			}
		} else if (workAction == WorkOrderAction.StartReturnTravel) {
			// Return travel opens a travel report with flow 108, and FinishReturnTravel closes
			// that report as 109.
			timeReportList.add(createTimeReportInsert(woNo, contract, workOrderType, MobmgrTimeReportTypeEnumeration.travelType.getDatabaseValue(), (byte)108));
		} else if (workAction == WorkOrderAction.FinishReturnTravel) {
			ColumnExpression timeReportUpdate = createTimeReportUpdate(woNo, (byte)108, (byte)109);
			if (timeReportUpdate != null) {
				timeReportList.add(timeReportUpdate);
			}
		} else if (workAction == WorkOrderAction.Reject) {
			ColumnExpression timeReportUpdate = createTimeReportUpdate(woNo, (byte)102, (byte)104);

			// close the OnRoute report if there is one, otherwise close the OnSite report.
			if (timeReportUpdate != null) {
				timeReportList.add(timeReportUpdate);
			} else {
				timeReportUpdate = createTimeReportUpdate(woNo, (byte)105, (byte)107);
				if (timeReportUpdate != null) {
					timeReportList.add(timeReportUpdate);
				}
			}
		} else if (workAction == WorkOrderAction.Suspend) {
			// Suspend closes reports the same way as Reject, but skips the fallback close of the
			// 105 report under the same auto-time and operation rule as Complete.
			ColumnExpression timeReportUpdate = createTimeReportUpdate(woNo, (byte)102, (byte)104);
			if (timeReportUpdate != null) {
				timeReportList.add(timeReportUpdate);
			} else {
				if (!MobileFeatures.isMobileOperationAutoTimeEnabled() || countOperations() <= 0) {
					timeReportUpdate = createTimeReportUpdate(woNo, (byte)105, (byte)107);
					if (timeReportUpdate != null) {
						timeReportList.add(timeReportUpdate);
					}
				}
			}
		} else if (workAction == WorkOrderAction.OnHold) {
			// OnHold uses different target values from Reject: 102 becomes 103, or, if there is no
			// 102 report, 105 becomes 106.
			ColumnExpression timeReportUpdate = createTimeReportUpdate(woNo, (byte)102, (byte)103);
			if (timeReportUpdate != null) {
				timeReportList.add(timeReportUpdate);
			} else {
				// if the operation auto-time feature is enabled, and this work order has operations, don't update the work type time now.
				if (!MobileFeatures.isMobileOperationAutoTimeEnabled() || countOperations() <= 0) {
					timeReportUpdate = createTimeReportUpdate(woNo, (byte)105, (byte)106);
					if (timeReportUpdate != null) {
						timeReportList.add(timeReportUpdate);
					}
				}
			}
		} else if (workAction == WorkOrderAction.OffHold) {
			// The previous state is read for the work order selected in ValueLookup, not for the
			// woNo argument, from the table that matches the given type.
			String separateOldState = DatabaseAccess.queryValue(workOrderType==WorkOrderType.Separate ? "mobile_separate_work_order" : "mobile_route_work_order",
					"objstate", "wo_no='" + escapeQuotes(ValueLookup.getCurrentValue("work_order", "wo_no")) + "'");
			// Coming off hold reopens whatever was running: a travel report 102 for an on-route
			// order, or a work report 105 for a started one. Any other state adds nothing.
			if (WorkFlowStates.onRoute.equals(separateOldState)) {
				timeReportList.add(createTimeReportInsert(woNo, contract, workOrderType, MobmgrTimeReportTypeEnumeration.travelType.getDatabaseValue(), (byte)102));
			} else if (WorkFlowStates.started.equals(separateOldState)) {
				// separate work orders only get a work type report under the conditions checked below.
				boolean  addOnSite = workOrderType != WorkOrderType.Separate;
				if (workOrderType == WorkOrderType.Separate) {
					String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);
					StringBuilder whereClause = new StringBuilder();
					// Uses the same pda_wo_no rule as countOperations; the quote opened here is
					// closed by the next append. The built filter looks like wo_no = 'W1' and
					// (sign is null or sign = 'P1').
					if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
						whereClause.append("pda_wo_no = '");
						whereClause.append(escapeQuotes(pdaWoNo));
					} else {
						whereClause.append("wo_no = '");
						whereClause.append(escapeQuotes(woNo));
					}
					// Reports that are unsigned or signed by the current user.
					whereClause.append("' and (");
					whereClause.append("sign is null "); 
					whereClause.append("or ");
					whereClause.append("sign = '");
					whereClause.append(escapeQuotes(WorkOrderUtils.getPersonId()));
					whereClause.append("')");
					// Add it if there are no such reports and clocking is enabled,
					// or if auto time is enabled and the operations don't follow the work order status.
					if (DatabaseAccess.count("mobile_time_report", whereClause.toString()) == 0 && MobileFeatures.isMobileOperationClockingEnabled()
							|| MobileFeatures.isMobileOperationAutoTimeEnabled() && !WorkOrderValidator.opsFollowWoStatus(woNo)) {
						addOnSite  = true;
					}
				}
				if (addOnSite) {
					timeReportList.add(createTimeReportInsert(woNo, contract, workOrderType, MobmgrTimeReportTypeEnumeration.workType.getDatabaseValue(), (byte)105));
				}
			}
		}
		return timeReportList;
	}
   
	//Get employee no based on log on person id.
	public static String lookupEmployeeNo(String company) {
			// Runs the same query as getEmployeeNo but with no exception handling; returns null
			// when there is no person id.
			String personId = WorkOrderUtils.getPersonId(),empNo = null;
			if(!StringUtils.isNullOrEmpty(personId)){
				empNo = DatabaseAccess.queryValue("maint_employee", "emp_no", "person_id = '" + escapeQuotes(personId) + "' and company ='" + escapeQuotes(company) + "'");
			}
			return empNo;
	}
	
	public static String getOrgCode(String woNo, WorkOrderType workOrderType, String reportType, String empNo) {
		String orgCode = null;
		String company = DatabaseAccess.queryValue(workOrderType==WorkOrderType.Separate ? "mobile_separate_work_order" : "mobile_route_work_order", "company", "wo_no = '" + escapeQuotes(woNo) + "'");
		// A blank company or empNo returns null without a role query. The flag used follows the
		// report type, as in getRoleCode.
		if (!StringUtils.isNullOrEmpty(company) && !StringUtils.isNullOrEmpty(empNo)) {
			if (MobmgrTimeReportTypeEnumeration.travelType.getDatabaseValue().equals(reportType)) {
				orgCode = DatabaseAccess.queryValue("employee_role",
						"org_code",
						"company = '" + escapeQuotes(company) + "' AND emp_no = '" + escapeQuotes(empNo) + "' AND default_travel_code = 'YES'");
			} else if (MobmgrTimeReportTypeEnumeration.workType.getDatabaseValue().equals(reportType)) {
				orgCode = DatabaseAccess.queryValue("employee_role",
						"org_code",
						"company = '" + escapeQuotes(company) + "' AND emp_no = '" + escapeQuotes(empNo) + "' AND employee_def_role_code = 'YES'");
			} 
		}
		return orgCode;
	}

	public static Hashtable getEmployeeRecord(String company, String empNo) {
		// Returns contract, name, signature and org_code for one employee as a Hashtable;
		// createTimeReportInsert allows for a null result.
		return DatabaseAccess.queryHashtable("maint_employee",
				new String[] { "contract", "name", "signature", "org_code" },
				"emp_no = '" + escapeQuotes(empNo) + "' and company ='" + escapeQuotes(company) + "'" );
	}
	
	
	private static String getPdaWoNo(String woNo) {
		String pdaWoNo = null;
		// Overwrites the shared workOrderType field with the current setting before choosing a
		// table.
		workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		if (workOrderType == WorkOrderType.Separate) {
			pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no='" + escapeQuotes(woNo) + "'");
		} else if (workOrderType == WorkOrderType.Route) {
			pdaWoNo = DatabaseAccess.queryValue("mobile_route_work_order", "pda_wo_no", "wo_no='" + escapeQuotes(woNo) + "'");
		} else {
			// With no recognised type, only numbers starting with N are looked up, in the separate
			// table; all others return null.
			if (woNo.startsWith("N")) {
				pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no='" + escapeQuotes(woNo) + "'");
			}
		}
		return pdaWoNo;
	}
	
	private static String escapeQuotes(String value) {
		// Doubling single quotes keeps a value such as it's intact as it''s inside the quoted SQL
		// literal. String.valueOf turns null into the text null.
		return String.valueOf(value).replace("'", "''");
	}
	
   
}
