/*
 * Holds one server transaction (its operation, an optional id of the local message it answers, and
 * a JSON payload) and turns it into SQL. parseSyncEntities reads the payload into RowStatement
 * objects, one per table row, and applyEntities turns those into statement text. When the
 * transaction answers a sent message, applyEntities also repairs lookup and transaction key
 * values. buildSchemaStatements separately gathers schema statements for custom field attributes,
 * using CustomFieldTable per table. Errors in the helper queries are caught and leave a null or
 * partial result.
 */
package com.obtanex.cloud.client;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.dorravo.architecture.data.ColumnDescriptor;
import com.dorravo.architecture.data.TableDataSet;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.database.SqlSchema;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.DbTarget;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains data objects serialized from a server side synchronization or service transaction.
 */
public final class SyncTransaction {
	
	public long sequence;
	public OperationType operation;
	boolean flagged;
	public String responseText;
	/**
	 * When set, the rows are the server's answer to this outbound message, and applyEntities
	 * applies them as updates of the local row.
	 */
	public Long messageId;
	
	public JSONObject payload;
	
	/**
	 * Reads columns 1 to 4 of the first custom_field_table match as table name, create SQL, log
	 * name and log create SQL. Its existing flag stays false, so addSchemaStatements drops and
	 * recreates both tables. Returns null on no match or on error.
	 */
	private CustomFieldTable findCustomFieldTable(String tableName)
	{
		Cursor c = null;
		CustomFieldTable customFieldTable = null;
		
    	try {
    		String sql = "select * from custom_field_table where table_name = ?";
			c = DatabaseAccess.query(sql, new String[] {tableName});
			
			if (null != c && c.moveToFirst())
				customFieldTable = new CustomFieldTable(this, c.getString(1), c.getString(2), c.getString(3), c.getString(4));
    	}
    	catch (Exception e)
    	{
    		e.getMessage();
    	}
    	finally
    	{
    		if (c != null)
    			c.close();
    	}
        
        return customFieldTable;
    }
	
	/**
	 * Succeeds only when sqlite_master returns exactly two rows; the first row's SQL is taken as
	 * the table's and the second as the log's. Being marked existing, the result makes
	 * addSchemaStatements save these statements rather than drop the tables.
	 */
	private CustomFieldTable findTableWithLog(String tableName, String logTableName)
	{
		Cursor c = null;
		CustomFieldTable customFieldTable = null;
    	try {
    		String sql = "select sql from sqlite_master where type ='table' AND name = ? OR name = ?";
			c = DatabaseAccess.query(sql, new String[] {tableName, logTableName});
			
			if (null != c && c.moveToFirst() && c.getCount() == 2) {
				String originalSql = c.getString(0);
				c.moveToNext();
				String originalLogSql = c.getString(0);
				customFieldTable = new CustomFieldTable(this, tableName, originalSql, logTableName, originalLogSql);
				customFieldTable.existing = true;
			}
    	}
    	catch (Exception e)
    	{
    		e.getMessage();
    	}
    	finally
    	{
    		if (c != null)
    			c.close();
    	}
        
        return customFieldTable;
	}
	
	/**
	 * Adds drop-and-recreate statements for each stored table flagged reset in
	 * custom_field_excluded_lu, skipping the names in excludedTables, a list such as 'a','b'.
	 */
	private void addResetTables(String excludedTables, List containerList) 
	{
    	String sql = "";
    	Cursor c = null;
		
    	try 
    	{
    		// An empty list would produce "not in ()", so a query without that clause is used
    		// instead.
    		if (excludedTables.length() != 0)
    			sql = String.format("select cft.table_name, cft.original_sql, cft.table_name_log, cft.original_log_sql from custom_field_table cft inner join custom_field_excluded_lu cfe on upper(cft.table_name) = cfe.table_name where cft.table_name not in (%s) and cfe.reset = '%s'", excludedTables, Boolean.TRUE.toString());
    		else
				sql = String.format("select cft.table_name, cft.original_sql, cft.table_name_log, cft.original_log_sql from custom_field_table cft inner join custom_field_excluded_lu cfe on upper(cft.table_name) = cfe.table_name where cfe.reset = '%s'", Boolean.TRUE.toString());
    			
    		c = DatabaseAccess.query(sql, (String[])null);

			if (null != c && c.moveToFirst())
			{
				while(!c.isAfterLast())
				{
					CustomFieldTable oldTable = new CustomFieldTable(this, c.getString(0), c.getString(1), c.getString(2), c.getString(3));
					// With reset set and existing left false, only the drop and recreate
					// statements are added, with no bookkeeping inserts.
					oldTable.reset = true;
					oldTable.addSchemaStatements(containerList);
					c.moveToNext();
				}
			}
    	}
    	catch (Exception e)
    	{
    		e.getMessage();
    	}
    	finally
    	{
    		if (c != null)
    			c.close();
    	}
    }

    /**
     * Groups custom_field_attribute rows into a map from lower-cased table name to a set of
     * ColumnDescriptor, one per attribute; an empty query gives an empty map.
     */
    @SuppressLint("DefaultLocale")
	private static Map loadCustomFieldAttributes()
    {
    	Cursor c = null;
    	Map attributeMap = new HashMap();
    	try 
    	{
			c = DatabaseAccess.query("select * from custom_field_attribute", (String[])null);
			
			if (null == c || !c.moveToFirst())
				return attributeMap;
							
			int tableNameColumnIndex = c.getColumnIndex("table_name");
			int attributeNameColumnIndex = c.getColumnIndex("attribute_name");
			int dataTypeColumnIndex = c.getColumnIndex("data_type");
			int mandatoryColumnIndex = c.getColumnIndex("mandatory");
			
    		while (!c.isAfterLast()) 
    		{
    			String tableName = c.getString(tableNameColumnIndex).toLowerCase();
    			String attributeName = c.getString(attributeNameColumnIndex).toLowerCase();
    			String dataType = c.getString(dataTypeColumnIndex);
    			// Boolean.parseBoolean accepts only "true" in any case, so "TRUE" gives "1" while
    			// "yes" or null give "0".
    			String mandatory = (Boolean.parseBoolean(c.getString(mandatoryColumnIndex)) ? "1":"0");
    	        ColumnDescriptor attribute = new ColumnDescriptor(attributeName, dataType, "0", mandatory);
    			
    			Set tableAttributes;
    			if (attributeMap.containsKey(tableName))
    				tableAttributes = (Set)attributeMap.get(tableName);
    			else
    				tableAttributes = new HashSet();
    			
    			tableAttributes.add(attribute);
    			// Putting the set back matters only for a new set, since an existing one is
    			// already in the map.
    			attributeMap.put(tableName, tableAttributes);
    			c.moveToNext();
    		}
    	}
    	catch (Exception e)
    	{
    		e.getMessage();
    	}
    	finally
    	{
    		if (c != null)
    			c.close();
    	}
    	
    	return attributeMap;
    }

	/**
	 * Builds one RowStatement per JSON object under each table name found in the table
	 * definitions, whether that name holds a single object or an array of objects.
	 */
	final ArrayList parseSyncEntities() throws JSONException {
		ArrayList rows = new ArrayList();
		final String ROOT_SYNC = "sync";
		final String ROOT_SERVICE_RESULT = "response";
		
	    if (payload != null) {
	    	@SuppressWarnings("unchecked")
			String transactionType = payload.names().getString(0);
	    	
	    	if (transactionType.equals(ROOT_SYNC) || transactionType.equals(ROOT_SERVICE_RESULT)) {
	    		JSONObject payloadObject = payload.optJSONObject(transactionType);
	    		if (payloadObject != null) {
	    			HashMap tables = (HashMap) AppState.SettingsValues.getValue(DbTarget.TABLE_DEFINITIONS);

                    @SuppressWarnings("unchecked")
					JSONArray names = payloadObject.names();
                    
                    for (int i = 0; i < names.length(); i++) {
                        String name = names.getString(i);

                        TableDataSet tableData = (TableDataSet)tables.get(name);
                        if (tableData == null) {
                            continue;
                        }
                        
                		JSONObject tableJS = payloadObject.optJSONObject(name);
                		if (tableJS != null) {
	                		RowStatement rowStatement = new RowStatement(this, tableData, tableJS);
		                    rows.add(rowStatement);
		    			} else {
		    				// Array elements that are not JSON objects are skipped.
		    				org.json.JSONArray jsonArray = payloadObject.optJSONArray(name);
		    				if (jsonArray != null)
		    				{
		    					for(int k = 0; k < jsonArray.length(); ++k) 
		    					{
		    						JSONObject jsonObj = jsonArray.optJSONObject(k);
		    						if (jsonObj != null) 
		    						{
		    			                RowStatement rowStatement = new RowStatement(this, tableData, jsonObj);
		    							rows.add(rowStatement);
		    		    			}
		    					}
		    				}
		    			}
                    }
	    		}
	    	}
	    }
	    
	    return rows;
	}
	
	/**
	 * Appends each row's SQL to sqlStatements. For a reply to an outbound message, only insert and
	 * update replies are applied, and both become updates of the local row.
	 */
	final void applyEntities(ArrayList rows, ArrayList sqlStatements) 
	{
		OperationType operation = this.operation;
		OperationType originalOperation = null;

		// rows answering a sent message are applied as updates
		if (messageId != null)
		{
			if (!(this.operation == OperationType.UPDATE || this.operation == OperationType.INSERT))
				return;
			
			originalOperation = this.operation;
			operation = OperationType.UPDATE;
		}
		
        for (Object rowObj : rows) 
        {        	  
	        RowStatement row = (RowStatement)rowObj;
        	
        	String remoteRowId = null;
        	
        	if (messageId != null)
        	{
        		// The message's log id leads to the metrix_row_id of the local row, which buildSql
        		// receives so the update targets that row.
        		String logId = DatabaseAccess.queryValue("mm_message_out", "metrix_log_id","message_id=" + messageId);
        		remoteRowId = DatabaseAccess.queryValue(row.table.tableName + "_LOG", "metrix_row_id", "metrix_log_id=" + logId);
        	}
        		        	
	        String stmtText = row.buildSql(operation, remoteRowId);
	        if (stmtText != null) 
	        	sqlStatements.add(stmtText);
	        
	        // Only insert replies reach this step, where values assigned by the server are written
	        // back into lookups and the message row.
	        if (operation == OperationType.UPDATE && originalOperation == OperationType.INSERT) 
	        {
	        	String tableName = row.table.tableName;
	        	ArrayList lookups = ValueLookup.getLookupKeyNames();
	    		if (lookups != null) 
	    		{
	    			String transactionKeyName = DatabaseAccess.queryValue("mm_message_out", "transaction_key_name", "message_id=" + messageId);
	        		
	    			Iterator it = lookups.iterator();
	    			while (it.hasNext()) 
	    			{
	    				String keyName = (String)it.next();
	    				// keyValue is the server's value for the key, and is null when the row
	    				// lacks that key.
	    				String keyValue = (String)row.values.get(keyName);
	    				
	    				// if it is a lookup, update local value with a lookup id
	    				if (row.values.containsKey(keyName))
	    				{
	    					// read the key value originally logged for this message
	    					Hashtable outtable = DatabaseAccess.queryHashtable("mm_message_out", new String[] {"table_name", "metrix_log_id"}, "message_id=" + messageId);
	    					String actualTableName = (String)outtable.get("table_name");
	    					String logId = (String)outtable.get("metrix_log_id");
	    					String originalKeyValue = DatabaseAccess.queryValue(actualTableName + "_LOG", keyName, "metrix_log_id=" + logId);
	    					
	    					// fix entry in lookup table
	    					ValueLookup.updateLookupValue(row.table.tableName, keyName, keyValue, originalKeyValue);
	    				}
	    				
	    				// if it's a transaction key, fix current record with the actual transaction id
	    				if (keyName.compareToIgnoreCase(transactionKeyName) == 0)
	    				{
	    					// An empty server value leaves the message row unchanged.
	    					if (!StringUtils.isNullOrEmpty(keyValue))
	    					{
	    						ArrayList values = new ArrayList();
	    						values.add(new ColumnValue("transaction_key_id", keyValue));
	    						DatabaseAccess.insert("mm_message_out", values, "message_id=" + messageId);
	    					}
	    				}
	    			}
	    		}
	        }
        }        
	}
	
	/**
	 * For each table with attributes, its CustomFieldTable statements come first, then one ALTER
	 * TABLE ADD COLUMN per attribute on both the table and its _LOG table. Reset statements for
	 * the remaining tables come last.
	 */
	@SuppressLint("DefaultLocale")
    public final List buildSchemaStatements()
	 {
		
	    Map tableColumns = loadCustomFieldAttributes();
	    List containerList = new ArrayList();

	    StringBuilder excludedTables = new StringBuilder();
	    for (Map.Entry tableCol : (Set<Map.Entry> )tableColumns.entrySet())
	    {
	        String tableName = (String)tableCol.getKey();
	        String tableLogName = tableName + "_LOG";
	        // Names are quoted with single quotes doubled, so a table named o'x adds 'o''x', to
	        // the list.
	        excludedTables.append("'").append(tableName.replace("'", "''")).append("',");

	        CustomFieldTable oldTable = findCustomFieldTable(tableName);
	        if (null == oldTable) {
	        	// no stored definition: fall back to the current table and its log
	        	oldTable = findTableWithLog(tableName, tableLogName);
	        	// A table with neither a stored definition nor both tables present in
	        	// sqlite_master gets no statements at all.
	        	if (null == oldTable)
	        		continue;
	        }

        	// Emitted before the ALTER statements so the tables are recreated or recorded before
        	// the new columns are added.
        	oldTable.addSchemaStatements(containerList);

        	for (Object attrValue : (Set)tableCol.getValue()) 
	        {
	            ColumnDescriptor attr = (ColumnDescriptor)attrValue;
	            String sqlColumnType = SqlSchema.columnDefinition(attr);

	            containerList.add(String.format("ALTER TABLE %s ADD COLUMN %s", 
	            		tableName, sqlColumnType));
	            containerList.add(String.format("ALTER TABLE %s ADD COLUMN %s", 
	            		tableLogName, sqlColumnType));
	        }
	    }

	    // Removes the trailing comma, turning 'a','b', into 'a','b'.
	    if (excludedTables.length() > 0)
	    	excludedTables.deleteCharAt(excludedTables.length() - 1);
	    
	    // Tables handled above are excluded here so their statements are not repeated.
	    addResetTables(excludedTables.toString(), containerList);
	    
	    return containerList;
	}
}
