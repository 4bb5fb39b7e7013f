/*
 * Turns rows of the local outbound queue table mm_message_out into QueuedItem objects ready to
 * send. For each row, fillOutboundMessage either stamps the device and message ids onto a stored
 * service message or rebuilds the payload from the matching row of the table's log via
 * buildLogMessage. When no payload can be built, it falls back to the stored message text.
 * loadReadyMessages takes every READY row, while loadMessagesByTransaction stops at the first row
 * that is not ready. Each method closes its cursor in a finally block.
 */
package com.obtanex.cloud.client;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.DbTarget;
import com.dorravo.architecture.utilities.MessageStatus;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.UserSession;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * Reads outbound messages from the local message queue.
 */
public final class OutboundMessages
{
	/**
	 * Loads an outbound message for the designated operation and transaction information.
	 * @param messageId - ID of the message in the outbound queue
	 * @param operation - type of the transaction, insert, update or delete
	 * @param tableName - affected client table
	 * @param logId - metrix_log_id of the row in the table's log
	 * @return serialized description of the local transaction, or null when there is nothing to send
	 */
	public static JsonObject buildLogMessage(int messageId, String operation, String tableName, int logId)
	{
		// Stays null, and null is returned, when the table name is empty, the log id is zero or no
		// column qualifies; a missing log row also returns null.
		JsonObject outbound = null;
		
		if (!StringUtils.isNullOrEmpty(tableName) && logId != 0)
		{
			Cursor c = null;
				
			try 
			{
				c = DatabaseAccess.query("select * from " + tableName + "_log where metrix_log_id=" + logId, (String[])null);
				if (c == null || !c.moveToFirst())
					return null;
				
				UserSession session = UserSession.getInstance();
				outbound = new JsonObject();
				// Locale.US keeps lower-casing independent of the device locale, so "INSERT"
				// always becomes "insert".
				outbound.addProperty("__crud_operation", operation.toLowerCase(Locale.US));
				outbound.addProperty("__device_id", session.deviceId);
				outbound.addProperty("__message_id", messageId);
				
				boolean isInsert = operation.equalsIgnoreCase("insert");
				boolean hasVlues = false;
	    		while(!c.isAfterLast()) {
	    			for(String column : c.getColumnNames()) {
						if (!column.equalsIgnoreCase("metrix_log_id") && !column.equalsIgnoreCase("metrix_row_id") ) {
						    
						    int columnIndex = c.getColumnIndex(column);
						    if (DatabaseAccess.getAdapter(DbTarget.DEFAULT_DATABASE).isExcludedColumn(c, columnIndex))     
						        continue;
							String value = c.getString(columnIndex);
							// An empty string or a lone "=" counts as no value; outside inserts
							// such a column is still sent as an explicit JSON null.
							if ("".equals(value) || "=".equals(value))
								value = null;
							
							// Inserts omit empty columns, and also omit values that are negative
							// whole numbers such as "-12" in columns of the table definition;
							// "-1.5" or "12" are still sent.
							if (isInsert) {
								if (StringUtils.isNullOrEmpty(value))
									continue;

								if (isAttribute(tableName, column) && value.matches("^-[0-9]+$"))
									continue;
							}
							
							// Set only when at least one column reaches the payload; otherwise the
							// method returns null.
							hasVlues = true;    			
							if (value == null) {
								outbound.addProperty(column, (String)null);
							} else {
							    // column type code reported by the adapter
							    switch (DatabaseAccess.getAdapter(DbTarget.DEFAULT_DATABASE).getColumnType(c, columnIndex)) {
							    	// Codes 1 and 2 are read as long and double so JSON numbers
							    	// are written; 0, 3 and 4 stay strings, and any other code
							    	// drops the column.
							    	case 0:
							    		outbound.addProperty(column, c.getString(columnIndex));
							    		break;
							    	case 1:
							    		outbound.addProperty(column, c.getLong(columnIndex));
							    		break;
							    	case 2:
							    		outbound.addProperty(column, c.getDouble(columnIndex));
							    		break;
							    	case 3:
							    		outbound.addProperty(column, c.getString(columnIndex));
							    		break;
							        case 4:
							    		outbound.addProperty(column, c.getString(columnIndex));
							    		break;
							        default:
							    		break;
							    }
							}
						}
					}

	    			c.moveToNext();
	    		}
	    		
				if (!hasVlues)
					outbound = null;
			}
	    	finally
	    	{
	    		if (c != null)
	    			c.close();
	    	}
		}

		return outbound;
	}
		
	public static JSONArray getReceiptMessageIds() {
		Cursor c = null;
    	JSONArray ids = new JSONArray();
    	
    	try 
    	{
    		c = DatabaseAccess.queryWhere("mm_message_receipt", 
    				new String[] {"message_id"}, null);
    		
    		if (c == null || !c.moveToFirst())
    			return ids;
    	        		
    		while(!c.isAfterLast()) {
    			ids.put(c.getInt(0));
    			c.moveToNext();
    		}
    	}
    	finally
    	{
    		if (c != null)
    			c.close();
    	}
    	
    	return ids;
	}

    /**
     * Sets item.label to the JSON text to send and item.description to a short id-based text; the
     * cursor must be positioned on the item's queue row and must include a "message" column.
     */
    private static void fillOutboundMessage(QueuedItem item, Cursor cursor) {
        // Perform operations already carry a full service message in the queue row, which only
        // needs the device and message ids added.
        if (OperationType.PERFORM.toString().equalsIgnoreCase(item.name)) {
            int messageIndex = cursor.getColumnIndex("message");
            JsonParser parser = new JsonParser();
            JsonObject serviceMessage = (JsonObject)parser.parse(cursor.getString(messageIndex));
            serviceMessage.addProperty("__device_id", UserSession.getInstance().deviceId);
            serviceMessage.addProperty("__message_id", item.rowId);
            item.label = serviceMessage.toString();
        }
        else {
            // The queue fields map onto the log lookup: rowId is the message id, name the
            // operation, value the table and count the metrix_log_id.
            JsonObject outboundMessage = buildLogMessage(
                item.rowId, item.name, item.value, item.count);
            if (outboundMessage == null) {
                int messageIndex = cursor.getColumnIndex("message");
                item.label = cursor.getString(messageIndex);
            }
            else {
                item.label = outboundMessage.toString();
            }            
        }
        
        // For example, row 17 on table task gives "17: task"; without a table name the operation
        // is used instead, as in "17: insert".
        if (!StringUtils.isNullOrEmpty(item.value))
            item.description = item.rowId + ": " + item.value;
        else
            item.description = item.rowId + ": " + item.name;

    }
	
	/**
	 * Appends one item per READY row of mm_message_out to the queue, in cursor order.
	 */
	static void loadReadyMessages(ArrayList queue) {
		Cursor c = null;

		try 
		{
			// Indices 0 to 3 are read by position below, so the column order here matters.
			c = DatabaseAccess.queryWhere("mm_message_out", new String[] {"message_id", "transaction_type", 
                    "table_name", "metrix_log_id", "message"}, 
	    			"status='READY'");
	    		
			if (c == null || !c.moveToFirst())
				return;
			
    		while(!c.isAfterLast()) {
    			QueuedItem item = new QueuedItem();

    			item.rowId = c.getInt(0);
    			item.name = c.getString(1);
    			item.value = c.getString(2);
                item.count = c.getInt(3);
    			
    			fillOutboundMessage(item, c);
    			
   				queue.add(item);
    			c.moveToNext();
    		}
		}
    	finally
    	{
    		if (c != null)
    			c.close();
    	}
	}
	
	
	/**
	 * Appends the leading run of READY messages in message_id order, optionally limited to one
	 * transaction; a first message in WAITING_PREVIOUS state is queued alone.
	 */
	static void loadMessagesByTransaction(ArrayList queue, Integer transactionId)
	{
    	Cursor c = null;
    	String transactionFilter = null;
    	// A null transactionId leaves the filter null, so every queued message is considered.
    	if (transactionId != null)
    		transactionFilter = "transaction_id=" + Integer.toString(transactionId);
    	
    	try 
    	{
    		c = DatabaseAccess.queryOrdered("mm_message_out", 
    				new String[] {"message_id", "transaction_type", "table_name", "metrix_log_id", "message", "status"}, 
	    			transactionFilter, "message_id");
	    		
    		if (c == null || !c.moveToFirst())
    			return;
    		
    		boolean firstIteration = true;
    		
    		while(!c.isAfterLast()) {
    			String status = c.getString(5);
    			QueuedItem item = new QueuedItem();
    			
    			// Only the very first row may be WAITING_PREVIOUS; it is queued on its own and the
    			// method returns without looking at later rows.
    			if (firstIteration && status.equalsIgnoreCase(MessageStatus.WAITING_PREVIOUS.toString()))
    			{
        			item.rowId = c.getInt(0);
        			item.name = c.getString(1);
        			// A missing table name becomes "", so the description falls back to the
        			// operation name.
        			item.value = (c.getString(2) == null ? "" : c.getString(2));
    				item.count = c.getInt(3);
    				
    				fillOutboundMessage(item, c);
    				
    				c.moveToNext();
    				queue.add(item);
    				return;
    			}
    			
    			// stop at the first message that is not ready
    			if (!status.equalsIgnoreCase(MessageStatus.READY.toString()))
    				return;
    			
    			item.rowId = c.getInt(0);
    		    item.name = c.getString(1);
    			item.value = c.getString(2);
                item.count = c.getInt(3);
    			
    			fillOutboundMessage(item, c);
    			
   				queue.add(item);
    			c.moveToNext();
    			firstIteration = false;
    		}
    	}
    	finally
    	{
    		if (c != null)
    			c.close();
    	}
	}
	
	/**
	 * Compares case-insensitively against the keys of the table definition's valueMap and returns
	 * true on the first match.
	 */
	private static boolean isAttribute(String tableName, String attributeName) {
	    for (Map.Entry attributeEntry : (Set<Map.Entry>) DbTarget.getTableDefinition(tableName).valueMap.entrySet()) {
	        if (((String) attributeEntry.getKey()).compareToIgnoreCase(attributeName) == 0)
	            return true;
	    }
	    
	    return false;
	}
}
