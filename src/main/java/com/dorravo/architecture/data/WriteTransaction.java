/*
 * Builds a write for the server to make on one of its tables and queues it as a READY row in
 * mm_message_out, without touching the table itself locally. The caller fills values between
 * construction and commit. commit packs those values into a JSON message next to the operation and
 * stores it with the signed-in person, the table name, a fresh transaction id and one timestamp.
 * execute runs commit and moves to the next screen only when the row was stored.
 */
package com.dorravo.architecture.data;

import android.app.Activity;
import android.content.Intent;

import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.MessageStatus;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A write the server is asked to make on one of its tables; it is queued in mm_message_out with
 * the column values as its message.
 */
public final class WriteTransaction {
    /** Write Transaction Properties */
    public String tableName;
    public WriteOperation operation;
    /**
     * Column name to value; a null value still reaches the message, as a JSON null.
     */
    public HashMap<String, String> values = new HashMap<String, String>();

    /** Public Constructor */
    public WriteTransaction(String tableName, WriteOperation operation) {
        this.tableName = tableName;
        this.operation = operation;
    }

    /**
     * Queues the write; true when the message was stored.
     */
    public final boolean commit() {
        try {
            JSONObject message = new JSONObject();
            // Tells the server what to do with the row, as the operation's text lower-cased, so an
            // operation printing as UPDATE travels as update.
            message.put("__crud_operation", this.operation.toString().toLowerCase());
            for (Map.Entry<String, String> value : this.values.entrySet()) {
                // JSONObject.put with a plain null removes the key, so JSONObject.NULL keeps the
                // column in the message with an explicit null.
                message.put(value.getKey(), value.getValue() == null ? JSONObject.NULL : value.getValue());
            }
            // One reading of the clock serves both created_dttm and modified_dttm, so a new
            // message has equal times.
            String now = Preferences.getCurrentDateTime("date_time_format_with_seconds", true);

            ArrayList<ColumnValue> row = new ArrayList<ColumnValue>();
            row.add(new ColumnValue("person_id", UserSession.getInstance().personId));
            row.add(new ColumnValue("transaction_type", this.operation.toString().toLowerCase()));
            row.add(new ColumnValue("table_name", this.tableName));
            row.add(new ColumnValue("message", message.toString()));
            // The next id after the highest already queued; with 41 as the current maximum this
            // message gets 42.
            row.add(new ColumnValue("transaction_id", UpdateManager.nextTransactionId()));
            row.add(new ColumnValue("status", MessageStatus.READY.toString()));
            row.add(new ColumnValue("created_dttm", now));
            row.add(new ColumnValue("modified_dttm", now));
            // Any row id above zero counts as stored; zero or a negative id makes commit return
            // false.
            return DatabaseAccess.insert("mm_message_out", row) > 0;
        } catch (JSONException ex) {
            // A JSON failure is only logged, and nothing is inserted.
            Logger.getInstance().error(ex.getMessage());
            return false;
        }
    }

    /**
     * Queues the write, then opens the next screen in place of the current one.
     */
    public final void execute(Activity activity, Class nextActivity) {
        // Because of short-circuiting, commit always runs; a failed commit or a null nextActivity
        // leaves the current screen open.
        if (commit() && nextActivity != null) {
            activity.startActivity(new Intent(activity, nextActivity));
            activity.finish();
        }
    }
}
