package com.dorravo.architecture.data;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A table's values, plus a map of TableValues keyed by table, that can be searched by column.
 */
public final class TableDataSet {
    /** Public Properties */
    public String tableName = "";
    public TableValues tableValues = new TableValues();
    public HashMap valueMap = new HashMap();
    public HashMap<String, TableValues> tableMap = new HashMap<String, TableValues>();

    /** Public Constructors */
    public TableDataSet() { }
    /**
     * Stores the arguments as given; a null tableMap makes every lookup return its default.
     */
    public TableDataSet(String tableName, TableValues tableValues, HashMap<String, String> valueMap, HashMap<String, TableValues> tableMap) {
        this.tableName = tableName;
        this.tableValues = tableValues;
        this.valueMap = valueMap;
        this.tableMap = tableMap;
    }

    /**
     * Determines whether or not the table map contains the specified column
     * @param columnName The name of the column to search for
     * @return Boolean value for whether or not the column was found
     */
    public final boolean hasColumn(String columnName) {
        // determine whether or not the column was added to an instance of tableValues
        if (this.tableMap != null) {
            // iterate through the table values
            Iterator<TableValues> it = this.tableMap.values().iterator();
            while (it.hasNext()) {
                TableValues values = it.next();

                // determine whether or not the column was found in the map
                if (values.columnValues != null && values.columnValues.containsKey(columnName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /** Returns the table name in which the specified column exists */
    public final String findTableNameForColumn(String columnName) {
        // determine whether or not the column was added to an instance of tableValues
        String tableName = "";
        // Returns "" when no table holds the column. When several do, the last one visited wins,
        // and HashMap iteration order is not defined.
        if (this.tableMap != null) {
            // iterate through the table values
            for (TableValues values : this.tableMap.values()) {

                // find the value in the column values
                if (values.columnValues != null && values.columnValues.containsKey(columnName)) {
                    tableName = values.tableName;
                }
            }
        }

        return tableName;
    }

    /** Returns the value for the specified column */
    public final String findValueForColumn(String columnName) {
        // determine whether or not the column was added to an instance of tableValues
        String value = "";
        // Returns "" when the column is absent, and also when its stored value is "" or null. For
        // a column in several tables the result depends on HashMap order.
        if (this.tableMap != null) {
            // iterate through the table values
            for (TableValues values : this.tableMap.values()) {

                // find the value in the column values
                if (values.columnValues != null && values.columnValues.containsKey(columnName)) {
                    value = values.columnValues.get(columnName);
                }
            }
        }

        return value;
    }
}
