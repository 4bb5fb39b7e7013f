/*
 * Records the completion time of the current work order and checks whether it is still unset.
 * markActDone picks the separate or route work order table, copies the row's key fields into an
 * update, queues it through UpdateManager, runs the validator's finishing step and restarts the
 * calling list. isActDoneBlank reads the same column for a given order.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;

public class WorkOrderStopTime
{

    public static void markActDone(WorkOrderActionsList workorderactionslist, WorkOrderType workordertype)
    {
        String woNo = ValueLookup.getValue("work_order", "wo_no");
        String tableName;
        String transactionName;
        // Any type other than Separate, including null, uses the route table.
        if (workordertype == WorkOrderType.Separate)
        {
            tableName = "mobile_separate_work_order";
            transactionName = "Mobile Separate Work Order";
        } else
        {
            tableName = "mobile_route_work_order";
            transactionName = "Mobile Route Work Order";
        }
        // The row id, obj_id and obj_version are each read with a separate query and sent back
        // unchanged with the update, alongside the new act_done.
        String s = DatabaseAccess.queryValue(tableName, "metrix_row_id", "wo_no = '" + escapeSql(woNo) + "'");
        String objId = DatabaseAccess.queryValue(tableName, "obj_id", "wo_no = '" + escapeSql(woNo) + "'");
        String objVersion = DatabaseAccess.queryValue(tableName, "obj_version", "wo_no = '" + escapeSql(woNo) + "'");
        SyncKey synckey = SyncKey.create("work_order", "wo_no");
        ArrayList arraylist = new ArrayList();
        // The act_done value is whatever the date_time_format_with_seconds preference lookup
        // returns; the same value goes to finishOperations.
        String actDone = Preferences.getPreference("date_time_format_with_seconds", true);
        ColumnExpression columnexpression = new ColumnExpression(tableName, OperationType.UPDATE, "wo_no = '" + escapeSql(woNo) + "'");
        columnexpression.values.add(new ColumnValue("wo_no", woNo));
        columnexpression.values.add(new ColumnValue("obj_id", objId));
        columnexpression.values.add(new ColumnValue("obj_version", objVersion));
        columnexpression.values.add(new ColumnValue("metrix_row_id", s));
        columnexpression.values.add(new ColumnValue("act_done", actDone));
        arraylist.add(columnexpression);
        // The sync key ties the update to the work_order wo_no; onStart runs only after both the
        // update and finishOperations have been called.
        UpdateManager.update(arraylist, true, synckey, transactionName, workorderactionslist);
        WorkOrderValidator.finishOperations(workorderactionslist, woNo, actDone);
        workorderactionslist.onStart();
    }

    public static boolean isActDoneBlank(String s, WorkOrderType workordertype)
    {
        // False whenever the ManageAndroidStopTime permission is missing; the database is queried
        // only when it is granted, because && short-circuits.
        return MobileSecurityCache.getInstance().isActivityGranted("ManageAndroidStopTime") && StringUtils.isBlank(workordertype == WorkOrderType.Separate
                ? DatabaseAccess.queryValue("mobile_separate_work_order", "act_done", "wo_no = '" + escapeSql(s) + "'")
                : DatabaseAccess.queryValue("mobile_route_work_order", "act_done", "wo_no = '" + escapeSql(s) + "'"));
    }

    // Doubles single quotes so the value can be used inside an SQL string literal
    private static String escapeSql(String value)
    {
        // A null order number is returned as null unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
