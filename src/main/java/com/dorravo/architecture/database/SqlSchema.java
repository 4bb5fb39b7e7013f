/*
 * Maps a column descriptor to its SQLite definition text.
 */
package com.dorravo.architecture.database;

import com.dorravo.architecture.data.ColumnDescriptor;

/**
 * Column definitions for schema statements.
 */
public final class SqlSchema {

    /** The column name followed by its SQLite type, e.g. "qty NUMERIC". */
    public static String columnDefinition(ColumnDescriptor column) {
        // Only the exact lowercase "numeric" gives NUMERIC; anything else, null included, gives
        // TEXT.
        return column.columnName + ("numeric".equals(column.dataType) ? " NUMERIC" : " TEXT");
    }
}
