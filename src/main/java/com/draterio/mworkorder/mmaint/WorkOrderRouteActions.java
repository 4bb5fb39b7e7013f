/*
 * Records route work order actions by building database operations and handing them to
 * UpdateManager. Each public action fills a map of column values and passes it through
 * setOnRouteWithValues or acceptWorkOrderWithValues to sendRouteUpdate. These two paths differ
 * only in whether a server handler method name is added. sendRouteUpdate reads the row's
 * identifiers from mobile_route_work_order and builds an UPDATE and a log entry. When
 * CreateAutoTimeRecords is granted it also adds time reports. It then updates the location and
 * submits everything under a work_order/wo_no sync key.
 */
package com.draterio.mworkorder.mmaint;

import android.database.DatabaseUtils;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTravelEnumeration;
import com.obtanex.mobile.enumeration.MobmgrWoReturnTypeEnumeration;
import com.obtanex.mobile.enumeration.WorkOrderOnHoldEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.LocationUpdater;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.activities.MetrixBaseActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class WorkOrderRouteActions
{
	private static String woNoFilter(String woNo)
	{
		// sqlEscapeString quotes the value and doubles embedded quotes, so "A'1" becomes wo_no =
		// 'A''1'. String.valueOf turns a null number into the text "null".
		return "wo_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(woNo));
	}

	public static boolean acceptWorkOrder(MetrixBaseActivity activity, String woNo)
	{
		HashMap updateValues = new HashMap();
		updateValues.put("objstate", WorkFlowStates.accepted);
		updateValues.put("mobile_trans_date", Preferences.formatCurrentDate("date_time_format_with_seconds", true));

		String identity = DatabaseAccess.queryValue("mobile_route_work_order", "identity", woNoFilter(woNo));

		// An identity is set only when the row has none, so accepting never replaces an existing
		// person id.
		if(StringUtils.isNullOrEmpty(identity))
			updateValues.put("identity", WorkOrderUtils.getPersonId());
		
		return setOnRouteWithValues(activity, woNo, updateValues, WorkOrderAction.Accept, WorkFlowStates.accepted);
	}

	static boolean acceptWorkOrderWithValues(MetrixBaseActivity activity, String s, HashMap hashmap, WorkOrderAction action, String accepted)
	{
		// Passes errorCheck as false, so no __handler_method column is added to this update.
		return sendRouteUpdate(activity, s, hashmap, action, accepted, false);
	}

	private static boolean sendRouteUpdate(MetrixBaseActivity updateActivity, String woNo, HashMap updateValues, WorkOrderAction action, String objState, boolean errorCheck)
	{
		ArrayList operations = new ArrayList();
      
		SyncKey syncKey = SyncKey.create("work_order", "wo_no");
		// Each identifier is read with its own query on the same filter; the update then carries
		// obj_id, obj_version and metrix_row_id alongside the new values.
		String metrixRowId = DatabaseAccess.queryValue("mobile_route_work_order", "metrix_row_id", woNoFilter(woNo));
		String objId = DatabaseAccess.queryValue("mobile_route_work_order", "obj_id", woNoFilter(woNo));
		String objVersion = DatabaseAccess.queryValue("mobile_route_work_order", "obj_version", woNoFilter(woNo));
		String mobileTransDate = Preferences.formatCurrentDate("date_time_format_with_seconds", true);
		
		ColumnExpression updates = new ColumnExpression("mobile_route_work_order", OperationType.UPDATE, woNoFilter(woNo));
		updates.values.add(new ColumnValue("obj_id", objId));
		updates.values.add(new ColumnValue("obj_version", objVersion));
		updates.values.add(new ColumnValue("metrix_row_id", metrixRowId));
		updates.values.add(new ColumnValue("wo_no", woNo));
		updates.values.add(new ColumnValue("mobile_trans_date", mobileTransDate));

		// Route the update to the matching server handler method.
		if (errorCheck)
		{
			// An action with no case here, such as OffHold or Return, leaves handlerMethod null,
			// and that null is still added as a column value.
			String handlerMethod = null;
			switch (action)
			{
				case Accept:
					handlerMethod = "ManageSimplifiedRouteWorkOrder.Accept";
					break;
					
				case Reject:
					handlerMethod = "ManageSimplifiedRouteWorkOrder.Reject";
					break;
					
				case OnRoute:
					handlerMethod = "ManageSimplifiedRouteWorkOrder.SetOnRoute";
					break;
					
				case Suspend:
					handlerMethod = "ManageSimplifiedRouteWorkOrder.Suspend";
					break;
					
				case OnSite:
					handlerMethod = "ManageSimplifiedRouteWorkOrder.StartOrder";
					break;

				case Complete:
					handlerMethod = "ManageSimplifiedRouteWorkOrder.Work";
					break;

				case Assign:
					handlerMethod = "ManageSimplifiedRouteWorkOrder.Assign";
					break;
					
				default:
					break;
			}
			
			updates.values.add(new ColumnValue("__handler_method", handlerMethod));
		}
		
		// Caller values come after the fixed columns. Every public action here also puts
		// mobile_trans_date, so that column appears twice in the update.
		for (String key : (Set<String>)updateValues.keySet())
			updates.values.add(new ColumnValue(key, (String)updateValues.get(key)));
		      
		// Append log entry.
		ColumnExpression columnexpression2 = WorkOrderLog.createLogEntry(woNo, action.toString(), objState);
		// contract is used only to build the time reports below.
		String contract = DatabaseAccess.queryValue("mobile_route_work_order", "contract", woNoFilter(woNo));

		if (MobileSecurityCache.getInstance().isActivityGranted("CreateAutoTimeRecords"))
		{
			// Time reports are added to the operation list before the work order update and the
			// log entry, so UpdateManager receives them first.
			for (ColumnExpression timeReport : (ArrayList<ColumnExpression>)WorkOrderTimeReports.getTimeReports(woNo, contract, WorkOrderType.Route, action))
				operations.add(timeReport);
		}

		// The location update runs before UpdateManager.update, whatever the result of that
		// update.
		LocationUpdater.updateLocation(updateActivity, updateActivity.getResources().getString(R.string.WorkOrderGPSUpdateMessage, woNo, action.toString()));
		operations.add(updates);
		operations.add(columnexpression2);

		return UpdateManager.update(operations, true, syncKey, "Mobile Route Work Order", updateActivity);
	}

	public static boolean setOnRoute(MetrixBaseActivity activity, String woNo)
	{
		HashMap updateValues = new HashMap();
		updateValues.put("objstate", WorkFlowStates.onRoute);
		// Going on route also clears the suspend flag and any reason code and note.
		updateValues.put("suspend", "FALSE");
		updateValues.put("reason_code", null);
		updateValues.put("reason_note", null);
		updateValues.put("mobile_trans_date", Preferences.formatCurrentDate("date_time_format_with_seconds", true));
		
		return setOnRouteWithValues(activity, woNo, updateValues, WorkOrderAction.OnRoute, WorkFlowStates.onRoute);
	}

	static boolean setOnRouteWithValues(MetrixBaseActivity activity, String workOrderNo, HashMap updateValues, WorkOrderAction action, String state)
	{
		return sendRouteUpdate(activity, workOrderNo, updateValues, action, state, true);		
	}

	public static boolean startOrder(MetrixBaseActivity activity, String s)
	{
		HashMap hashmap = new HashMap();
		hashmap.put("objstate", WorkFlowStates.started);
		hashmap.put("suspend", "FALSE");
		hashmap.put("reason_code", null);
		hashmap.put("reason_note", null);
		
		String actStart = DatabaseAccess.queryValue("mobile_route_work_order", "act_start", woNoFilter(s));

		// act_start is written only when the stored value is null, so a second start keeps the
		// first start time; an empty string counts as already set.
		if(actStart == null)
			hashmap.put("act_start", Preferences.formatCurrentDate("date_time_format_with_seconds", true));
		
		hashmap.put("mobile_trans_date", Preferences.formatCurrentDate("date_time_format_with_seconds", true));
		
		return setOnRouteWithValues(activity, s, hashmap, WorkOrderAction.OnSite, WorkFlowStates.started);
	}
	
	public static boolean setOffHold(MetrixBaseActivity activity, String workOrderNo)
	{
		HashMap updateValues = new HashMap();
		updateValues.put("work_order_on_hold", WorkOrderOnHoldEnumeration.no.getDatabaseValue());
		updateValues.put("reason_code", null);
		updateValues.put("reason_note", null);
		
		updateValues.put("mobile_trans_date", Preferences.formatCurrentDate("date_time_format_with_seconds", true));

		return acceptWorkOrderWithValues(activity, workOrderNo, updateValues, WorkOrderAction.OffHold, WorkFlowStates.offHold);
	}
	
	public static boolean finishReturnTravel(MetrixBaseActivity activity, String s)
	{
		HashMap hashmap = new HashMap();
		hashmap.put("return_travel", MobmgrWoReturnTravelEnumeration.finished.getValue());

		hashmap.put("mobile_trans_date", Preferences.formatCurrentDate("date_time_format_with_seconds", true));
			
		// The state logged here is a localized resource string, not a WorkFlowStates value.
		return acceptWorkOrderWithValues(activity, s, hashmap, WorkOrderAction.FinishReturnTravel, activity.getResources().getString(R.string.CompleteReturnTravel));
	}
	
  public static boolean returnWorkOrder(MetrixBaseActivity activity, String workOrderNo)
  {
      HashMap updateValues = new HashMap();
      updateValues.put("mobmgr_wo_return_type", MobmgrWoReturnTypeEnumeration.returned.getValue());

      updateValues.put("mobile_trans_date", Preferences.formatCurrentDate("date_time_format_with_seconds", true));

      return acceptWorkOrderWithValues(activity, workOrderNo, updateValues, WorkOrderAction.Return, WorkFlowStates.returned);
  }
}
