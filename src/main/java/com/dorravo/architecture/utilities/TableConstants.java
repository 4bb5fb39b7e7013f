/*
 * Holds the name of the row id column every local table has.
 */
package com.dorravo.architecture.utilities;

/**
 * Names shared by every table of the local database.
 */
public final class TableConstants {
    public static final String rowIdColumn = "metrix_row_id";
}
