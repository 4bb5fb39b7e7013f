/*
 * Holds a single filter condition: a column name, a comparison operator, a string value and its
 * Java type. It also carries optional control details and a nested list of constraint filters.
 */
package com.dorravo.architecture.data;

import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.constants.ComparisonOperator;

import java.lang.reflect.Type;
import java.util.List;

public final class ColumnFilter {
    /** Public Properties */
    public String column, control, controlConstraint, controlName, value;
    /**
     * Neither constructor creates this list, so it stays null until assigned.
     */
    public List<ColumnFilter> constraints;
    /**
     * Defaults to EQUALS, so a filter built with the no-argument constructor is an equality test.
     */
    public ComparisonOperator operand = ComparisonOperator.EQUALS;
    public Type valueType;

    public ColumnFilter() { }

    public ColumnFilter(String columnName, ComparisonOperator operand, String value, Type valueType) {
        this.column = columnName;
        this.operand = operand;
        this.value = value;
        this.valueType = valueType;
    }

    @Override
    public final String toString() {
        // describe the column, operand and value
        StringBuilder sb = new StringBuilder();
        sb.append("Column: ");
        sb.append(this.column);
        sb.append(", Operand: ");
        sb.append(this.operand);
        sb.append(", Value: ");
        sb.append(this.value);

        // append the control details when a control is set
        if (!StringUtils.isEmpty(this.control)) {
            sb.append(", Control: ");
            sb.append(this.control);
            sb.append(", Control Constraint: ");
            sb.append(this.controlConstraint);
        }

        return sb.toString();
    }
}
