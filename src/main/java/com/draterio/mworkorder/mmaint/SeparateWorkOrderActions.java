/*
 * Moves separate work orders between workflow states in the local mobile_separate_work_order
 * table. Each public action builds a map of column values, such as state, transaction time and
 * reason fields, and passes it to updateState or updateStateWithTimeReports. Both of those call
 * applyStateChange, which reads the row's identifying columns and merges in the map. It adds a
 * handler method name when asked, and time report expressions when the CreateAutoTimeRecords
 * activity is granted. It then submits everything together with a work order log entry in one
 * UpdateManager call. putOnHold, setOnRoute and startOrder run a second step on the work order's
 * operations only after the state update succeeds, and return false if either step fails.
 */
package com.draterio.mworkorder.mmaint;

import android.database.Cursor;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTravelEnumeration;
import com.obtanex.mobile.enumeration.MobmgrWoReturnTypeEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.LocationUpdater;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.activities.MetrixBaseActivity;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class SeparateWorkOrderActions {

    /**
     * Returns the earliest actual_start_date among the work order's mobile_operation rows. It
     * gives null when the cursor is null or has no row, and min over no matching rows yields a
     * null column value.
     */
    private static String getMinActualStartDate(String workOrderNo) {
        Cursor c = null;
        String minActDate = null;
        try{
           c = DatabaseAccess.query("select min(actual_start_date) from mobile_operation where wo_no= '" + workOrderNo + "'", null);
            if(c != null && c.moveToFirst()){
                minActDate = c.getString(0);
            }
        }finally{
            // Closing in finally releases the cursor even if reading the value throws.
            if(c != null){
                c.close();
            }
        }
        return minActDate;
    }

	public static boolean accept(MetrixBaseActivity activity, String workOrderNo) {
		HashMap<String, String> workOrderStateData = new HashMap<String, String>();

		workOrderStateData.put("objstate", WorkFlowStates.accepted);
        workOrderStateData.put("mobile_trans_date", Preferences.getPreference("date_time_format_with_seconds", true));
		
		// identity is written only when the row has none yet, so an already assigned resource is
		// kept rather than replaced by the current person.
		String existingResource = DatabaseAccess.queryValue("mobile_separate_work_order", "identity", "wo_no = '" +  workOrderNo + "'");
		if (StringUtils.isNullOrEmpty(existingResource)) {
			String personId = WorkOrderUtils.getPersonId();
			workOrderStateData.put("identity", personId);
		}
		
		// The time-report path adds the handler method ManageSimplifiedSeparateWorkOrder.Accept to
		// the row update.
		return updateStateWithTimeReports(activity, workOrderNo, workOrderStateData, WorkOrderAction.Accept, WorkFlowStates.accepted);
	}
	
	public static boolean putOnHold(MetrixBaseActivity activity, String workOrderNo, String reason_code, String reason_note) {
		HashMap<String, String> workOrderStateData = new HashMap<String, String>();
		
		workOrderStateData.put("on_hold", BoolStrings.flagOn);
		workOrderStateData.put("reason_code", reason_code);
		// reason_note must be non-null, since equals is called on it directly.
		if (reason_note.equals(""))
		{
			//an empty note is sent as a single space
			workOrderStateData.put("reason_note", " ");
		}
		else
		{
			workOrderStateData.put("reason_note", reason_note);
		}
		workOrderStateData.put("mobile_trans_date", Preferences.getPreference("date_time_format_with_seconds", true));
		
		// Operations are held only after the work order update succeeds. If holding them fails,
		// false is returned even though the state update was already submitted.
		boolean success = updateState(activity, workOrderNo, workOrderStateData, WorkOrderAction.OnHold, WorkFlowStates.onHold);
		if (success) {
			success = WorkOrderValidator.holdWorkOrderOperations(activity, workOrderNo, reason_code, reason_note);
		}
		return success;
	}
	
	/**
	 * Same as updateStateWithTimeReports but without a handler method column in the row update.
	 */
	static boolean updateState(MetrixBaseActivity activity, String workOrderNo, HashMap<String, String> data, WorkOrderAction action, String newState) {
		return applyStateChange(activity, workOrderNo, data, action, newState, false);
	}
	
	/**
	 * Update the state of a separate work order. The work order state will 
	 * be updated into mobile_separate_work_order table and an entry will be added to
	 * work order log table indicating the state change.
	 * 
	 * If the CreateAutoTimeRecords activity is granted, appropriate time records
	 * for the action will be generated 
	 * 
	 * @param workOrderNo work order to be updated
	 * @param data column property values to be updated in mobile_separate_work_order table
	 * @param action work order action performed as entered into work order log
	 * @param newState new state of the work order entered into work order log
	 * @param autoTimeReport add the handler method matching the action to the update
	 */
	private static boolean applyStateChange (MetrixBaseActivity activity, String workOrderNo, HashMap<String, String> data, 
			                             WorkOrderAction action, String newState, boolean autoTimeReport) {
		//Time records are added before the state update and the work order log entry
		SyncKey workOrderHeader = SyncKey.create("work_order", "wo_no");
		// Expressions are sent in this order: generated time reports, open time reports for
		// Suspend or Reject, the row update, then the log entry.
		ArrayList<ColumnExpression> expressionList = new ArrayList<ColumnExpression>();
		// Four separate lookups on the same wo_no read the current row's identifying values so
		// they travel with the update.
		String metrixRowId = DatabaseAccess.queryValue("mobile_separate_work_order", 
    			"metrix_row_id", "wo_no = '" +  workOrderNo + "'");
		String objId = DatabaseAccess.queryValue("mobile_separate_work_order", 
    			"obj_id", "wo_no = '" +  workOrderNo + "'");
		String objVersion = DatabaseAccess.queryValue("mobile_separate_work_order", 
				"obj_version", "wo_no = '" +  workOrderNo + "'");
		String pda_wo_no = DatabaseAccess.queryValue("mobile_separate_work_order", 
				"pda_wo_no", "wo_no = '" +  workOrderNo + "'");
		
		// update the mobile_separate_work_order table
		ColumnExpression workOrderState = new ColumnExpression("mobile_separate_work_order", OperationType.UPDATE, "wo_no = '" +  workOrderNo + "'");
		// The existing obj_id, obj_version, metrix_row_id and wo_no are included alongside the
		// changed columns.
		workOrderState.values.add(new ColumnValue("obj_id", objId));
		workOrderState.values.add(new ColumnValue("obj_version", objVersion));
		workOrderState.values.add(new ColumnValue("metrix_row_id", metrixRowId));
		workOrderState.values.add(new ColumnValue("wo_no", workOrderNo));
		// pda_wo_no is sent only for numbers starting with "N" that have a stored value; for
		// example "N12" with pda_wo_no set adds it, while "412" never does.
		if(workOrderNo.startsWith("N") && !StringUtils.isNullOrEmpty(pda_wo_no))
			workOrderState.values.add(new ColumnValue("pda_wo_no", pda_wo_no));
		
		if (autoTimeReport) {
			//route the update through the handler method of the action
			String handler = null;
			switch (action) {
				case Assign:
					handler = "ManageSimplifiedSeparateWorkOrder.Assign";
					break;
				case Accept:
					handler = "ManageSimplifiedSeparateWorkOrder.Accept";
					break;
				case OnRoute:
					handler = "ManageSimplifiedSeparateWorkOrder.SetOnRoute";
					break;
				case OnSite:
					handler = "ManageSimplifiedSeparateWorkOrder.StartOrder";
					break;
				case Reject:
					handler = "ManageSimplifiedSeparateWorkOrder.Reject";
					break;
				case Complete:
					handler = "ManageSimplifiedSeparateWorkOrder.Work";
					break;			
				case Suspend:
					handler = "ManageSimplifiedSeparateWorkOrder.Suspend";
					break;
				// Any action not listed here, for example OffHold or Return, gets a null
				// __handler_method value if it reaches this switch with autoTimeReport set.
				default:
					handler = null;
					break;
			}
			workOrderState.values.add(new ColumnValue("__handler_method", handler));
		}
		
		// Each map entry becomes one more ColumnValue after the identity columns; HashMap
		// iteration gives no fixed column order.
		for(String columnName : data.keySet()) {
			workOrderState.values.add(new ColumnValue(columnName, data.get(columnName)));
		}
		
		//add entry to work order log
		ColumnExpression workOrderLog = WorkOrderLog.createLogEntry(workOrderNo, action.toString(), newState);
		
		//logging time reports
		String contractId = DatabaseAccess.queryValue("mobile_separate_work_order", 
			        "contract", "wo_no = '" +  workOrderNo + "'");
		// The contract read above is passed to the time report builder only when the activity is
		// granted; otherwise no time records are generated.
		if (MobileSecurityCache.getInstance().isActivityGranted("CreateAutoTimeRecords")) {
			ArrayList<ColumnExpression> rep = WorkOrderTimeReports.getTimeReports(workOrderNo, contractId, WorkOrderType.Separate, action);
			for (ColumnExpression expression : rep) {
				expressionList.add(expression);
			}
			
			//Suspend and Reject also add the open time reports
			if (action == WorkOrderAction.Suspend || action == WorkOrderAction.Reject) {
				// Open time reports found for the work order are appended after the action's own
				// time reports.
				rep = WorkOrderValidator.findOpenTimeReports(workOrderNo);
				for (ColumnExpression expression : rep) {
					expressionList.add(expression);
				}
			}
		}
		
       // The location update runs before the expressions are submitted, so it happens whether or
       // not the update later succeeds.
       LocationUpdater.updateLocation(activity, activity.getResources().getString(R.string.WorkOrderGPSUpdateMessage, workOrderNo, action.toString()));
        
		expressionList.add(workOrderState);
		expressionList.add(workOrderLog);
		
		// The list is submitted as one call under the work_order/wo_no sync key, and its result is
		// the result of every state action in this class.
		return UpdateManager.update(expressionList, true, workOrderHeader, "Mobile Separate Work Order", activity);
	}
	
	
	/**
	 * Assign a separate work order
	 */
	public static boolean assign(MetrixBaseActivity activity, String workOrderNo) {
		HashMap<String, String> workOrderStateData = new HashMap<String, String>();

		workOrderStateData.put("objstate", WorkFlowStates.assigned);
		workOrderStateData.put("mobile_trans_date", Preferences.getPreference("date_time_format_with_seconds", true));
		
		return updateStateWithTimeReports(activity, workOrderNo, workOrderStateData, WorkOrderAction.Assign, WorkFlowStates.assigned);
	}
	
	
	/**
	 * Same as updateState but adds the action's handler method column to the row update.
	 */
	static boolean updateStateWithTimeReports(MetrixBaseActivity activity, String workOrderNo, HashMap<String, String> data, WorkOrderAction action, String newState) {
		return applyStateChange(activity, workOrderNo, data, action, newState, true);
	}
	
	/**
	 * Set the on route state of the separate work order
	 */
	public static boolean setOnRoute(MetrixBaseActivity activity, String workOrderNo) {
		HashMap<String, String> workOrderStateData = new HashMap<String, String>();

		workOrderStateData.put("objstate", WorkFlowStates.onRoute);
		// The global work_order_editable setting is set before the update and stays set even if
		// the update fails.
		AppState.SettingsValues.put("work_order_editable", Boolean.valueOf(true));
        workOrderStateData.put("mobile_trans_date", Preferences.getPreference("date_time_format_with_seconds", true));

		boolean success = updateStateWithTimeReports(activity, workOrderNo, workOrderStateData, WorkOrderAction.OnRoute, WorkFlowStates.onRoute);
		if (success) {
			//release the related operations
			success = WorkOrderValidator.releaseOperations(activity, workOrderNo);
		}
		return success;
	}
	
	/**
	 * Set the on site state of the separate work order
	 */
	public static boolean startOrder(MetrixBaseActivity activity, String workOrderNo) {
		HashMap<String, String> workOrderStateData = new HashMap<String, String>();
		workOrderStateData.put("objstate", WorkFlowStates.started);

		// Starting the order always clears suspend with the string "FALSE".
		workOrderStateData.put("suspend", "FALSE");
		//set the start date of the work order
		String workOrderStartDate = DatabaseAccess.queryValue("mobile_separate_work_order", "act_start",
				"wo_no = '" +  workOrderNo + "'");
		// act_start is filled only when empty. It takes the earliest operation start, for example
		// the 08:15 start when operations began at 08:15 and 09:30. Otherwise it falls back to the
		// same preference value used for mobile_trans_date.
		if(workOrderStartDate == null || workOrderStartDate.equals("")){
			String woMinOperationDate = getMinActualStartDate(workOrderNo);
			if (woMinOperationDate!=null) {
				workOrderStartDate = woMinOperationDate;
				workOrderStateData.put("act_start", workOrderStartDate);
			}
			else {
				workOrderStartDate = Preferences.getPreference("date_time_format_with_seconds", true);
				workOrderStateData.put("act_start", workOrderStartDate);
			}
		}

        workOrderStateData.put("mobile_trans_date", Preferences.getPreference("date_time_format_with_seconds", true));

		// Operations are released only after the OnSite state update succeeds; a failure of either
		// step gives false.
		boolean success = updateStateWithTimeReports(activity, workOrderNo, workOrderStateData, WorkOrderAction.OnSite, WorkFlowStates.started);
		if (success) {
			//release the related operations
			success = WorkOrderValidator.releaseOperations(activity, workOrderNo);			
		}
		return success;
	}

	public static boolean releaseHold(MetrixBaseActivity activity, String workOrderNo) {
		HashMap<String, String> workOrderStateData = new HashMap<String, String>();
		
		// Releasing the hold clears the flag and writes null reason fields, undoing what putOnHold
		// set.
		workOrderStateData.put("on_hold", BoolStrings.flagOff);
		workOrderStateData.put("reason_code", null);
		workOrderStateData.put("reason_note", null);
        workOrderStateData.put("mobile_trans_date", Preferences.getPreference("date_time_format_with_seconds", true));

		// Unlike putOnHold, no step on the operations follows the state update.
		return updateState(activity, workOrderNo, workOrderStateData, WorkOrderAction.OffHold, WorkFlowStates.offHold);
	}
	
	public static boolean returnOrder(MetrixBaseActivity activity, String workOrderNo) {
		HashMap<String, String> workOrderStateData = new HashMap<String, String>();
		
		// Returning only marks the return type; objstate is not changed here.
		workOrderStateData.put("mobmgr_wo_return_type", MobmgrWoReturnTypeEnumeration.RETURN.getValue());
		workOrderStateData.put("mobile_trans_date", Preferences.getPreference("date_time_format_with_seconds", true));

		return updateState(activity, workOrderNo, workOrderStateData, WorkOrderAction.Return, WorkFlowStates.returned);
	}
	
	public static boolean completeReturnTravel(MetrixBaseActivity activity, String workOrderNo) {
		HashMap<String, String> workOrderStateData = new HashMap<String, String>();
		
		workOrderStateData.put("return_travel", MobmgrWoReturnTravelEnumeration.COMPLETED.getValue());
		workOrderStateData.put("mobile_trans_date", Preferences.getPreference("date_time_format_with_seconds", true));

		// The log's new state is a localized string resource rather than a WorkFlowStates
		// constant.
		return updateState(activity, workOrderNo, workOrderStateData, WorkOrderAction.FinishReturnTravel, activity.getResources().getString(R.string.CompleteReturnTravel));
	}
}
