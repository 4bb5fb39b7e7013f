/*
 * Implements each Database operation over a platform SQLite handle that open obtains from an inner
 * open helper. That helper builds the schema from the resource arrays on first use, and drops and
 * rebuilds every table and view when the version rises. Reads return cursors or Hashtables of
 * strings, and writes return success flags. Most failures are logged and turned into null, 0 or
 * false, while queryValue, queryRows and queryRowMap log and rethrow SQLException. Cursors from
 * rawQuery, query and queryFirstRow belong to the caller.
 */
package com.dorravo.architecture.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The local database without encryption, over android.database.sqlite.
 */
public final class UnencryptedDatabase extends Database {

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public UnencryptedDatabase(final Context context, int version, final int systemTablesId, final int businessTablesId) {
        super(context);
        // Runs the same create and rebuild steps as DatabaseHelper, but over the platform SQLite
        // classes.
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : loadSchema(context, systemTablesId, businessTablesId)) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (String drop : dropStatements(db.rawQuery(SCHEMA_OBJECTS, null))) {
                    db.execSQL(drop);
                }
                onCreate(db);
            }
        };
    }

    @Override
    public int getColumnType(Cursor cursor, int i) {
        // Returns the platform's Cursor FIELD_TYPE constant for column i.
        return cursor.getType(i);
    }

    @SuppressWarnings("unchecked")
    @Override
    public long insertRow(String table, ArrayList columns) {
        // Stays 0 when an exception is caught, and database.insert itself returns -1 when it
        // rejects the row, so any value below 1 means no row was added.
        long ret = 0;
        try {
            ContentValues values = new ContentValues();
            for (ColumnValue cv : (ArrayList<ColumnValue>) columns) {
                values.put(cv.name, cv.value);
            }
            ret = database.insert(table, null, values);
        } catch (Exception e) {
            Logger.getInstance().error("Database InsertRow in table " + table + " " + e.getMessage());
        }
        return ret;
    }

    @Override
    public Cursor rawQuery(String sqlExp, String[] params) {
        Cursor ret = null;
        try {
            // params bind the ? placeholders in order; null means there are none.
            ret = database.rawQuery(sqlExp, params);
        } catch (SQLException e) {
            // Only SQLException is caught, and the result is then null.
            Logger.getInstance().error(e.getMessage());
        }
        return ret;
    }

    @Override
    public Cursor query(String table, String[] fields, String condition, String orderBy) {
        Cursor ret = null;
        try {
            // condition is the where clause without the word "where"; no selection arguments are
            // bound.
            ret = database.query(table, fields, condition, null, null, null, orderBy);
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
        return ret;
    }

    @Override
    public Database open() {
        // Every other method uses database, which is null until this runs, so open must come
        // first; this call may also create or upgrade the schema.
        database = helper.getWritableDatabase();
        return this;
    }

    @Override
    public String queryValue(String table, String field, String condition, String orderBy) {
        Cursor c = null;
        String value = "";
        try {
            // Runs a distinct query and reads only the first column of the first row. The result
            // is "" when no row matches, but null when that row's value is NULL.
            c = database.query(true, table, new String[] { field }, condition, null, null, null, orderBy, null);
            if (c != null && c.moveToFirst()) {
                value = c.getString(0);
            }
        } catch (SQLException e) {
            Logger.getInstance().error(e.getMessage());
            // Logged and rethrown, unlike rawQuery and query, which log the error and return null.
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return value;
    }

    @Override
    public ArrayList queryRows(String table, String[] fields, String condition, String orderBy, String limit) {
        Cursor c = null;
        ArrayList records = new ArrayList();
        try {
            c = database.query(true, table, fields, condition, null, null, null, orderBy, limit);
            // When no row matches, the result is null rather than an empty list, so callers must
            // check for null.
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            while (!c.isAfterLast()) {
                Hashtable record = new Hashtable();
                for (String field : fields) {
                    // Each field must be a plain column name as it appears in the result;
                    // otherwise getColumnIndex gives -1 and the read fails.
                    String value = c.getString(c.getColumnIndex(field));
                    record.put(field, value == null ? "" : value);
                }
                records.add(record);
                c.moveToNext();
            }
        } catch (SQLException e) {
            Logger.getInstance().error(e.getMessage());
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return records;
    }

    @Override
    public boolean execSql(String sql) {
        // Runs one statement with no result; any exception is logged and gives false.
        try {
            database.execSQL(sql);
            return true;
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
            return false;
        }
    }

    @Override
    public boolean deleteRows(String table, String expression) {
        try {
            // Returns false both on error and when no row matched the expression, e.g. when
            // deleting a row that is already gone.
            return database.delete(table, expression, null) > 0;
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean updateRow(String table, ArrayList columns, String expression) {
        try {
            ContentValues values = new ContentValues();
            for (ColumnValue cv : (ArrayList<ColumnValue>) columns) {
                values.put(cv.name, cv.value);
            }
            // Follows the same rule as deleteRows: false when no row matched. Only SQLException is
            // caught here; other exceptions reach the caller.
            return database.update(table, values, expression, null) > 0;
        } catch (SQLException e) {
            Logger.getInstance().error(e.getMessage());
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean runTransaction(ArrayList statements) {
        // Either all the statements commit together or none do.
        database.beginTransaction();
        try {
            for (String sql : (ArrayList<String>) statements) {
                database.execSQL(sql);
            }
            // Reached only when every statement ran; without this call, endTransaction rolls
            // everything back.
            database.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            Logger.getInstance().error(e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Cursor queryFirstRow(String table, String[] fields, String condition) {
        // The caller owns the cursor and must close it; when nothing matches, moveToFirst fails
        // and the cursor is still returned, empty.
        Cursor cursor = database.query(true, table, fields, condition, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    @Override
    public void close() {
        try {
            // Closing the helper also closes the handle that open obtained.
            helper.close();
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
    }

    @Override
    boolean isColumnNull(Cursor cursor, int i) {
        return cursor.isNull(i);
    }

    @Override
    public Hashtable queryRowMap(String table, String[] fields, String condition) {
        Cursor c = null;
        // When no row matches, the result is an empty table, not null as queryRows gives.
        Hashtable row = new Hashtable();
        try {
            c = database.query(true, table, fields, condition, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                // Only the first row is read; NULLs become "" because Hashtable cannot hold null.
                for (String field : fields) {
                    String value = c.getString(c.getColumnIndex(field));
                    row.put(field, value == null ? "" : value);
                }
            }
        } catch (SQLException e) {
            Logger.getInstance().error(e.getMessage());
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return row;
    }

    @Override
    public void beginTransaction() {
        // For transactions the caller drives: call beginTransaction, then setTransactionSuccessful
        // once the work succeeds, then endTransaction, which rolls back if the middle step was
        // skipped.
        database.beginTransaction();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }
}
