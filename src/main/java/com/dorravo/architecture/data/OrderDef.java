/*
 * Holds one sort key for an order-by clause.
 */
package com.dorravo.architecture.data;

/**
 * A column to sort by and its direction (asc or desc).
 */
public final class OrderDef {
    /** Order Def Properties */
    public String columnName, sortDirection;

    /** Public Constructor */
    public OrderDef(String columnName, String sortDirection) {
        this.columnName = columnName;
        this.sortDirection = sortDirection;
    }

    @Override
    public final String toString() {
        // e.g. ("created_dttm", "desc") gives "created_dttm desc", ready to place after order by.
        return this.columnName + " " + this.sortDirection;
    }
}
