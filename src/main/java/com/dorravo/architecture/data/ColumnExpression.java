/*
 * Holds a column name with its operation type, an optional display format string, a numeric weight
 * and a list of column values.
 */
package com.dorravo.architecture.data;

import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ColumnValue;

import java.util.ArrayList;

/** A column expression with its operation type, values and display format */
public final class ColumnExpression {
    /** Column Expression properties */
    public String columnName = "", format = null;
    public OperationType type;
    /**
     * Each instance starts with its own empty list, so values can be added without a null check.
     */
    public ArrayList<ColumnValue> values = new ArrayList<ColumnValue>();
    public double weight;

    /**
     * Leaves type and format null and weight at 0.
     */
    public ColumnExpression() { }

    public ColumnExpression(String columnName, OperationType type) {
        this.columnName = columnName;
        this.type = type;
    }

    public ColumnExpression(String columnName, OperationType type, String displayFormat) {
        this.columnName = columnName;
        this.type = type;
        // The display format is stored in the format field.
        this.format = displayFormat;
    }
}
