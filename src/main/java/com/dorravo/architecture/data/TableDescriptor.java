/*
 * Describes a table used as a row source: which of its columns supply the display text, value,
 * owner and extra data, plus an optional OrderDef and a sort order.
 */
package com.dorravo.architecture.data;

public final class TableDescriptor {
    /** Table Descriptor Properties */
    public String displayColumn, extraColumn, ownerColumn, tableName, valueColumn;
    public OrderDef rowSource;
    public int sortOrder;

    /** Public Constructor */
    public TableDescriptor() { }

    /**
     * rowSource stays null and sortOrder stays 0.
     */
    public TableDescriptor(String tableName, String displayColumn, String valueColumn, String ownerColumn, String extraColumn) {
        this.tableName = tableName;
        this.displayColumn = displayColumn;
        this.valueColumn = valueColumn;
        this.ownerColumn = ownerColumn;
        this.extraColumn = extraColumn;
    }

    public TableDescriptor(String tableName, String displayColumn, String valueColumn, String ownerColumn, String extraColumn, OrderDef rowSource) {
        this.tableName = tableName;
        this.displayColumn = displayColumn;
        this.valueColumn = valueColumn;
        this.ownerColumn = ownerColumn;
        this.extraColumn = extraColumn;
        // This differs from the five-argument constructor only in setting rowSource; sortOrder
        // still stays 0.
        this.rowSource = rowSource;
    }

    @Override
    public final String toString() {
        // Only the table, display and value columns are printed; the owner and extra columns,
        // rowSource and sortOrder are left out.
        return "Table Name: " + this.tableName + "Display Column: " + this.displayColumn + ", Value Column: " + this.valueColumn;
    }
}
