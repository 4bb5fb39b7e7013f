/*
 * Holds a column's name and data type and whether it is unique or a primary key, turning the
 * string flags passed in into booleans.
 */
package com.dorravo.architecture.data;

public final class ColumnDescriptor {
    /** Column Descriptor Properties */
    public String columnName = "", dataType = "";
    public Boolean unique = false;
    private Boolean primaryKey = false;

    /** Public Constructor */
    public ColumnDescriptor(String columnName, String dataType, String primaryKey, String unique) {
        this.columnName = columnName;
        // Any type containing integer or numeric, in any case, becomes "numeric": "INTEGER" and
        // "NUMERIC(10)" both map to "numeric", while "TEXT" is kept as given.
        if(dataType.toLowerCase().contains("integer") || dataType.toLowerCase().contains("numeric")) {
            this.dataType = "numeric";
        } else {
            this.dataType = dataType;
        }

        // Only the exact string "0" gives false; "1", "" or "no" all give true.
        if(primaryKey.compareTo("0") == 0) {
            this.primaryKey = false;
        } else {
            this.primaryKey = true;
        }

        if(unique.compareTo("0") == 0) {
            this.unique = false;
        } else {
            this.unique = true;
        }
    }
}
