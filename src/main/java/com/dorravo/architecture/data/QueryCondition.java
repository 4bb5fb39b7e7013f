/*
 * Holds one where-clause term and renders it as text; the parts are joined as given, and the value
 * is not quoted.
 */
package com.dorravo.architecture.data;

/**
 * A condition of a lookup query: a column, an operator and the value compared with.
 */
public final class QueryCondition {
    /** Query Condition Properties */
    public String column, operator, value;

    /** Public Constructors */
    public QueryCondition(String column, String operator, String value) {
        this.column = column;
        this.operator = operator;
        this.value = value;
    }

    /**
     * A condition whose operator part is the whole expression, e.g. "is null".
     */
    public QueryCondition(String column, String expression) {
        this.column = column;
        // value stays null here, so toString leaves it out.
        this.operator = expression;
    }

    @Override
    public final String toString() {
        // e.g. ("qty", ">", "5") gives "qty > 5", and ("status", "is null") gives "status is
        // null".
        return this.column + " " + this.operator + (this.value == null ? "" : " " + this.value);
    }
}
