/*
 * Reads the open database's schema into table catalogues kept in the shared AppState map, and
 * looks table definitions up from there. load lists the tables, sets aside each name_log table
 * that has a base table, builds a TableDataSet for every remaining table from its columns and key
 * columns, and stores the maps under TABLES, TABLE_DEFINITIONS and TABLE_META_MODELS.
 * getTableDefinition returns null until load has run.
 */
package com.dorravo.architecture.utilities;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dorravo.architecture.data.ColumnDescriptor;
import com.dorravo.architecture.data.TableDataSet;
import com.dorravo.architecture.database.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Names of the database adapters and of the table catalogues kept in AppState.SettingsValues; the
 * catalogues are read from the schema when the database opens.
 */
public final class DbTarget {
    public static final String QUERY = "QUERY";
    public static final String UPDATE = "UPDATE";
    public static final String MAIN = "MAIN";
    public static final String PRIMARY = "PRIMARY";
    public static final String DEFAULT_DATABASE = "DEFAULT_DATABASE";
    public static final String TABLES = "MetrixTables";
    public static final String TABLE_DEFINITIONS = "MetrixTableDefinitions";
    public static final String TABLE_META_MODELS = "MetrixTableMetaModels";

    public static TableDataSet getTableDefinition(String tableName) {
        HashMap definitions = (HashMap) AppState.SettingsValues.get(TABLE_DEFINITIONS);
        // Keys are stored lower-cased, so the name finds its table in any casing.
        return definitions == null ? null : (TableDataSet) definitions.get(tableName.toLowerCase());
    }

    /**
     * Fills TABLES (each table that has a table_log companion, mapped to that log table) and
     * TABLE_DEFINITIONS / TABLE_META_MODELS (each table that is not a log table, mapped to its
     * columns and key columns).
     */
    @SuppressWarnings("unchecked")
    public static void load(Database database) {
        ArrayList<String> names = new ArrayList<String>();
        HashSet<String> logTables = new HashSet<String>();
        // The sqlite_ tables and android_metadata belong to SQLite and Android rather than to the
        // app's data, so they are left out.
        Cursor c = database.rawQuery("select name from sqlite_master where type = 'table' and name not like 'sqlite_%' and name <> 'android_metadata'", null);
        try {
            while (c != null && c.moveToNext()) {
                names.add(c.getString(0).toLowerCase());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        for (String name : names) {
            // Dropping the last four characters strips "_log": orders_log counts as a log table
            // only when orders exists, while a lone audit_log stays an ordinary table.
            if (name.endsWith("_log") && names.contains(name.substring(0, name.length() - 4))) {
                logTables.add(name);
            }
        }
        names.removeAll(logTables);

        HashMap<String, String> tables = new HashMap<String, String>();
        HashMap<String, TableDataSet> definitions = new HashMap<String, TableDataSet>();
        for (String name : names) {
            HashSet<String> keys = keyColumns(database, name);
            TableDataSet definition = new TableDataSet();
            definition.tableName = name;
            definition.tableValues.tableName = name;
            HashMap columns = new HashMap();
            Cursor info = database.rawQuery("PRAGMA table_info(" + name + ")", null);
            try {
                while (info != null && info.moveToNext()) {
                    String column = info.getString(info.getColumnIndex("name")).toLowerCase();
                    String type = info.getString(info.getColumnIndex("type"));
                    boolean key = keys.contains(column);
                    // Key columns get "1" in both flag arguments of the descriptor and other
                    // columns get "0"; a null declared type becomes an empty string here but is
                    // kept as it is in columnValues.
                    columns.put(column, new ColumnDescriptor(column, type == null ? "" : type, key ? "1" : "0", key ? "1" : "0"));
                    if (key) {
                        // tableValues.columnValues ends up holding only the key columns, each
                        // mapped to its declared type.
                        definition.tableValues.columnValues.put(column, type);
                    }
                }
            } finally {
                if (info != null) {
                    info.close();
                }
            }
            definition.valueMap = columns;
            definitions.put(name, definition);
            // A table whose log companion was set aside is mapped to it, for example orders to
            // orders_log.
            if (logTables.contains(name + "_log")) {
                tables.put(name, name + "_log");
            }
        }

        AppState.SettingsValues.put(TABLES, tables);
        AppState.SettingsValues.put(TABLE_DEFINITIONS, definitions);
        // Both keys get the same map object, so a change made through one is seen through the
        // other; each load replaces the maps from the one before.
        AppState.SettingsValues.put(TABLE_META_MODELS, definitions);
    }

    /**
     * The columns of the table's first unique constraint; without one, its primary key columns
     * other than the row id.
     */
    private static HashSet<String> keyColumns(Database database, String table) {
        HashSet<String> keys = new HashSet<String>();
        String uniqueIndex = null;
        Cursor c = database.rawQuery("PRAGMA index_list(" + table + ")", null);
        try {
            while (c != null && c.moveToNext()) {
                // Each matching row overwrites uniqueIndex, so the index used is the last unique
                // one that index_list reports; origin pk marks the index SQLite makes for a
                // PRIMARY KEY, and skipping it sends a plain primary key to the fallback query.
                if (c.getInt(c.getColumnIndex("unique")) == 1 && !"pk".equals(c.getString(c.getColumnIndex("origin")))) {
                    uniqueIndex = c.getString(c.getColumnIndex("name"));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        c = uniqueIndex != null
                ? database.rawQuery("PRAGMA index_info(" + DatabaseUtils.sqlEscapeString(uniqueIndex) + ")", null)
                : database.rawQuery("select name from pragma_table_info(?) where pk > 0", new String[] { table });
        try {
            while (c != null && c.moveToNext()) {
                keys.add(c.getString(c.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // The column is dropped from either set, so a table keyed only by the
        // TableConstants.rowIdColumn column ends with no key columns.
        keys.remove(TableConstants.rowIdColumn);
        return keys;
    }
}
