/*
 * Describes one column for display: its name, an optional java.text.Format, a display position, a
 * select mode and whether it is visible. The constructors differ only in which of these fields
 * they set, and toString reports just the name and the visible flag.
 */
package com.dorravo.architecture.data;

import com.draterio.mworkorder.R;

import java.text.Format;

public final class ColumnDefinition {
    /** Column Definition Properties */
    public String columnName;
    public Format format;
    public int displayOrder;
    public SelectMode selectMode;
    public Boolean visible;

    /** Public Constructors */
    public ColumnDefinition() {
        // Only displayOrder is given a value here; columnName, format, selectMode and visible all
        // stay null.
        this.displayOrder = 0;
    }

    public ColumnDefinition(String columnName) {
        this.columnName = columnName;
        this.displayOrder = 0;
        // A column built without an explicit visibility is hidden by default.
        this.visible = false;
    }

    public ColumnDefinition(String columnName, Boolean visible) {
        this.columnName = columnName;
        this.displayOrder = 0;
        this.visible = visible;
    }

    public ColumnDefinition(String columnName, int displayOrder) {
        this.columnName = columnName;
        this.displayOrder = displayOrder;
        this.visible = false;
    }

    public ColumnDefinition(String columnName, int displayOrder, Boolean visible) {
        this.columnName = columnName;
        this.displayOrder = displayOrder;
        this.visible = visible;
    }

    public ColumnDefinition(String columnName, SelectMode selectMode) {
        this.columnName = columnName;
        this.displayOrder = R.id.mobile_material_requisition_line__loca_no;
        // This is the only constructor that sets selectMode; no constructor sets format, so it
        // must be assigned directly.
        this.selectMode = selectMode;
        this.visible = false;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Column Name: ");
        sb.append(this.columnName);
        sb.append(", Display: ");

        // A null visible, as left by the no-argument constructor, is reported as false.
        if (Boolean.TRUE.equals(this.visible)) {
            sb.append("true");
        } else {
            sb.append("false");
        }

        return sb.toString();
    }
}
