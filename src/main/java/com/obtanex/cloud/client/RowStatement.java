package com.obtanex.cloud.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.DatabaseUtils;

import org.json.JSONObject;

import com.dorravo.architecture.data.TableDataSet;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.TableConstants;

/**
 * Represents a query to change a single row in a table 
 * based on the output of CloudClient. 
 * 
 */
final class RowStatement {
		
		final SyncTransaction owner;

		
		
		/**
		 * Collects only the columns of the table that the source object carries, and skips
		 * metrix_row_num. A key present in src with a JSON null or an empty string is stored as
		 * null, so it is written as SQL null instead of ''.
		 */
		public RowStatement (SyncTransaction owner, TableDataSet table, JSONObject src) {
			
			this.owner = owner;
			values = new HashMap();
			this.table = table;
			
			// basically, pre-aggregate all the values we need for this row.
			for (Map.Entry col : (Set<Map.Entry>) table.valueMap.entrySet()) {
				String n = (String) col.getKey();
				if (n.equalsIgnoreCase("metrix_row_num")) continue;

				if (src.has(n)) {
					String value = src.optString(n);
					if (src.isNull(n) || StringUtils.isNullOrEmpty(value))
						values.put(n, null);
					else
						values.put(n, value);
				}
			}
			
		}

		
		/**
		 * Construct the actual SQL statement represented by this class.
		 * @param type Defines the type of operation we are generating the statement for.
		 * @param rowIdString Row id used in the where clause; when null the key columns are used instead.
		 * @return The SQL statement, or null for an unsupported operation type.
		 */
		public final String buildSql(OperationType type, String rowIdString) {
			StringBuilder sql = new StringBuilder();
			
			if (type == OperationType.INSERT) {
				sql.append("insert or ignore into ");
			} else if (type == OperationType.UPDATE) {
				sql.append("update or ignore ");
			} else if (type == OperationType.DELETE) {
				sql.append("delete from ");
			} else
				return null;
			
			sql.append(table.tableName);

			// For insert, list the row id column followed by every collected column.
			if (type == OperationType.INSERT) {
				sql.append("(");
				sql.append(TableConstants.rowIdColumn);
				// The column list and the values list both walk values.entrySet() on the same
				// unmodified HashMap, so the names and values come out in the same order.
				for (Map.Entry col : (Set<Map.Entry>) values.entrySet()) {
					String n = (String) col.getKey();
					sql.append(", ");
					sql.append(n);
				}
				
				sql.append(") values (");
				// The row id column is given null so the database assigns it.
				sql.append("null");
				for (Map.Entry col : (Set<Map.Entry>) values.entrySet()) {
					String value = (String) col.getValue();
					sql.append(", ");
					
					// Null values are written as the bare keyword null; everything else goes
					// through sqlEscapeString, which quotes it.
					if (value == null)
						sql.append("null");
					else
						sql.append(DatabaseUtils.sqlEscapeString(value));
				}
				
				sql.append(")");
			} else if (type == OperationType.UPDATE) {
				int i = 0;
				sql.append(" set ");
				// If values is empty, this yields "set  where ...", which is not valid SQL.
				for (Map.Entry col : (Set<Map.Entry>) values.entrySet()) {
					String value = (String) col.getValue();
					String n = (String) col.getKey();

					if (i != 0)
						sql.append(", ");

					
					sql.append(n);
					sql.append("=");
					if (value == null)
						sql.append("null");
					else
						sql.append(DatabaseUtils.sqlEscapeString(value));
					
					i++;
				}
			}
			

			if (type == OperationType.UPDATE || type == OperationType.DELETE) {
				int i = 0;
				sql.append(" where ");
				// With no row id, each primary key column is matched against the value collected
				// for it. A key missing from values, or one stored as null, reaches
				// sqlEscapeString as null.
				if (rowIdString == null) {
					for (Map.Entry col : (Set<Map.Entry>) table.tableValues.primaryKeys.entrySet()) {
						String n = (String) col.getKey();
						if (i != 0)
							sql.append(" and ");
						
						sql.append(n);
						sql.append("=");
						sql.append(DatabaseUtils.sqlEscapeString((String)values.get(n)));
						
						i++;
					}
					
				} else {
					// The explicit row id takes precedence over the key columns.
					sql.append("metrix_row_id=").append(DatabaseUtils.sqlEscapeString(rowIdString));
				}
			}

			return sql.toString();
		}
		
	
		public HashMap values;
		public TableDataSet table;

}
