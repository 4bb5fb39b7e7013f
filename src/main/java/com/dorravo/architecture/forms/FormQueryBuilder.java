package com.dorravo.architecture.forms;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.utilities.StringUtils;

/** 
 * A utility class with methods for building the select queries used by forms.
 */
public final class FormQueryBuilder {

	/**
	 * Escapes single quotes so that the value can be placed inside a quoted SQL literal.
	 *
	 * @param value The value to escape.
	 * @return The escaped text.
	 */
	static String escapeLiteral(Object value) {
		// A null value becomes the text "null"; doubling quotes turns O'Brien into O''Brien inside
		// the literal.
		return String.valueOf(value).replace("'", "''");
	}
		
	/**
	 * Builds a select statement to load a metrix form from data.
	 *
     * @param layout The primary layout for the form.
     * @param formDef The representation of the form definition.
     * @return The select statement.
	 */
	public static String buildSelectSql(ViewGroup layout, TransactionGroup formDef) {
		if (layout == null) {
			throw new IllegalArgumentException("The layout parameter is required.");
		}
		
		if (formDef == null) {
			throw new IllegalArgumentException("The metrixFormDef parameter is required.");
		}
		
		StringBuilder query = new StringBuilder();
		
		query.append("select ");
		
		boolean firstItemAppended = false;
		for (TableTransaction rec : formDef.records) {
			for (ColumnInfo column: rec.items) {
				if (firstItemAppended) {
					query.append(", ");
				}
						
				// Each column is aliased as table__column, for example "job.id job__id", so that
				// the same column name in two tables gives different result names.
				query.append(rec.tableName);
				query.append(".");
				query.append(column.columnName);
				
				// Prefix the column alias with the table name to avoid collisions on duplicate column names.
				query.append(" ");
				query.append(rec.tableName);
				query.append("__");
				query.append(column.columnName);
				
				firstItemAppended = true;
			}
		}
		
		query.append(" from ");
		
		boolean firstTableAppended = false;
		for (TableTransaction rec : formDef.records) {
			if (rec.hasJoins()) {
				// If this is an EQUALS join then treat this table as standalone.
				if (rec.joins.get(0).join == JoinType.EQUALS) {
					if (firstTableAppended) {
						query.append(", ");
					}
					
					query.append(rec.tableName);
				} else {
					// Every join is counted, so each join after the first gets a leading " and ".
					int joinCount = 0;
					
					if (rec.joins.get(0).join == JoinType.LEFT_OUTER) {
						// A left or inner join placed first in the list would follow "from" with
						// no table before it, so such records must come after a standalone table.
						query.append(" left join ");
					} else {
						query.append(" inner join ");
					}
					
					query.append(rec.tableName);
					query.append(" on ");
					
					for (ForeignKeyJoin join : rec.joins) {
						// If there was at least one preceding join then add the and statement.
						if (joinCount > 0) {
							query.append(" and ");
						}
						
						// A join given as a condition is added as is, otherwise the join is built
						// from the table and column names.
						if (!TextUtils.isEmpty(join.childTable)) {
							query.append(join.childTable);
						} else {
							query.append(join.parentTable);
							query.append(".");
							query.append(join.parentColumn);
							query.append("=");
							query.append(rec.tableName);
							query.append(".");
							query.append(join.childColumn);
							
						}
						
						joinCount++;
					}
				}
			} else {
				if (firstTableAppended) {
					query.append(", ");
				}
				query.append(rec.tableName);
			}
			
			firstTableAppended = true;
		}
				
		// Only put the where clause in if there are filters or equality joins.
		if (formDef.hasAnyValues() || formDef.hasChildRecords()) {
			int whereStart = query.length();
			query.append(" where ");
					
			boolean firstClauseAppended = false;
			if (formDef.hasAnyValues()) {
				for (TableTransaction rec : formDef.records) {
					for (ColumnFilter element : rec.filters) {
						// Only filters without a control or constraints are added.
						if (StringUtils.isNullOrEmpty(element.control) && element.constraints == null) {
							if (!StringUtils.isNullOrEmpty(element.controlName)) {
								// A grouping operator takes the place of the and statement.
								query.append(" ");
								// When controlName is set it stands in place of the " and " and is
								// not escaped.
								query.append(element.controlName);
								query.append(" ");
							} else {
								if (firstClauseAppended) {
									query.append(" and ");
								}
							}
							
							// Filters with constraints are skipped.
							if (element.constraints != null) {
								// A filter with a constraints list adds nothing.
								if (element.constraints.size() > 0) {
									
								}
							} else {											
								query.append(rec.tableName);
								query.append(".");
								query.append(element.column);
								
								if (element.valueType == String.class) {
									// String values are quoted.
									if (element.operand == ComparisonOperator.EQUALS) {
										query.append(" = ");
										query.append("'");
										query.append(escapeLiteral(element.value));
										query.append("'");
									} else if (element.operand == ComparisonOperator.NOT_EQUALS) {
										query.append(" != ");
										query.append("'");
										query.append(escapeLiteral(element.value));
										query.append("'");
									} else if (element.operand == ComparisonOperator.LIKE) {
										query.append(" LIKE ");
										query.append("'%");
										query.append(escapeLiteral(element.value));
										query.append("%'");
									} else {
										// Any other operator is written with its own text and no
										// spaces around it.
										query.append(element.operand);
										query.append("'");
										query.append(escapeLiteral(element.value));
										query.append("'");
									}
								} else if (element.valueType == Integer.TYPE) {
									// Numeric values are not quoted.
									if (element.operand == ComparisonOperator.LESS_THAN) {
										query.append(" < ");
										// Numeric values are appended with no quoting or escaping.
										query.append(element.value);
									} else if (element.operand == ComparisonOperator.GREATER_THAN) {
										query.append(" > ");
										query.append(element.value);
									} else if (element.operand == ComparisonOperator.EQUALS) {
										query.append(" = ");
										query.append(element.value);
									} else if (element.operand == ComparisonOperator.NOT_EQUALS) {
										query.append(" != ");
										query.append(element.value);
									}
								} else if (element.valueType == Double.TYPE) {
									// Double filters use the same operators as integers; other
									// operators add only the column name.
									if (element.operand == ComparisonOperator.LESS_THAN) {
										query.append(" < ");
										query.append(element.value);
									} else if (element.operand == ComparisonOperator.GREATER_THAN) {
										query.append(" > ");
										query.append(element.value);
									} else if (element.operand == ComparisonOperator.EQUALS) {
										query.append(" = ");
										query.append(element.value);
									} else if (element.operand == ComparisonOperator.NOT_EQUALS) {
										query.append(" != ");
										query.append(element.value);
									}
								}
								
								firstClauseAppended = true;
							}
						}
					}
				}
			}
			
			// Add the EQUALS joins as conditions.
			if (formDef.hasChildRecords()) {
				for (TableTransaction rec : formDef.records) {
					for (ForeignKeyJoin join : rec.joins) {
						if (join.join == JoinType.EQUALS) {
							if (firstClauseAppended) {
								query.append(" and ");
							}
							
							// Both sides of an EQUALS join are written as given, with no table
							// prefix.
							query.append(join.parentColumn);
							query.append("=");
							query.append(join.childColumn);
						}
						
						// The flag is set for every join, even those that added no condition.
						firstClauseAppended = true;
					}
				}
			}
			
			// Drop the where keyword if no condition followed it.
			if (!firstClauseAppended) {
				query.setLength(whereStart);
			}
		}

		// Only the sort columns of the first record are used.
		if (formDef.records.get(0).sortColumns != null && formDef.records.get(0).sortColumns.size() > 0) {
			query.append(" order by ");
			
			boolean firstOrderByAppended = false;
			for (OrderDef element : formDef.records.get(0).sortColumns) {
				if (firstOrderByAppended) {
					query.append(", ");
				}
				
				query.append(formDef.records.get(0).tableName);
				query.append(".");
				query.append(element.columnName);
				query.append(" ");
				query.append(element.sortDirection);
				
				firstOrderByAppended = true;
			}
		}

		return query.toString();
	}
}
