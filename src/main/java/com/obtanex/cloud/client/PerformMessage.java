/*
 * Collects string column values for a named table and stores them as a PERFORM operation for later
 * delivery. Callers fill the public fields map and then call send. send turns the map into a flat
 * JSON object and stores it with the current user and creation and modification timestamps.
 */
package com.obtanex.cloud.client;

import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.UserSession;

import java.util.Hashtable;
import java.util.Set;

public final class PerformMessage {
	
	public Hashtable fields;
	
	public String tableName;
	

	
	public PerformMessage(String path_name) {
		this.tableName = path_name;
		
		this.fields = new Hashtable();
	}
	
	private String toJson() {
		com.google.gson.JsonObject json = new com.google.gson.JsonObject();
		
		// Every value must be a String, or the cast throws ClassCastException; a Hashtable also
		// cannot hold null values.
		for (String n : (Set<String>) fields.keySet()) {
			json.addProperty(n, (String)fields.get(n));
		}
		
		return json.toString();
	}
	
	
	/**
	 * Queues this message as a READY row in mm_message_out instead of sending it directly. The
	 * transaction id follows the highest one in that table.
	 */
	public final Boolean send() {
		java.util.ArrayList cvalues = new java.util.ArrayList();
		
		cvalues.add(new ColumnValue("person_id", UserSession.getInstance().personId));
		cvalues.add(new ColumnValue("transaction_type", OperationType.PERFORM.toString()));
		cvalues.add(new ColumnValue("table_name", this.tableName));
		cvalues.add(new ColumnValue("message", toJson()));
		cvalues.add(new ColumnValue("transaction_id", UpdateManager.nextTransactionId()));
		cvalues.add(new ColumnValue("status", "READY"));
		cvalues.add(new ColumnValue("created_dttm", Preferences.getCurrentDateTime("date_time_format_with_seconds", true)));
		cvalues.add(new ColumnValue("modified_dttm", Preferences.getCurrentDateTime("date_time_format_with_seconds", true)));

		
		long rid = DatabaseAccess.insert("mm_message_out", cvalues);
		// A negative row id from the insert means no row was written, and this is reported as
		// false rather than as an exception.
		if (rid < 0)
			return false;
		
		return true;
	}
	
	/**
	 * Get a string representation of this entry.
	 */
	@Override
	public final String toString() {
		return "Perform: " + this.tableName + ", Format: " + this.toJson();
	}


}
