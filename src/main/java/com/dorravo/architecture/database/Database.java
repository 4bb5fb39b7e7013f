/*
 * Defines the contract each connection implements over its SQLite handle, and builds shared
 * helpers on top of it: counts, the next row id, whole-result reads and schema handling. Reads
 * that return tables use Hashtable, which rejects null values, so NULL columns become empty
 * strings. The two open helpers both use loadSchema, SCHEMA_OBJECTS and dropStatements, so they
 * create and rebuild the schema the same way.
 */
package com.dorravo.architecture.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of the local database connections: the operations each connection implements over its
 * SQLite handle, and the ones built on top of them.
 */
public abstract class Database {

    /**
     * DatabaseHelper and UnencryptedDatabase both pass this name to their open helper.
     */
    static final String DATABASE_NAME = "metrix.sqlite";

    /**
     * The context is not kept here; subclasses hold what they need.
     */
    public Database(Context context) {
    }

    public abstract int getColumnType(Cursor cursor, int i);

    public abstract long insertRow(String table, ArrayList columns);

    public abstract Cursor rawQuery(String sqlExp, String[] params);

    public abstract Cursor query(String table, String[] fields, String condition, String orderBy);

    public abstract Database open();

    public abstract String queryValue(String table, String field, String condition, String orderBy);

    public abstract ArrayList queryRows(String table, String[] fields, String condition, String orderBy, String limit);

    public abstract boolean execSql(String sql);

    public abstract boolean deleteRows(String table, String expression);

    public abstract boolean updateRow(String table, ArrayList columns, String expression);

    public abstract boolean runTransaction(ArrayList statements);

    public abstract Cursor queryFirstRow(String table, String[] fields, String condition);

    public abstract void close();

    abstract boolean isColumnNull(Cursor cursor, int i);

    public abstract Hashtable queryRowMap(String table, String[] fields, String condition);

    public abstract void beginTransaction();

    public abstract void endTransaction();

    public abstract void setTransactionSuccessful();

    /**
     * Behaves the same as queryWhere: the query has no order-by.
     */
    public Cursor query(String table, String[] fields, String condition) {
        return query(table, fields, condition, null);
    }

    public Cursor queryWhere(String table, String[] fields, String condition) {
        return query(table, fields, condition, null);
    }

    public String queryValue(String table, String field, String condition) {
        return queryValue(table, field, condition, null);
    }

    public ArrayList queryRowsWhere(String table, String[] fields, String condition) {
        return queryRows(table, fields, condition, null, null);
    }

    /**
     * Every row of the query (callers pass a whole select statement) as a column name to value
     * table; NULL values become empty strings.
     */
    public ArrayList queryAll(String sql) {
        // Only delegates, so it behaves exactly like queryRecords.
        return queryRecords(sql);
    }

    /**
     * Every row the query returns as a column name to value table; NULL values become empty
     * strings.
     */
    public ArrayList queryRecords(String sql) {
        ArrayList records = new ArrayList();
        // rawQuery may return null (UnencryptedDatabase logs SQL errors and returns null), and a
        // null cursor yields an empty list.
        Cursor c = rawQuery(sql, null);

        try {
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    Hashtable record = new Hashtable();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        // Every column is read as text whatever its type; Hashtable cannot hold
                        // null, hence the empty string.
                        String value = c.getString(i);
                        record.put(c.getColumnName(i), value == null ? "" : value);
                    }
                    records.add(record);
                    c.moveToNext();
                }
            }
        } finally {
            // The cursor is closed even when reading throws.
            if (c != null) {
                c.close();
            }
        }
        return records;
    }

    /** Number of rows in the table. */
    public int count(String table) {
        return count(new String[] { table }, null);
    }

    /** Number of rows of the tables (joined by the where clause) that match the where clause. */
    public int count(String[] tables, String whereClause) {
        // e.g. tables {"a", "b"} with "a.id = b.id" give "select count(*) from a, b where a.id =
        // b.id"; a null or empty clause adds no where.
        StringBuilder sql = new StringBuilder("select count(*) from ");
        for (int i = 0; i < tables.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(tables[i]);
        }
        if (whereClause != null && whereClause.length() > 0) {
            sql.append(" where ").append(whereClause);
        }
        // queryInt yields 0 when the query returns no cursor or no row.
        return queryInt(sql.toString());
    }

    /** Number of rows of the table that match the where clause. */
    public int count(String table, String whereClause) {
        return count(new String[] { table }, whereClause);
    }

    /** The next free row id of the table, used as the key of a new row. */
    public int executeStatement(String table) {
        // An empty table gives 1; a highest rowid of 7 gives 8.
        return queryInt("select ifnull(max(rowid), 0) + 1 from " + table);
    }

    public boolean executeStatements(ArrayList statements) {
        // Behaves as runTransaction does: all statements run in one transaction.
        return runTransaction(statements);
    }

    /** Bookkeeping columns (metrix_*) are never sent to the server. */
    public boolean isExcludedColumn(Cursor cursor, int i) {
        // Lowercasing first makes the match case-insensitive, so "METRIX_X" is excluded too.
        return cursor.getColumnName(i).toLowerCase().startsWith("metrix_");
    }

    /**
     * Reads the first column of the first row as an int and always closes the cursor.
     */
    private int queryInt(String sql) {
        Cursor c = rawQuery(sql, null);
        try {
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The schema statements: every item of the system tables array, then every item of the business
     * tables array, each item one SQL statement.
     */
    static ArrayList<String> loadSchema(Context context, int systemTablesId, int businessTablesId) {
        ArrayList<String> statements = new ArrayList<String>();
        for (int id : new int[] { systemTablesId, businessTablesId }) {
            // An id of 0 is skipped, so either array can be left out.
            if (id != 0) {
                for (String statement : context.getResources().getStringArray(id)) {
                    // Blank or whitespace-only items are dropped; other items are kept untrimmed.
                    if (statement.trim().length() > 0) {
                        statements.add(statement);
                    }
                }
            }
        }
        return statements;
    }

    /** The query listing the tables and views a schema rebuild drops. */
    static final String SCHEMA_OBJECTS = "select type, name from sqlite_master where type in ('table', 'view') and name not like 'sqlite_%' and name <> 'android_metadata'";

    /** The statements that drop each table and view a SCHEMA_OBJECTS cursor lists; the cursor is closed. */
    static ArrayList<String> dropStatements(Cursor c) {
        ArrayList<String> drops = new ArrayList<String>();
        try {
            // Each row's type picks the keyword, e.g. a view named v gives "drop view if exists
            // v".
            while (c.moveToNext()) {
                drops.add("drop " + c.getString(0) + " if exists " + c.getString(1));
            }
        } finally {
            // Because the cursor is closed here, callers can pass it straight in, as both upgrade
            // paths do.
            c.close();
        }
        return drops;
    }
}
