/*
 * Static helpers that delete sync log rows through DatabaseAccess.deleteWhere, either by message
 * id or by a row's log id, and check a table definition for a column name regardless of case.
 */
package com.dorravo.architecture.services;

import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.DbTarget;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class LogHelper {
    public LogHelper() {
        super();
    }
    
    public static void logMessageId(String table_name, long msg_id) {
        StringBuilder delete_sql = new StringBuilder ();
        delete_sql.append("message_id="+msg_id);
        DatabaseAccess.deleteWhere(table_name, delete_sql.toString());
	}
    
    @SuppressWarnings("unchecked")
    public static void logTableRecord (Hashtable row_hashtable) {
        if (row_hashtable == null)
            return;
		// Both keys must be present and non-empty, or nothing is deleted. For example, table_name
		// TASK with metrix_log_id 42 deletes from TASK_LOG where metrix_log_id=42.
		String table_name = (String) row_hashtable.get("table_name");
        String row_log_id = (String) row_hashtable.get("metrix_log_id");
        if (StringUtils.isNullOrEmpty(table_name) || StringUtils.isNullOrEmpty(row_log_id))
            return;
        StringBuilder delete_sql = new StringBuilder ();
        delete_sql.append("metrix_log_id="+row_log_id);
        DatabaseAccess.deleteWhere(table_name+"_LOG", delete_sql.toString());
     }
    
    @SuppressWarnings("unchecked")
    public static boolean hasKeyIgnoreCase(String entity_name, String field_name) {
        // Walks every key of the table definition's valueMap until one matches. The raw casts let
        // the untyped entry set be iterated as Map entries.
        Iterator<Map.Entry> i = ((Set<Map.Entry>) (Set) DbTarget.getTableDefinition(entity_name).valueMap.entrySet()).iterator();
        while (i.hasNext()) {
            Map.Entry entry = i.next();
            if ( ((String) entry.getKey()).compareToIgnoreCase (field_name) == 0)
                return true;
        }
        return false;
    }//EOF
}//EOC
