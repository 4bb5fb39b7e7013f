package com.draterio.mworkorder.mmaint;

import android.widget.Toast;

import com.obtanex.mobile.enumeration.TimeReportTypeEnumeration;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.activities.MetrixBaseActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.YesNo;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Utility class to determine a set of actions for transfering work order operations back to
 * central.
 */
public final class WorkOrderValidator {

	/**
	 * Finds all open time report lines for the supplied work order and builds updates that set
	 * the finish time on them.
	 * @param woNo work order number
	 * @return list of time report updates
	 */
	public static ArrayList findOpenTimeReports(String woNo) {
		ArrayList woTimes = new ArrayList();
		String separateWoNo = WorkOrderUtils.getPdaWoNo(woNo);
		StringBuilder whereExpression = new StringBuilder();

		// Work order numbers starting with "N" are matched on pda_wo_no when a separate number
		// exists; all others are matched on wo_no. The same rule is repeated in the methods below.
		if (woNo.startsWith("N") && !StringUtils.isEmpty(separateWoNo)) {
			whereExpression.append("pda_wo_no = '").append(separateWoNo);
		} else {
			whereExpression.append("wo_no = '").append(woNo);
		}

		whereExpression.append("' and ");
		whereExpression.append("operation_no is not null").append(" and ");
		// A time report counts as open when qty is 0 and end_time is either null or an empty
		// string; both forms must be checked.
		whereExpression.append("qty = ").append(0).append(" and (");
		whereExpression.append("end_time is null or ");
		whereExpression.append("end_time = '')");

		List<Hashtable<String, String>> results = DatabaseAccess.queryList("mobile_time_report", new String[] { "wo_no", "operation_no", "qty", "end_time" }, whereExpression.toString(), null, null);
		if (results != null && results.size() > 0) {
			for (Hashtable<String, String> row : results) {
				// Each matching row yields an update closing the latest open report of its
				// operation, so two open rows on one operation produce two updates of the same
				// line.
				ColumnExpression timeReports = buildTimeReportUpdate(woNo, row.get("operation_no"));
				if (timeReports != null) {
					woTimes.add(timeReports);
				}
			}
		}
		
		return woTimes;
	}

	/**
	 * Checks MobileOperarations whether there are NEW operations in the list and sets them to released. It returns the
	 * result of the last save. Return false if nothing is changed. 
	 * @param Owner activity
	 * @param woNo Work order number
	 * @return boolean true If a operation is changed from NEW to Released otherwise FALSE           
	 */
	public static boolean releaseOperations(MetrixBaseActivity Owner, String woNo) {
		try {
			String whereExpression = "wo_no= '" + woNo + "' and objstate = 'New'";
			List<Hashtable<String, String>> operationRows = DatabaseAccess.queryList("mobile_operation", new String[] { "wo_no", "pda_row_no", "objstate" }, whereExpression, "pda_row_no ASC", null);
			if (operationRows != null && operationRows.size() > 0) {
				boolean bResult = false;
				for (Hashtable<String, String> operationRow : operationRows) {
					String rowNO = operationRow.get("pda_row_no");

					HashMap<String, String> operationUpdates = new HashMap<String, String>();
					operationUpdates.put("objstate", "Released");
					// Only the result of the last save is kept; an earlier failure followed by a
					// success still returns true.
					bResult = saveOperationUpdate(Owner, woNo, rowNO, operationUpdates, WorkOrderOperationAction.Release, true);					
				}
				
				return bResult;
			} else {
				return false;
			}
		} catch (Exception ex) {
			// Any exception is reported as false, the same as finding no New operations.
			return false;
		}	

	}


	/**
	 * Method is used to start an operation on a work order and also set actual start date
	 * @param owner activity
	 * @param woNo work order number
	 * @param pdaRowNo operation that should be started
	 * @return boolean true or false if the action was successfully performed
	 */
	public static boolean startOperation(MetrixBaseActivity owner, String woNo, String pdaRowNo) {
		boolean result = true;
		
		HashMap<String, String> operationUpdates = new HashMap<String, String>();
		operationUpdates.put("objstate", "Started");
		
		String whereExpression = "wo_no = '" + woNo  + "' and pda_row_no = '" + pdaRowNo +"'"; 
		String strActStartDate  = DatabaseAccess.queryValue("mobile_operation", "actual_start_date", whereExpression);
		
		// An actual start date already stored on the operation is kept; only a missing one is set
		// to the current time.
		if(StringUtils.isEmpty(strActStartDate)) {
			strActStartDate  = Preferences.getCurrentDateTime("date_time_format_with_seconds", true);
		}
			
		// The operation start may not be earlier than the work order start.
		String actStartExpression = "wo_no = '" + woNo  + "'"; 
		String strWOActStartDate = DatabaseAccess.queryValue("mobile_separate_work_order", "act_start" , actStartExpression);	
				
		if(!StringUtils.isEmpty(strWOActStartDate)) {
			Calendar calOpPlanedStart  = Preferences.parseDateTime("date_time_format_with_seconds", strActStartDate, YesNo.Yes);
			Calendar calWOcPlanedStart = Preferences.parseDateTime("date_time_format_with_seconds", strWOActStartDate, YesNo.Yes);
					
			// A start before the work order start is refused with a toast and nothing is saved.
			if (calOpPlanedStart.getTime().before(calWOcPlanedStart.getTime())){
				Toast.makeText(owner, R.string.ActualStartCanNotBeEarlierWOAcutualStart, Toast.LENGTH_LONG).show();
				result = false;
			} else {
				operationUpdates.put("actual_start_date", strActStartDate);
				result = saveOperationUpdate(owner, woNo, pdaRowNo, operationUpdates, WorkOrderOperationAction.Start, true);			
			}		
		} else {
			operationUpdates.put("actual_start_date", strActStartDate);
			result = saveOperationUpdate(owner, woNo, pdaRowNo, operationUpdates, WorkOrderOperationAction.Start, true);			
		}		
		
		return result;
	}
	
	/**
	 * This method is used to hold all started operations of a work order.
	 * @param owner activity
	 * @param woNo work order number
	 * @param reasonNoteId reason code for the hold
	 * @param reasonNote reason note for the hold
	 * @return boolean value of the action sucess or fail
	 */
	public static boolean holdWorkOrderOperations(MetrixBaseActivity owner, String woNo, String reasonNoteId, String reasonNote) {
		try {
			//Get the started operations on the work order.
			String whereExpression = "wo_no= '" + woNo + "' and objstate = 'Started'";
			List<Hashtable<String, String>> operationRows = DatabaseAccess.queryList("mobile_operation", new String[] { "wo_no", "pda_row_no", "objstate" }, whereExpression, "pda_row_no ASC", null);
			
			if (operationRows != null && operationRows.size() > 0) {
				boolean bResult = false;
				for (Hashtable<String, String> operationRow : operationRows) {
					String sourceOpPdaRow = operationRow.get("pda_row_no");
					// As in releaseOperations, only the result of the last hold is returned.
					bResult = holdOperation(owner, woNo, sourceOpPdaRow, reasonNoteId, reasonNote);
					
				}
				return bResult;
			} else {
				return false;
			}

		} catch (Exception ex) {
			return false;
		}
		
	}

	/**
	 * This method is used to hold a work order operation. An open time report of the operation is closed.
	 * @param owner activity
	 * @param woNo work order number 
	 * @param pdaRowNo operation that should be set to hold
	 * @param reasonNoteId reason code for the hold
	 * @param reasonNote reason note for the hold
	 * @return boolean value of the action sucess or fail
	 */
	public static boolean holdOperation(MetrixBaseActivity owner, String woNo, String pdaRowNo, String reasonNoteId, String reasonNote) {
		
		HashMap<String, String> operationUpdates = new HashMap<String, String>();
		operationUpdates.put("objstate", "OnHold");
		operationUpdates.put("reason_code", reasonNoteId);
		operationUpdates.put("reason_note", reasonNote);
		
		// The operation is saved first; its open time report is closed only if that save
		// succeeded.
		boolean result = saveOperationUpdate(owner, woNo, pdaRowNo, operationUpdates, WorkOrderOperationAction.OnHold, true);
		// hasOpenTimeReport and saveTimeReport are given the operation's row_no, not the
		// pda_row_no passed in.
		String rowNo = getOperationRowNo(woNo, pdaRowNo);
		
		boolean retResult = result;
		if (result && hasOpenTimeReport(woNo, rowNo)) {
			retResult = saveTimeReport(owner, woNo, rowNo);
		}

		return retResult;
	}

	/**
	 * Saves an update of the supplied operation with the given column values. When isFinish is
	 * set, the server handler method for the action is added.
	 * 
	 * @param owner activity
	 * @param woNo work order number
	 * @return boolean value of the save
	 */
	static boolean saveOperationUpdate(final MetrixBaseActivity owner, String woNo, String pda_row_no, HashMap<String, String> operationUpdates, WorkOrderOperationAction action, boolean isFinish) {
		ArrayList rows = new ArrayList();

		final SyncKey workOrderHead = SyncKey.create("work_order", "wo_no");
		String separateWoNo = "";
		
		//Get Operation
		String operMetrixRowId;
		String operObjId;
		String operObjVersion;
		ColumnExpression operationUpdate = null;

		// separateWoNo stays empty for numbers not starting with "N", so pda_wo_no is only sent
		// for those orders that have a separate number.
		if (woNo.startsWith("N")) {
			//Get a separate work order number
			separateWoNo = WorkOrderUtils.getPdaWoNo(woNo);
			operMetrixRowId = DatabaseAccess.queryValue("mobile_operation", "metrix_row_id", "pda_wo_no = '" + separateWoNo + "' and pda_row_no = '" + pda_row_no + "'");
			operObjId = DatabaseAccess.queryValue("mobile_operation", "obj_id", "pda_wo_no = '" + separateWoNo + "' and pda_row_no = '" + pda_row_no + "'");
			operObjVersion = DatabaseAccess.queryValue("mobile_operation", "obj_version", "pda_wo_no = '" + separateWoNo + "' and pda_row_no = '" + pda_row_no + "'");
		}else {
			
			operMetrixRowId = DatabaseAccess.queryValue("mobile_operation", "metrix_row_id", "wo_no = '" + woNo  + "' and pda_row_no = '" + pda_row_no +"'");
			operObjId = DatabaseAccess.queryValue("mobile_operation", "obj_id", "wo_no = '" + woNo  + "' and pda_row_no = '" + pda_row_no +"'");
			operObjVersion = DatabaseAccess.queryValue("mobile_operation", "obj_version", "wo_no = '" + woNo  + "' and pda_row_no = '" + pda_row_no +"'");
		}		
			
		//Determine whether to send to separate work order or to CO object.
		if (woNo.startsWith("N") && !StringUtils.isEmpty(separateWoNo)) {			
			operationUpdate = new ColumnExpression("mobile_operation", OperationType.UPDATE, "pda_wo_no = '" + separateWoNo + "' and pda_row_no = '" + pda_row_no + "'");						
		} else {
			operationUpdate = new ColumnExpression("mobile_operation", OperationType.UPDATE, "wo_no = '" + woNo  + "' and pda_row_no = '" + pda_row_no +"'");

		}

		// obj_id, obj_version and metrix_row_id are sent with every update so the stored row can
		// be identified on sync.
		operationUpdate.values.add(new ColumnValue("obj_id", operObjId));
		operationUpdate.values.add(new ColumnValue("obj_version", operObjVersion));
		operationUpdate.values.add(new ColumnValue("metrix_row_id", operMetrixRowId));
		operationUpdate.values.add(new ColumnValue("wo_no", woNo));
		operationUpdate.values.add(new ColumnValue("pda_row_no", pda_row_no));
		
		//Determine whether to send to separate work order or to CO object.
		if (woNo.startsWith("N") && !StringUtils.isEmpty(separateWoNo)) {			
			operationUpdate.values.add(new ColumnValue("pda_wo_no", separateWoNo));
		}

		// With isFinish false no handler column is sent. An action not listed in the switch sends
		// a null handler.
		if (isFinish) {
			String incomingHandler = null;
			switch (action) {
			case Start:
				incomingHandler = "ManageMobileOperations.Start";
				break;
			case OnHold:
				incomingHandler = "ManageMobileOperations.OnHold";
				break;
			case Cancel:
				incomingHandler = "ManageMobileOperations.Cancel";
				break;
			case Complete:
				incomingHandler = "ManageMobileOperations.Finish";
				break;
			case Release:
				incomingHandler = "ManageMobileOperations.Release";
				break;
			}
			
			operationUpdate.values.add(new ColumnValue("__handler_method", incomingHandler));
			
		}

		// The caller's column values are added after the identifying columns.
		for (String key : operationUpdates.keySet()) {
			operationUpdate.values.add(new ColumnValue(key, operationUpdates.get(key)));
		}
		
		rows.add(operationUpdate);
		
		return UpdateManager.update(rows, true, workOrderHead, "Mobile Operation", owner);
	}

	/**
	 * Checks whether there is an open time report for the supplied work order and operation.
	 * Returns true if open time report is found, otherwise false.
	 * @param woNo work order number
	 * @param operationNo operation number
	 * @return true if an open time report exists
	 */
	public static boolean hasOpenTimeReport(String woNo, String operationNo) {
		String sepWoNo = WorkOrderUtils.getPdaWoNo(woNo);
		
		StringBuilder whereExpression = new StringBuilder();

		if (woNo.startsWith("N") && !StringUtils.isEmpty(sepWoNo)) {
			whereExpression.append("pda_wo_no = '").append(sepWoNo);
		} else {
			whereExpression.append("wo_no = '").append(woNo);
		}
		
		whereExpression.append("' and ");
		whereExpression.append("operation_no = '").append(operationNo).append("' and ");
		whereExpression.append("qty = ").append(0).append(" and (");
		whereExpression.append("end_time is null or ");
		whereExpression.append("end_time = '')");

		int result = DatabaseAccess.countRows("mobile_time_report", whereExpression.toString());
		return result != 0;
	}

	/**
	 * Looks up the operation row_no for the supplied pda_row_no.
	 */
	public static String getOperationRowNo(String woNo, String pda_row_no) {
		String sepWoNo = WorkOrderUtils.getPdaWoNo(woNo);
		
		StringBuilder whereExpression = new StringBuilder();

		if (woNo.startsWith("N") && !StringUtils.isEmpty(sepWoNo)) {
			whereExpression.append("pda_wo_no = '").append(sepWoNo);
		} else {
			whereExpression.append("wo_no = '").append(woNo);
		}
		
		whereExpression.append("' and ");
		// pda_row_no is appended without quotes, so it must be a numeric value.
		whereExpression.append("pda_row_no = ").append(pda_row_no);
		
		String where = whereExpression.toString();
		String opRowNo = DatabaseAccess.queryValue("mobile_operation", "row_no", where);
		return opRowNo;
	}

	/**
	 * Saves the closing of the latest open time report for the supplied work order and
	 * operation number. The time report end time is set to current system time.
	 * @param owner activity
	 * @param woNo work order number
	 * @param operationNo operation number
	 * @return boolean value of the save
	 */
	public static boolean saveTimeReport(MetrixBaseActivity owner, String woNo, String operationNo) {
		boolean result = true;

		try {
			SyncKey workOrderHead = SyncKey.create("work_order", "wo_no");
			ArrayList rows = new ArrayList();
			ColumnExpression woTime = buildTimeReportUpdate(woNo, operationNo);
			rows.add(woTime);
			result = UpdateManager.update(rows, true, workOrderHead, "Mobile Time Report", owner);
		} catch (Exception e) {
			result = false;
			Toast toast = Toast.makeText(owner, owner.getResources().getString(R.string.TimeReportSaveError), Toast.LENGTH_LONG);
			toast.show();
		}
		
		return result;
	}

	public static boolean opsFollowWoStatus(String woNo) {
		boolean bResult = true;
		
		String sOpsFollowWoStatus = DatabaseAccess.queryValue("mobile_separate_work_order", "ops_follow_wo_status", "wo_no = '" + woNo + "'");
		// Only the exact string "FALSE" turns this off; null, empty or any other value counts as
		// following the work order status.
		if (sOpsFollowWoStatus != null && sOpsFollowWoStatus.length() > 0
				&& sOpsFollowWoStatus.equals("FALSE")) {
			bResult = false;
		}  
		
		return bResult;
	}

	/**
	 * Builds an update closing the latest open time report for the supplied woNo and operation.
	 * The end time is set to now and qty to the elapsed hours.
	 * @param woNo work order number
	 * @param operationNo operation number
	 * @return the update, or null if no open time report is found
	 */
	private static ColumnExpression buildTimeReportUpdate(String woNo, String operationNo) {
		ColumnExpression woTime = null;
		List<Hashtable<String, String>> woTimeRows = null;
		Hashtable<String, String> row = null;

		StringBuilder whereExpression = new StringBuilder();
		String separateWoNo = woNo.startsWith("N") ? DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no = '" + woNo + "'") : "";

		if (woNo.startsWith("N") && !StringUtils.isEmpty(separateWoNo)) {
			whereExpression.append("pda_wo_no = '").append(separateWoNo);
		} else {
			whereExpression.append("wo_no = '").append(woNo);
		}
		
		whereExpression.append("' and ");
		whereExpression.append("operation_no = '").append(operationNo).append("' and ");
		whereExpression.append("qty = ").append(0).append(" and (");
		whereExpression.append("end_time is null or ");
		whereExpression.append("end_time = '')");

		// Sorting by line_no descending with a limit of "1" selects the highest-numbered open line
		// for the operation.
		woTimeRows = DatabaseAccess.queryList("mobile_time_report", new String[] { "line_no", "start_time" }, whereExpression.toString(), "line_no DESC", "1");
		if (woTimeRows != null && woTimeRows.size() == 1) {
			row = woTimeRows.get(0);
		}

		// separateWoNo, looked up above, also decides which key the identifying lookups and the
		// update use.
		if (row != null && row.size() != 0) {
			String objectMetrixRowId;
			String objectOBJID;
			String objectOBJVersion;
			String time_report_line_no = row.get("line_no");
			if (!StringUtils.isEmpty(separateWoNo)) {
				objectMetrixRowId = DatabaseAccess.queryValue("mobile_time_report", "metrix_row_id", "pda_wo_no = '" + separateWoNo + "' AND line_no = " + time_report_line_no);
				objectOBJID = DatabaseAccess.queryValue("mobile_time_report", "obj_id", "pda_wo_no = '" + separateWoNo + "' AND line_no = " + time_report_line_no);
				objectOBJVersion = DatabaseAccess.queryValue("mobile_time_report", "obj_version", "pda_wo_no = '" + separateWoNo + "' AND line_no = " + time_report_line_no);
			} else {
				objectMetrixRowId = DatabaseAccess.queryValue("mobile_time_report", "metrix_row_id", "wo_no = '" + woNo + "' AND line_no = " + time_report_line_no);
				objectOBJID = DatabaseAccess.queryValue("mobile_time_report", "obj_id", "wo_no = '" + woNo + "' AND line_no = " + time_report_line_no);
				objectOBJVersion = DatabaseAccess.queryValue("mobile_time_report", "obj_version", "wo_no = '" + woNo + "' AND line_no = " + time_report_line_no);
			}

			String endTime = Preferences.getCurrentDateTime("date_time_format_with_seconds", true);
			String startTime = row.get("start_time");

			if (!StringUtils.isEmpty(separateWoNo)) {
				woTime = new ColumnExpression("mobile_time_report", OperationType.UPDATE, "pda_wo_no = '" + separateWoNo + "' AND line_no = " + time_report_line_no);
			} else {
				woTime = new ColumnExpression("mobile_time_report", OperationType.UPDATE, "wo_no = '" + woNo + "' AND line_no = " + time_report_line_no);
			}

			//Set minimum identification for the time report.
			woTime.values.add(new ColumnValue("metrix_row_id", objectMetrixRowId));
			woTime.values.add(new ColumnValue("obj_id", objectOBJID));
			woTime.values.add(new ColumnValue("obj_version", objectOBJVersion));			
			woTime.values.add(new ColumnValue("wo_no", woNo));
			woTime.values.add(new ColumnValue("line_no", time_report_line_no));
			woTime.values.add(new ColumnValue("end_time", endTime));

			//Determine whether to send to separate work order or to CO object.
			if (!StringUtils.isEmpty(separateWoNo)) {			
				woTime.values.add(new ColumnValue("pda_wo_no", separateWoNo));
			}			

			Calendar end = Preferences.parseDateTime("date_time_format_with_seconds", endTime, YesNo.Yes);
			Calendar start = Preferences.parseDateTime("date_time_format_with_seconds", startTime, YesNo.Yes);

			String QtyString = "0";
			double QtyCalculated = 0.0;
			// If either time cannot be parsed, qty is sent as 0.
			if (start != null && end != null) {
				long diffInMillis = end.getTimeInMillis() - start.getTimeInMillis();
				// Milliseconds are turned into hours and rounded to three decimals with a dot
				// separator whatever the locale, e.g. 5400000 ms gives 1.5, and 1000 ms gives "0".
				double diffHours = (double) diffInMillis / (double) 3600000;

				DecimalFormatSymbols symbols = new DecimalFormatSymbols();
				symbols.setDecimalSeparator('.');
				DecimalFormat format = new DecimalFormat("#.###", symbols);
				QtyString = format.format(diffHours);
				QtyCalculated = Double.valueOf(QtyString);
				woTime.values.add(new ColumnValue("qty", QtyCalculated));
			} else {
				woTime.values.add(new ColumnValue("qty", QtyCalculated));
			}			
		}
		
		return woTime;
	}

	public static boolean finishOperations(MetrixBaseActivity owner, String woNo, String finishedDate) {
		String sepWoNo = WorkOrderUtils.getPdaWoNo(woNo);
		String finishDate = null;
		
		// A null finishedDate means the current date and time.
		if ( finishedDate == null ) {
			finishDate = Preferences.getCurrentDateTime("date_time_format_with_seconds", true);
		} else {
			finishDate = finishedDate;
		}
		
		SyncKey workOrderHead = SyncKey.create("work_order", "wo_no");
		ArrayList rows = new ArrayList();
		
		StringBuilder whereExpression = new StringBuilder();
		if (woNo.startsWith("N") && !StringUtils.isEmpty(sepWoNo)) {
			whereExpression.append("pda_wo_no = '").append(sepWoNo);
		} else {
			whereExpression.append("wo_no = '").append(woNo);
		}
		
		whereExpression.append("' and ");
		whereExpression.append("objstate = 'Started'");

		ArrayList<Hashtable<String, String>> operationRows = (ArrayList<Hashtable<String, String>>) DatabaseAccess.queryRowsWhere("mobile_operation", new String[] { "metrix_row_id" }, whereExpression.toString());
		if (operationRows != null && operationRows.size() > 0) {
			
			for (Hashtable<String, String> operationRow : operationRows) {

				ColumnExpression operationUpdate = new ColumnExpression("mobile_operation", OperationType.UPDATE,
						whereExpression.toString());
				// Each update is narrowed to one started operation through its metrix_row_id.
				operationUpdate.format = "metrix_row_id = " + operationRow.get("metrix_row_id");
				operationUpdate.values.add(new ColumnValue("actual_finish_date", finishDate));

				rows.add(operationUpdate);
			}
		}

		// The save is called even when no started operations were found and rows is empty.
		return UpdateManager.update(rows, true, workOrderHead, "Mobile Operation", owner);
	}

	public static boolean allOperationsDone(String woNo) {
		boolean finished = true;
		
		// When operations follow the work order status, the result is always true without checking
		// any operation.
		if (! opsFollowWoStatus(woNo) ) {
			String sepWoNo = WorkOrderUtils.getPdaWoNo(woNo);
		
			StringBuilder whereExpression = new StringBuilder();
			if (woNo.startsWith("N") && !StringUtils.isEmpty(sepWoNo)) {
				whereExpression.append("pda_wo_no = '").append(sepWoNo);
			} else {
				whereExpression.append("wo_no = '").append(woNo);
			}
								
			whereExpression.append("' and (");
			whereExpression.append("sign is null or ");
			// Only operations with no sign, or signed by the current person, are considered.
			whereExpression.append("sign = '").append(WorkOrderUtils.getPersonId()).append("')");
		
			List<Hashtable<String, String>> operationRows = DatabaseAccess.queryRowsWhere("mobile_operation", new String[] { "metrix_row_id", "objstate" }, whereExpression.toString());
			if (operationRows != null && operationRows.size() != 0) {
				for (Hashtable<String, String> operationRow : operationRows) {
					String state = operationRow.get("objstate");
					if (!state.equals("Finished") && !state.equals("Cancelled")) {
						finished = false;
						break;
					}
				}
			}
		}
		
		return finished;
	}

	public static boolean canSignWorkOrder(String woNo) {
		StringBuilder whereExpression = new StringBuilder();

		String sepWoNo = WorkOrderUtils.getPdaWoNo(woNo);

		if (woNo.startsWith("N") && !StringUtils.isEmpty(sepWoNo)) {
			whereExpression.append("pda_wo_no = '").append(sepWoNo);
		} else {
			whereExpression.append("wo_no = '").append(woNo);
		}
		
		whereExpression.append("' and (");	
		whereExpression.append("sign is null or ");
		whereExpression.append("sign = '").append(WorkOrderUtils.getPersonId()).append("')");
		
		int result = DatabaseAccess.countRows("mobile_operation", whereExpression.toString());
		// With operation clocking or auto time enabled, signing also needs at least one work or
		// time-typed report on an operation.
		if (result > 0 && (MobileFeatures.isMobileOperationClockingEnabled() || MobileFeatures.isMobileOperationAutoTimeEnabled())) {
			StringBuilder whereExpression3 = new StringBuilder();

			if (woNo.startsWith("N") && !StringUtils.isEmpty(sepWoNo)) {
				whereExpression3.append("pda_wo_no = '").append(sepWoNo);
			} else {
				whereExpression3.append("wo_no = '").append(woNo);
			}
			
			whereExpression3.append("' and (");
			whereExpression3.append("time_report_type = '").append(TimeReportTypeEnumeration.WORK.getDatabaseValue()).append("' or ");
			whereExpression3.append("time_type_id is not null) and ");
			whereExpression3.append("operation_no is not null");
			
			int result3 = DatabaseAccess.countRows("mobile_time_report", whereExpression3.toString());
			// No such time report blocks signing, even when matching operations exist.
			if (result3 == 0) {
				return false;
			}
		}			

		return true;
	}

}
