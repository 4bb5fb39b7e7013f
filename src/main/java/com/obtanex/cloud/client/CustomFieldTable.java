/*
 * Builds the SQL that records or rebuilds one table together with its log table, appending the
 * statements in order to the caller's list. An existing table has its create statements saved into
 * custom_field_table and custom_field_table_log. A table that is not existing, or is marked reset,
 * is dropped and recreated from the stored create statements.
 */
package com.obtanex.cloud.client;

import java.util.List;

final class CustomFieldTable {
	final SyncTransaction owner;
	private String tableName;
	private String originalSql;
	private String logTableName;
	private String originalLogSql;
	boolean reset;
	boolean existing;
	
	CustomFieldTable(SyncTransaction owner, String tableName, String originalSql, String logTableName, String originalLogSql) {
		this.owner = owner;
		this.tableName = tableName;
		this.originalSql = originalSql;
		this.logTableName = logTableName;
		this.originalLogSql = originalLogSql;
	}

	final void addSchemaStatements(List containerList) {
	    if (existing) {
	    	// The same values clause feeds both inserts, so the two bookkeeping tables receive
	    	// identical rows.
	    	String stmt = String.format("(table_name, original_sql, table_name_log, original_log_sql) values('%s', '%s', '%s', '%s')",
			        escape(tableName), escape(originalSql), escape(logTableName), escape(originalLogSql));
	    	
	    	containerList.add("insert into custom_field_table " + stmt);
	    	containerList.add("insert into custom_field_table_log " + stmt);	    	
	    }
		
        if (!existing || reset)
        {
	        containerList.add("drop table if exists " + tableName);
	        containerList.add(originalSql);
	        
	        containerList.add("drop table if exists " + logTableName);
	        containerList.add(originalLogSql);
        }
     }

	// doubles single quotes so the value can be placed inside an SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
