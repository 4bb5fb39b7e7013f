/*
 * Pairs a column name with the id of the view that shows or receives that column's value in a
 * lookup.
 */
package com.dorravo.architecture.metadata;

/**
 * A column shown in a lookup screen, with the control that receives its value.
 */
public final class LookupColumn {
    public String columnName;
    public int controlId;

    public LookupColumn(String columnName, int controlId) {
        this.columnName = columnName;
        this.controlId = controlId;
    }
}
