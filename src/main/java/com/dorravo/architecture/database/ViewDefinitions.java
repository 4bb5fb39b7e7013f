package com.dorravo.architecture.database;

import android.database.Cursor;

import com.dorravo.architecture.data.ColumnDescriptor;

import java.util.HashMap;

/**
 * The columns of the database views.
 */
public final class ViewDefinitions {

    /** The view's columns, by lower-case name. */
    public static HashMap getColumns(String viewName) {
        HashMap columns = new HashMap();
        Cursor c = DatabaseAccess.rawQuery("select name, type from pragma_table_info(?)", new String[] { viewName });
        try {
            while (c != null && c.moveToNext()) {
                // Keys are lower-cased, so callers must look columns up in lower case.
                String name = c.getString(0).toLowerCase();
                String type = c.getString(1);
                columns.put(name, new ColumnDescriptor(name, type == null ? "" : type, "0", "0"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return columns;
    }
}
