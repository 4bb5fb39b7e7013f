/*
 * Implements the Database operations on an SQLCipher database opened with a password, sending
 * every query, insert, update, delete and transaction call through one shared SQLiteDatabase
 * handle obtained from a DatabaseHelper. The constructor loads the native libraries, builds the
 * helper and opens the handle, trying a writable open first and a readable one if that throws.
 * open() repeats that step after close(). Most methods log failures through Logger and return 0,
 * false or null, while the value, row, first-row and row-map queries log and rethrow SQLException.
 */
package com.dorravo.architecture.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public final class EncryptedDatabase extends Database {

    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private String password;
    private final Context context;

    public EncryptedDatabase(Context context, int version, int updateType, int rebuild, String password) {
        super(context);
        this.context = context;
        // SQLCipher needs its native libraries loaded before the helper can open anything.
        SQLiteDatabase.loadLibs(context);
        helper = new DatabaseHelper(context, version, updateType, rebuild);
        this.password = password;
        try {
            // If the writable open throws, the message is logged and a readable open is tried; a
            // failure there escapes the constructor.
            database = helper.getWritableDatabase(this.password);
        } catch (Exception e) {
            Logger.getInstance(context).logError(e.getMessage());
            database = helper.getReadableDatabase(this.password);
        }
    }

    @Override
    public int getColumnType(Cursor cursor, int i) {
        int columnType;
        // The cast means the cursor must come from this class's SQLCipher queries; each known type
        // code maps to the same Cursor constant, and any other code throws with the column index.
        switch (((net.sqlcipher.Cursor)cursor).getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
                columnType = Cursor.FIELD_TYPE_INTEGER;
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                columnType = Cursor.FIELD_TYPE_FLOAT;
                break;
            case Cursor.FIELD_TYPE_BLOB:
                columnType = Cursor.FIELD_TYPE_BLOB;
                break;
            case Cursor.FIELD_TYPE_STRING:
                columnType = Cursor.FIELD_TYPE_STRING;
                break;
            case Cursor.FIELD_TYPE_NULL:
                columnType = Cursor.FIELD_TYPE_NULL;
                break;
            default:
                throw new RuntimeException("Invalid field type for column index : " + i);
        }
        return columnType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public long insertRow(String table, @SuppressWarnings("rawtypes") ArrayList columns) {
        // Stays 0 when an exception is caught, so 0 also signals a logged failure.
        long ret = 0;

        try {
            ContentValues values = new ContentValues();
            // Every element must be a ColumnValue; another type throws ClassCastException, which
            // the general catch logs before 0 is returned.
            for (ColumnValue cv : (ArrayList<ColumnValue>)columns) {
                values.put(cv.name, cv.value);
            }
            ret = database.insert(table, null, values);
        } catch (SQLException e2) {
            Logger.getInstance(context).logError("Database InsertRow in table " + table + " " + e2.getMessage());
        } catch (Exception e3) {
            Logger.getInstance(context).logError("Database InsertRow Caught Exception in table " + table + " " + e3.getMessage());
        }
        return ret;
    }

    @Override
    public Cursor rawQuery(String sqlExp, String[] params) {
        // Null when the query throws SQLiteException; a returned cursor is left open for the
        // caller to close.
        net.sqlcipher.Cursor ret = null;

        try {
            ret = database.rawQuery(sqlExp, params);
        } catch (SQLiteException e) {
            Logger.getInstance(context).logError(e.getMessage());
        }

        return ret;
    }

    @Override
    public Cursor query(String table, String[] fields, String condition, String orderBy) {
        net.sqlcipher.Cursor ret = null;

        try {
            // No selection arguments are passed, so condition must be complete WHERE text; any
            // exception yields null.
            ret = database.query(table, fields, condition, null, null, null, orderBy);
        } catch (Exception e) {
            Logger.getInstance(context).logError(e.getMessage());
        }

        return ret;
    }

    @Override
    public Database open() {
        try {
            // Same writable-then-readable fallback as the constructor; returning this lets callers
            // chain open() with a query.
            database = helper.getWritableDatabase(this.password);
            database.isReadOnly();
        } catch (Exception e) {
            Logger.getInstance(context).logError(e.getMessage());
            database = helper.getReadableDatabase(this.password);
        }
        return this;
    }

    @Override
    public String queryValue(String table, String field, String condition, String orderBy) {
        Cursor cursorSelect = null;
        String[] columns = {field};

        String lookupExpression = "";
        try {

            // Distinct query; only the first row's value is read, and "" is returned when no row
            // matches.
            cursorSelect = database.query(true, table, columns, condition, null, null, null, orderBy, null);

            if (cursorSelect != null && cursorSelect.getCount() > 0) {
                cursorSelect.moveToFirst();
                lookupExpression = cursorSelect.getString(cursorSelect.getColumnIndex(field));
            }

        } catch (SQLException e) {
            Logger.getInstance(context).logError(e.getMessage());
            throw e;
        } finally {
            if (cursorSelect != null) {
                cursorSelect.close();
            }
        }
        return lookupExpression;
    }

    @Override
    public ArrayList queryRows(String table, String[] fields, String condition, String orderBy, String groupBy) {
        Cursor c = null;

        ArrayList records = new ArrayList();

        try {
            // Distinct query whose rows become Hashtables keyed by the requested field names.
            c = database.query(true, table, fields, condition, null, null, null, orderBy, groupBy);

            // With fields {"id","name"} and two rows whose second name is SQL NULL, the result
            // holds two maps, the second mapping name to "". No rows gives null instead of an
            // empty list, and finally still closes the cursor.
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    Hashtable record = new Hashtable();
                    for (String fld : fields) {
                        String val = c.getString(c.getColumnIndex(fld));
                        if (val == null) val = "";
                        record.put(fld, val);
                    }
                    records.add(record);
                    c.moveToNext();
                }
            } else {
                return null;
            }
        } catch (SQLException e) {
            Logger.getInstance(context).logError(e.getMessage());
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
        boolean ret = false;

        try {
            // True only when execSQL returns without throwing; no result rows are read.
            database.execSQL(sql);
            ret = true;
        } catch (Exception e) {
            Logger.getInstance(context).logError(e.getMessage());
        }

        return ret;
    }

    @Override
    public boolean deleteRows(String table, String expression) {
        boolean ret = false;
        try {
            // True only when at least one row was removed; zero matches and logged failures both
            // give false.
            if (database.delete(table, expression, null) > 0) {
                ret = true;
            }
        } catch (Exception e) {
            Logger.getInstance(context).logError(e.getMessage());
        }

        return ret;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean updateRow(String table, @SuppressWarnings("rawtypes") ArrayList columns, String expression) {
        ContentValues values = new ContentValues();
        boolean ret = false;

        try {
            // Only SQLException is caught here, so a non-ColumnValue element's ClassCastException
            // reaches the caller.
            for (ColumnValue cv : (ArrayList<ColumnValue>)columns) {
                values.put(cv.name, cv.value);
            }

            // True when at least one row changed.
            ret = database.update(table, values, expression, null) > 0;
        } catch (SQLException e) {
            Logger.getInstance(context).logError(e.getMessage());
        }
        return ret;
    }

    @Override
    public boolean runTransaction(ArrayList columns) {
        try {
            // All statements share one transaction: setTransactionSuccessful is reached only after
            // each execSQL succeeds, so endTransaction in finally commits all or rolls back all.
            // With three statements where the second fails, the first is rolled back and false
            // returned; the finally runs before the true return as well.
            database.beginTransaction();

            for (String sql : (ArrayList<String>)columns) {
                database.execSQL(sql);
            }

            database.setTransactionSuccessful();

            return true;
        } catch (SQLException e) {
            Logger.getInstance(context).logError(e.getMessage());
        } finally {
            database.endTransaction();
        }
        return false;
    }

    @Override
    public Cursor queryFirstRow(String table, String[] fields, String condition) {
        Cursor cursor = null;
        try {
            // The returned cursor stays open for the caller to close; moveToFirst puts it on the
            // first row, or leaves no current row when nothing matched.
            cursor = database.query(true, table, fields, condition, null, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (SQLException e) {
            Logger.getInstance(context).logError(e.getMessage());
            throw e;
        }
        return cursor;
    }

    @Override
    public void close() {
        try {
            // Closing the helper releases the handle, so open() must run before the next query.
            helper.close();
        } catch (Exception e) {
            Logger.getInstance(context).logError(e.getMessage());
        }
    }

    @Override
    boolean isColumnNull(Cursor cursor, int i) {
        // The same SQLCipher cursor cast as getColumnType applies.
        return ((net.sqlcipher.Cursor) cursor).isNull(i);
    }

    @Override
    public Hashtable queryRowMap(String table, String[] fields, String condition) {
        Cursor cursor = null;
        Hashtable hash = new Hashtable();
        try {
            // Distinct query whose first row alone fills the map.
            cursor = database.query(true, table, fields, condition, null, null, null, null, null);

            // No matching row leaves the map empty; SQL NULL values are stored as "" since
            // Hashtable rejects null values.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                for (String fld : fields) {
                    String val = cursor.getString(cursor.getColumnIndex(fld));
                    if (val == null) {
                        val = "";
                    }
                    hash.put(fld, val);
                }
            }
        } catch (SQLException e) {
            Logger.getInstance(context).logError(e.getMessage());
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hash;
    }

    @Override
    public void beginTransaction() {
        try {
            // These three wrappers log and swallow errors, so callers must pair each begin with an
            // end and call setTransactionSuccessful before end for the work to commit.
            database.beginTransaction();
        } catch (Exception e) {
            Logger.getInstance(context).logError(e.getMessage());
        }
    }

    @Override
    public void endTransaction() {
        try {
            // Without a prior setTransactionSuccessful, ending rolls the transaction back.
            database.endTransaction();
        } catch (Exception e) {
            Logger.getInstance(context).logError(e.getMessage());
        }
    }

    @Override
    public void setTransactionSuccessful() {
        try {
            // Marks the open transaction for commit at the next endTransaction; no further
            // statements should run before that end.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getInstance(context).logError(e.getMessage());
        }
    }
}
