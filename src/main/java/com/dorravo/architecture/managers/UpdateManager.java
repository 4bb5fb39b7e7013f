/*
 * Writes rows to the local database and queues each write for the server. update takes a list of
 * ColumnExpression rows and gives them one transaction id. writeRow inserts or updates each row,
 * and commit through endUpdates happens only when all rows succeeded; clearUpdates runs in every
 * case. For tables listed in the DbTarget.TABLES setting, writeRow finds the affected row ids, and
 * queueRow copies each row into its _log table and adds an mm_message_out row that points at the
 * log entry. Deletes run only after that copy. The form overload turns a TransactionGroup's
 * controls into rows, checks required controls, and moves to the next screen on success. The other
 * public save methods just pass their arguments on.
 */
package com.dorravo.architecture.managers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorravo.architecture.callbacks.TransactionCallback;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableDataSet;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.DbTarget;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.MessageStatus;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.TableConstants;
import com.dorravo.architecture.utilities.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes rows and forms to the local database in one transaction; every row written to a table
 * that has a table_log companion is copied into the log and queued in mm_message_out for the
 * server.
 */
public final class UpdateManager {

    /**
     * Writes the rows (ColumnExpression: table, operation, values, where clause for updates and
     * deletes) and queues them as one transaction under the sync key.
     */
    public static boolean update(List rows, boolean waitForPrevious, SyncKey syncKey, String transactionDescription, Activity activity) {
        boolean success = false;
        // Called before any write so that the table writes, log copies and queued messages of this
        // call belong to the transaction that endUpdates or clearUpdates closes.
        DatabaseAccess.flushUpdates();
        try {
            // Taken once, before the loop, so every queued message of this call shares it even
            // though queueRow adds rows to mm_message_out as it goes; with a maximum of 7, every
            // message here gets 8.
            int transactionId = nextTransactionId();
            success = true;
            // The raw list is cast element by element; an element that is not a ColumnExpression
            // throws ClassCastException, which is caught below and turns into false.
            for (Object rowObject : rows) {
                if (!writeRow((ColumnExpression) rowObject, syncKey, transactionId, transactionDescription)) {
                    success = false;
                    // The first failing row stops the loop, and later rows are never written.
                    break;
                }
            }
            if (success) {
                // Reached only when every row succeeded and nothing threw.
                DatabaseAccess.endUpdates();
            }
        } catch (Exception ex) {
            // Any exception is logged, and the call reports failure instead of throwing.
            Logger.getInstance().error(ex.getMessage());
            success = false;
        } finally {
            // Runs after success, failure and exception alike, so the pending-update state never
            // outlives this call.
            DatabaseAccess.clearUpdates();
        }

        if (!success && activity != null) {
            // The toast needs a screen; without an activity the caller learns of a failure only
            // from the return value.
            Toast.makeText(activity, "The changes to " + transactionDescription + " could not be saved.", Toast.LENGTH_LONG).show();
        }
        return success;
    }

    public static boolean save(List rows, boolean waitForPrevious, SyncKey syncKey, String transactionDescription, Activity activity) {
        return update(rows, waitForPrevious, syncKey, transactionDescription, activity);
    }

    public static boolean saveTransactions(List rows, boolean waitForPrevious, SyncKey syncKey, String transactionDescription, Activity activity) {
        return update(rows, waitForPrevious, syncKey, transactionDescription, activity);
    }

    public static void sendUpdates(List rows, boolean waitForPrevious, SyncKey syncKey, String transactionDescription, Activity activity) {
        // The result of the write is dropped here.
        update(rows, waitForPrevious, syncKey, transactionDescription, activity);
    }

    /** Writes the rows for the screen given as callback. */
    public static void perform(List rows, boolean waitForPrevious, SyncKey syncKey, String transactionDescription, TransactionCallback callback) {
        // Only a callback that is itself an Activity gets the failure toast; the callback is not
        // invoked in any other way.
        update(rows, waitForPrevious, syncKey, transactionDescription, callback instanceof Activity ? (Activity) callback : null);
    }

    /**
     * Saves the values of the form's controls into its tables; on success starts nextActivity
     * (when given) and finishes the activity when finishCurrent is set.
     */
    public static ResultStatus update(Activity activity, ViewGroup layout, TransactionGroup formDef, SyncKey syncKey, boolean waitForPrevious, Class nextActivity, boolean finishCurrent, String transactionDescription) {
        ArrayList<ColumnExpression> rows = new ArrayList<ColumnExpression>();
        for (TableTransaction table : formDef.records) {
            // A correction is saved as an update; any other type besides insert, update and delete
            // is skipped entirely.
            OperationType type = table.type == OperationType.CORRECT_ERROR ? OperationType.UPDATE : table.type;
            if (type != OperationType.INSERT && type != OperationType.UPDATE && type != OperationType.DELETE) {
                continue;
            }
            ColumnExpression row = new ColumnExpression(table.tableName, type);
            StringBuilder keys = new StringBuilder();
            String rowId = null;
            for (ColumnInfo column : table.items) {
                String value = column.getValue(layout);
                // The first required control left empty aborts the whole form with a toast naming
                // it, before any row of any table is written.
                if (column.isEntryRequired() && StringUtils.isNullOrEmpty(value)) {
                    Toast.makeText(activity, column.friendlyName + " is required.", Toast.LENGTH_LONG).show();
                    return ResultStatus.ERROR;
                }
                // The row id is not saved as a column value; it only keys the where clause below.
                if (TableConstants.rowIdColumn.equals(column.columnName)) {
                    rowId = value;
                    continue;
                }
                if (column.primaryKey && !StringUtils.isNullOrEmpty(value)) {
                    // Primary-key columns that have a value are ANDed with quoted values, for
                    // example wo_no='1001' and line_no='2'; empty keys are left out.
                    keys.append(keys.length() > 0 ? " and " : "").append(column.columnName).append("=").append(DatabaseUtils.sqlEscapeString(value));
                }
                // An empty control is stored as null, not as an empty string.
                row.values.add(new ColumnValue(column.columnName, StringUtils.isNullOrEmpty(value) ? null : value));
            }
            if (type != OperationType.INSERT) {
                // Updates and deletes are keyed by the row id when the form carried one, otherwise
                // by the key clause, which is an empty string when no key column had a value.
                row.format = !StringUtils.isNullOrEmpty(rowId) ? TableConstants.rowIdColumn + "=" + DatabaseUtils.sqlEscapeString(rowId) : keys.toString();
            }
            rows.add(row);
        }

        // On failure the screen stays as it is; update has already shown the toast.
        if (!update(rows, waitForPrevious, syncKey, transactionDescription, activity)) {
            return ResultStatus.ERROR;
        }
        // Starting the next screen and finishing this one are independent; the start comes first
        // so the new screen is requested before this one closes.
        if (nextActivity != null) {
            activity.startActivity(new Intent(activity, nextActivity));
        }
        if (finishCurrent) {
            activity.finish();
        }
        return ResultStatus.SUCCESSFUL;
    }

    public static ResultStatus save(Activity activity, ViewGroup layout, TransactionGroup formDef, SyncKey syncKey, boolean waitForPrevious, Class nextActivity, boolean finishCurrent, String transactionDescription) {
        return update(activity, layout, formDef, syncKey, waitForPrevious, nextActivity, finishCurrent, transactionDescription);
    }

    public static ResultStatus saveForm(Activity activity, ViewGroup layout, TransactionGroup formDef, SyncKey syncKey, boolean waitForPrevious, Class nextActivity, boolean finishCurrent, String transactionDescription) {
        return update(activity, layout, formDef, syncKey, waitForPrevious, nextActivity, finishCurrent, transactionDescription);
    }

    /**
     * True when a control of the form shows a value other than the one loaded into it.
     */
    public static boolean hasChanges(Activity activity, ViewGroup layout, TransactionGroup formDef) {
        // The values loaded into the form are looked up under "table.column" keys; when none were
        // stored, every control with a value counts as changed.
        Map original = (Map) AppState.SettingsValues.get("MetrixLayoutOriginalValues");
        for (TableTransaction table : formDef.records) {
            for (ColumnInfo column : table.items) {
                String value = column.getValue(layout);
                String loaded = original == null ? null : (String) original.get(table.tableName + "." + column.columnName);
                // Null and empty count as equal, so an empty control whose loaded value was null
                // is unchanged; otherwise the strings must match exactly, so 5 against 5.0 is a
                // change.
                if (!(StringUtils.isNullOrEmpty(value) ? StringUtils.isNullOrEmpty(loaded) : value.equals(loaded))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts a transaction that the following updates join; end commits it. */
    public static void begin() {
        DatabaseAccess.flushUpdates();
    }

    public static void end() {
        // Commits the updates begun by begin and then clears the pending state, in that order.
        DatabaseAccess.endUpdates();
        DatabaseAccess.clearUpdates();
    }

    private static boolean writeRow(ColumnExpression row, SyncKey syncKey, int transactionId, String transactionDescription) {
        // The table name travels in columnName and the where clause in format.
        String table = row.columnName;
        String where = row.format;
        if (row.type == OperationType.INSERT) {
            long rowId = DatabaseAccess.insert(table, row.values);
            // A non-positive row id means the insert failed; otherwise the new row alone becomes
            // the where clause for the log copy.
            if (rowId <= 0) {
                return false;
            }
            where = "rowid=" + rowId;
        } else if (row.type == OperationType.UPDATE) {
            // An update without a where clause is keyed by the row id among its values.
            for (int i = 0; where == null && i < row.values.size(); i++) {
                // The loop stops as soon as a where clause exists, so a where clause that was
                // supplied is never replaced.
                if (TableConstants.rowIdColumn.equals(row.values.get(i).name)) {
                    where = TableConstants.rowIdColumn + "=" + DatabaseUtils.sqlEscapeString(row.values.get(i).value);
                }
            }
            if (!DatabaseAccess.updateRows(table, row.values, where)) {
                return false;
            }
        }

        // Only tables registered in this setting are copied to a log and queued; writes to other
        // tables stay local.
        HashMap tables = (HashMap) AppState.SettingsValues.get(DbTarget.TABLES);
        if (tables != null && tables.containsKey(table)) {
            // The rows are looked up again with the same where clause, so an update or delete that
            // matches several rows queues each of them, and one that matches none queues nothing.
            ArrayList rowIds = DatabaseAccess.queryRowsWhere(table, new String[] { TableConstants.rowIdColumn }, where);
            if (rowIds != null) {
                for (Object rowIdRecord : rowIds) {
                    String rowId = (String) ((Hashtable) rowIdRecord).get(TableConstants.rowIdColumn);
                    // One failed copy or queue fails the whole row and, through update, the whole
                    // batch.
                    if (!queueRow(table, rowId, row.type, syncKey, transactionId, transactionDescription)) {
                        return false;
                    }
                }
            }
        }

        if (row.type == OperationType.DELETE) {
            // Deleting comes after queueing so the log copy can still read the row it copies.
            return DatabaseAccess.deleteWhere(table, where);
        }
        return true;
    }

    /** The transaction id after the highest one queued in mm_message_out. */
    public static int nextTransactionId() {
        // ifnull gives 1 on an empty queue; otherwise the highest id plus one, so 41 leads to 42.
        return Integer.parseInt(scalar("select ifnull(max(transaction_id), 0) + 1 from mm_message_out"));
    }

    /** Copies the row into the table's log and queues the log row as an outbound message. */
    private static boolean queueRow(String table, String rowId, OperationType type, SyncKey syncKey, int transactionId, String transactionDescription) {
        // The table definition's column names are used both as the log's insert list and as the
        // source's select list, so both tables must share those names.
        TableDataSet definition = DbTarget.getTableDefinition(table);
        StringBuilder columns = new StringBuilder();
        for (Iterator it = definition.valueMap.keySet().iterator(); it.hasNext();) {
            columns.append(columns.length() > 0 ? ", " : "").append(it.next());
        }
        // The row's current contents, after this call's insert or update, are copied into the log
        // with insert-select.
        if (!DatabaseAccess.executeStatement("insert into " + table + "_log (" + columns + ") select " + columns + " from " + table + " where " + TableConstants.rowIdColumn + "=" + DatabaseUtils.sqlEscapeString(rowId))) {
            return false;
        }
        // The highest log id is taken as the entry just copied; the queued message refers to it
        // and not to the row's values.
        String logId = scalar("select max(metrix_log_id) from " + table + "_log");
        String now = Preferences.getCurrentDateTime("date_time_format_with_seconds", true);

        ArrayList<ColumnValue> message = new ArrayList<ColumnValue>();
        // Rows saved while the device is set up, before anyone is signed in, carry no person.
        message.add(new ColumnValue("person_id", UserSession.getInstance() == null ? null : UserSession.getInstance().personId));
        message.add(new ColumnValue("transaction_type", type.toString().toLowerCase()));
        message.add(new ColumnValue("table_name", table));
        message.add(new ColumnValue("metrix_log_id", logId));
        message.add(new ColumnValue("transaction_id", transactionId));
        message.add(new ColumnValue("transaction_desc", transactionDescription));
        // Without a sync key both key fields are queued as null.
        message.add(new ColumnValue("transaction_key_name", syncKey == null ? null : syncKey.name));
        message.add(new ColumnValue("transaction_key_id", syncKey == null ? null : syncKey.value));
        message.add(new ColumnValue("status", MessageStatus.READY.toString()));
        message.add(new ColumnValue("created_dttm", now));
        message.add(new ColumnValue("modified_dttm", now));
        return DatabaseAccess.insert("mm_message_out", message) > 0;
    }

    private static String scalar(String sql) {
        Cursor c = DatabaseAccess.rawQuery(sql, null);
        try {
            // Gives the first column of the first row, or null when there is no cursor or no row;
            // the finally block closes the cursor on every path.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
