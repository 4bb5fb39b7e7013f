/*
 * Routes database calls through Database adapters kept in AppState.SettingsValues under the keys
 * MetrixQueryAdapter, MetrixUpdateAdapter and MetrixInitAdapter. initialize and initializeWithName
 * open one database, encrypted or not, record its open parameters in DatabaseState, reload the
 * table catalogues through DbTarget.load and register that single instance under all three keys,
 * so they must run before the other helpers. The value and row-map readers turn failures into
 * empty results, while cursor and list readers, writers and counts pass the adapter's result or
 * exception through. shutdown closes the adapters, and backup or restore copy the database file
 * and then reopen it with the remembered parameters.
 */
package com.dorravo.architecture.database;

import android.content.Context;
import android.database.Cursor;

import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.DbTarget;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public final class DatabaseAccess
{
    /**
     * Adds a row through the update adapter and returns the long that Database.insertRow yields.
     */
    public static long insert(String tableName, ArrayList fields)
    {
        return DatabaseAccess.getAdapter(DbTarget.UPDATE).insertRow(tableName, fields);
    }

    public static Cursor rawQuery(String sqlQuery, String[] parameters)
    {
        return DatabaseAccess.getAdapter(DbTarget.QUERY).rawQuery(sqlQuery, parameters);
    }


    public static Cursor queryWhere(String tableName, String[] columnNames, String whereClause)
    {
        return DatabaseAccess.getAdapter(DbTarget.QUERY).queryWhere(tableName, columnNames, whereClause);
    }

    public static Cursor queryOrdered(String tableName, String[] substringArgs, String substring, String appendString)
    {
        return DatabaseAccess.getAdapter(DbTarget.QUERY).query(tableName, substringArgs, substring, appendString);
    }

    public static Cursor query(String tableName, String[] columnNames, String whereClause)
    {
        return DatabaseAccess.getAdapter(DbTarget.QUERY).query(tableName, columnNames, whereClause);
    }

    /**
     * Picks the adapter by reference comparison: only the DbTarget.QUERY constant itself selects
     * the query adapter. Any other string, including null or an equal copy, gets the update
     * adapter. After initialize both keys hold the same instance, so the choice only matters once
     * they hold different objects.
     */
    public static Database getAdapter(String queryType)
    {
        Database database;
        if (queryType == DbTarget.QUERY)
        {
            database = (Database) AppState.SettingsValues.get("MetrixQueryAdapter");
        }
        else
        {
            database = (Database) AppState.SettingsValues.get("MetrixUpdateAdapter");
        }
        return database;
    }

    /**
     * With initialize false, the init adapter is returned whatever queryType is. With initialize
     * true, this behaves like getAdapter, including its reference comparison.
     */
    public static Database getAdapterFor(String queryType, boolean initialize)
    {
        Database database;
        if (!initialize)
        {
            database = (Database) AppState.SettingsValues.get("MetrixInitAdapter");
        }
        else if (queryType == DbTarget.QUERY)
        {
            database = (Database) AppState.SettingsValues.get("MetrixQueryAdapter");
        }
        else
        {
            database = (Database) AppState.SettingsValues.get("MetrixUpdateAdapter");
        }
        return database;

    }

    /**
     * Builds the statement by concatenation, so deleteWhere("t", "id = 5") runs delete from t
     * where id = 5. whereClause must therefore already be valid SQL with its values quoted.
     */
    public static boolean deleteWhere(String table, String whereClause)
    {
        return DatabaseAccess.getAdapter(DbTarget.UPDATE).execSql("delete from " + table + " where " + whereClause);
    }


    public static boolean updateRows(String table, ArrayList updates, String whereClause)
    {
        return DatabaseAccess.getAdapter(DbTarget.UPDATE).updateRow(table, updates, whereClause);
    }


    /**
     * Runs the statements in list order and stops at the first one that execSql reports as failed,
     * returning false. Statements that already ran are not rolled back here, and an empty list
     * returns true. Every element must be a String or the cast throws.
     */
    public static boolean executeAll(ArrayList statements, boolean initialize)
    {

        boolean result = true;

        Database database = getAdapterFor(DbTarget.UPDATE, initialize);
        Iterator iter = statements.iterator();

        while (iter.hasNext())
        {
            String currentStatement = (String) iter.next();
            if (!database.execSql(currentStatement))
            {
                result = false;
                break;
            }
        }

        return result;
    }


    public static ArrayList queryRows(String tableName)
    {
        return DatabaseAccess.getAdapter(DbTarget.QUERY).queryAll(tableName);
    }

    /**
     * Looks up the row in metrix_app_params. A null or empty name throws before any query runs,
     * and any exception from the lookup leaves the empty default.
     */
    public static String getAppParam(String paramName)
    {
        if (StringUtils.isNullOrEmpty(paramName))
        {
            throw new IllegalArgumentException("The name parameter is required.");
        }

        String value = "";

        try
        {
            // Single quotes are doubled so the name stays inside the literal; for example, it's
            // becomes param_name='it''s'.
            value = queryValue("metrix_app_params", "param_value", "param_name='" + paramName.replace("'", "''") + "'");
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }

        return value;
    }

    /**
     * The query text goes to the update adapter's count, not to the query adapter.
     */
    public static int executeCount(String sqlQuery)
    {
        return DatabaseAccess.getAdapter(DbTarget.UPDATE).count(sqlQuery);
    }


    public static boolean executeStatement(String sqlQuery)
    {
        return DatabaseAccess.getAdapter(DbTarget.UPDATE).execSql(sqlQuery);
    }

    /**
     * A failure in the adapter is logged and returned as an empty string instead of propagating.
     */
    public static String queryValue(String tableName, String columnName, String whereClause)
    {
        String result;

        try
        {
            result = DatabaseAccess.getAdapter(DbTarget.QUERY).queryValue(tableName, columnName, whereClause);
        }
        catch (Exception ex)
        {
            Logger.getInstance().error(ex.getMessage());
            result = "";
        }

        return result;
    }

    /**
     * Has the same failure handling as queryValue, with orderByClause passed on to the adapter.
     */
    public static String queryValueWithArgs(String tableName, String columnName, String whereClause, String orderByClause)
    {
        String result = null;

        try
        {
            result = DatabaseAccess.getAdapter(DbTarget.QUERY).queryValue(tableName, columnName, whereClause, orderByClause);
        }
        catch (Exception ex)
        {
            Logger.getInstance().error(ex.getMessage());
            result = "";
        }

        return result;
    }

    public static ArrayList queryList(String tableName, String[] columnNames, String whereClause, String appendedClause, String filterValue)
    {
        return DatabaseAccess.getAdapter(DbTarget.QUERY).queryRows(tableName, columnNames, whereClause, appendedClause, filterValue);
    }

    /**
     * On failure the error is logged and a new empty Hashtable is returned, so this path never
     * gives null.
     */
    public static Hashtable queryHashtable(String tableName, String[] columnNames, String whereClause)
    {
        Hashtable result;

        try
        {
            result = DatabaseAccess.getAdapter(DbTarget.QUERY).queryRowMap(tableName, columnNames, whereClause);
        }
        catch (Exception e)
        {
            Logger.getInstance().error(e.getMessage());
            result = new Hashtable();
        }

        return result;
    }

    /**
     * Closes each registered adapter that is present. Because initialize stores one instance under
     * all three keys, the same object can be closed up to three times. The entries stay in the
     * settings map; only DatabaseState.initialized is cleared.
     */
    public static void shutdown()
    {

        Database adapter = (Database) AppState.SettingsValues.get("MetrixInitAdapter");

        if (adapter != null)
        {
            adapter.close();
        }

        adapter = (Database) AppState.SettingsValues.get("MetrixQueryAdapter");

        if (adapter != null)
        {
            adapter.close();
        }
        adapter = (Database) AppState.SettingsValues.get("MetrixUpdateAdapter");

        if (adapter != null)
        {
            adapter.close();
        }
        DatabaseState.initialized = false;

    }

    /**
     * The transaction helpers map onto the update adapter as follows: flushUpdates calls
     * beginTransaction, endUpdates calls setTransactionSuccessful and clearUpdates calls
     * endTransaction.
     */
    public static void flushUpdates()
    {
        DatabaseAccess.getAdapter(DbTarget.UPDATE).beginTransaction();
    }

    public static void clearUpdates()
    {
        DatabaseAccess.getAdapter(DbTarget.UPDATE).endTransaction();
    }


    public static void endUpdates()
    {
        DatabaseAccess.getAdapter(DbTarget.UPDATE).setTransactionSuccessful();
    }


    /**
     * Opens the unencrypted database first, then remembers the parameters with a null password,
     * which makes reopen choose this overload again. dbMode and storage are stored as
     * DatabaseState.systemTablesId and businessTablesId and are passed back in the same positions.
     */
    public static void initialize(Context context, int version, int dbMode, int storage)
    {
        Database database = new UnencryptedDatabase(context, version, dbMode, storage);
        database.open();
        remember(context, version, dbMode, storage, null);
        DbTarget.load(database);

        DatabaseState.updateAdapter = database;
        DatabaseState.queryAdapter = database;
        DatabaseState.initAdapter = database;
        DatabaseState.initialized = true;

        AppState.SettingsValues.put("MetrixQueryAdapter", DatabaseState.queryAdapter);
        AppState.SettingsValues.put("MetrixUpdateAdapter", DatabaseState.updateAdapter);
        AppState.SettingsValues.put("MetrixInitAdapter", DatabaseState.initAdapter);
    }


    /**
     * Follows the same sequence as initialize but with an EncryptedDatabase. Because the key is
     * remembered, a null key here makes a later reopen fall back to the unencrypted initialize.
     */
    public static void initializeWithName(Context context, int version, int dbMode, int storage, String encryptionKey)
    {
        Database database = new EncryptedDatabase(context, version, dbMode, storage, encryptionKey);
        database.open();
        remember(context, version, dbMode, storage, encryptionKey);
        DbTarget.load(database);

        DatabaseState.updateAdapter = database;
        DatabaseState.queryAdapter = database;
        DatabaseState.initAdapter = database;
        DatabaseState.initialized = true;

        AppState.SettingsValues.put("MetrixQueryAdapter", DatabaseState.queryAdapter);
        AppState.SettingsValues.put("MetrixUpdateAdapter", DatabaseState.updateAdapter);
        AppState.SettingsValues.put("MetrixInitAdapter", DatabaseState.initAdapter);
    }


    /**
     * Matches the table in upper case with its quotes doubled; tableName must not be null. Rows
     * with a null or empty default are skipped. For data_type DATE, a value X becomes XT00:00:00
     * when format is DATE and gets the fixed date prefix when format is TIME; any other format
     * keeps the stored value.
     */
    public static HashMap getCustomFieldDefaults(String tableName)
    {
        String whereClause = "table_name = '" + tableName.toUpperCase(Locale.US).replace("'", "''") + "'";
        ArrayList rows = queryRowsWhere("custom_field_attribute", new String[]{"attribute_name", "data_type", "format", "default_value"}, whereClause);

        HashMap defaults = new HashMap();

        if (rows != null)
        {
            Hashtable row;
            Iterator rowsIter = rows.iterator();

            while (rowsIter.hasNext())
            {
                row = (Hashtable) rowsIter.next();
                String value = (String) row.get("default_value");
                if (!StringUtils.isNullOrEmpty(value))
                {

                    String dataType = (String) row.get("data_type");

                    if ("DATE".equals(dataType))
                    {
                        String format = (String) row.get("format");

                        if ("DATE".equals(format))
                        {
                            value = String.format("%sT00:00:00", value);

                        }
                        else if ("TIME".equals(format))
                        {
                            value = String.format("0001-01-01T%s", value);
                        }
                    }
                    // Keys are lower-cased with Locale.US, so the result does not depend on the
                    // device locale. A later row with the same attribute name overwrites the
                    // earlier one.
                    defaults.put(((String) row.get("attribute_name")).toLowerCase(Locale.US), value);
                }
            }

        }
        return defaults;
    }

    public static ArrayList queryRowsWhere(String tableName, String[] columnNames, String whereClause)
    {
        return getAdapter(DbTarget.QUERY).queryRowsWhere(tableName, columnNames, whereClause);
    }

    /**
     * This overload always takes the encrypted path, even for a null key, unlike the four-argument
     * initialize.
     */
    public static void initialize(Context context, int version, int dbMode, int storage, String encryptionKey)
    {
        initializeWithName(context, version, dbMode, storage, encryptionKey);
    }

    /**
     * Keeps the open parameters for reopen; the password stays null on the unencrypted path.
     */
    private static void remember(Context context, int version, int systemTablesId, int businessTablesId, String password)
    {
        DatabaseState.context = context;
        DatabaseState.version = version;
        DatabaseState.systemTablesId = systemTablesId;
        DatabaseState.businessTablesId = businessTablesId;
        DatabaseState.password = password;
    }

    /**
     * Runs raw SQL with bind parameters. Only the argument count separates it from the
     * three-argument query, which takes a table and a where clause.
     */
    public static Cursor query(String sqlQuery, String[] parameters)
    {
        return rawQuery(sqlQuery, parameters);
    }

    /**
     * The first matching row of the table, with the cursor already on it.
     */
    public static Cursor rawQuery(String tableName, String[] columnNames, String whereClause)
    {
        return getAdapter(DbTarget.QUERY).queryFirstRow(tableName, columnNames, whereClause);
    }

    /**
     * Goes to the adapter's query rather than to the queryFirstRow used by the three-argument
     * rawQuery.
     */
    public static Cursor select(String tableName, String[] columnNames, String whereClause)
    {
        return query(tableName, columnNames, whereClause);
    }

    /**
     * getValue, getFieldValue, getFieldStringValue, selectValue and lookupValue all end in
     * queryValue or queryValueWithArgs, so each returns an empty string on failure.
     */
    public static String getValue(String tableName, String columnName, String whereClause)
    {
        return queryValue(tableName, columnName, whereClause);
    }

    public static String getValue(String tableName, String columnName, String whereClause, String orderByClause)
    {
        return queryValueWithArgs(tableName, columnName, whereClause, orderByClause);
    }

    public static String getFieldValue(String tableName, String columnName, String whereClause)
    {
        return queryValue(tableName, columnName, whereClause);
    }

    public static String getFieldStringValue(String tableName, String columnName, String whereClause)
    {
        return queryValue(tableName, columnName, whereClause);
    }

    public static String selectValue(String tableName, String columnName, String whereClause)
    {
        return queryValue(tableName, columnName, whereClause);
    }

    public static String lookupValue(String tableName, String columnName, String whereClause)
    {
        return queryValue(tableName, columnName, whereClause);
    }

    /**
     * selectRow and the getValues family all end in queryHashtable, so a failure gives an empty
     * table.
     */
    public static Hashtable selectRow(String tableName, String[] columnNames, String whereClause)
    {
        return queryHashtable(tableName, columnNames, whereClause);
    }

    public static Hashtable getRowValues(String tableName, String[] columnNames, String whereClause)
    {
        return queryHashtable(tableName, columnNames, whereClause);
    }

    public static Hashtable getValues(String tableName, String[] columnNames, String whereClause)
    {
        return queryHashtable(tableName, columnNames, whereClause);
    }

    public static Hashtable getFieldValues(String tableName, String[] columnNames, String whereClause)
    {
        return queryHashtable(tableName, columnNames, whereClause);
    }

    public static Hashtable getFieldStringValues(String tableName, String[] columnNames, String whereClause)
    {
        return queryHashtable(tableName, columnNames, whereClause);
    }

    /**
     * Unlike the Hashtable aliases, this list call has no catch, so adapter exceptions reach the
     * caller.
     */
    public static ArrayList getFieldStringValuesList(String tableName, String[] columnNames, String whereClause)
    {
        return queryRowsWhere(tableName, columnNames, whereClause);
    }

    /**
     * Every row the query returns, each a table of column name to value.
     */
    public static ArrayList getRecords(String sqlQuery)
    {
        return getAdapter(DbTarget.QUERY).queryRecords(sqlQuery);
    }

    /**
     * Counts use the update adapter, like executeCount; getCount and countRows are plain aliases
     * of this method.
     */
    public static int count(String tableName, String whereClause)
    {
        return DatabaseAccess.getAdapter(DbTarget.UPDATE).count(tableName, whereClause);
    }

    public static int getCount(String tableName, String whereClause)
    {
        return count(tableName, whereClause);
    }

    public static int countRows(String tableName, String whereClause)
    {
        return count(tableName, whereClause);
    }

    /**
     * Writes the values into the rows that match the where clause.
     */
    public static boolean insert(String tableName, ArrayList fields, String whereClause)
    {
        // Only the third argument separates this from the row-adding insert above; with it, the
        // call becomes updateRows.
        return updateRows(tableName, fields, whereClause);
    }

    /**
     * Reads the table catalogues again from the schema, e.g. after columns were added.
     */
    public static void refresh()
    {
        // Reloads from the update adapter, which after initialize is the same instance the
        // catalogues were first loaded from.
        DbTarget.load(getAdapter(DbTarget.UPDATE));
    }

    /**
     * reset, beginInitialization and endInitialization ignore the context and only reload the
     * catalogues.
     */
    public static void reset(Context context)
    {
        refresh();
    }

    public static void beginInitialization(Context context)
    {
        refresh();
    }

    public static void endInitialization(Context context)
    {
        refresh();
    }

    /**
     * Ignores the context and closes every adapter through shutdown.
     */
    public static void closeDatabase(Context context)
    {
        shutdown();
    }

    /**
     * Copies the closed database file aside and opens the database again.
     */
    public static void backupDatabase(Context context)
    {
        try
        {
            // The copy goes to the same name with .bak appended in the app's database directory,
            // overwriting any older backup. A missing source copies nothing.
            copyFile(context.getDatabasePath(Database.DATABASE_NAME), context.getDatabasePath(Database.DATABASE_NAME + ".bak"));
        }
        finally
        {
            // reopen runs in finally, so a new database is opened and registered with the last
            // initialize's parameters even when the copy throws.
            reopen();
        }
    }

    /**
     * Puts the copy taken by backupDatabase back in place of the closed database file and opens the
     * database again.
     */
    public static void restoreDatabase(Context context)
    {
        try
        {
            // If no backup file exists, nothing is copied and the current file is simply reopened.
            copyFile(context.getDatabasePath(Database.DATABASE_NAME + ".bak"), context.getDatabasePath(Database.DATABASE_NAME));
        }
        finally
        {
            reopen();
        }
    }

    /**
     * Copies only when source exists, replacing any target. An IOException is logged and rethrown
     * as UncheckedIOException, so it reaches the caller after the caller's finally block has run.
     */
    private static void copyFile(File source, File target)
    {
        try
        {
            if (source.exists())
            {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        catch (IOException ex)
        {
            Logger.getInstance().error(ex.getMessage());
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * A null remembered password selects the unencrypted initialize; otherwise initializeWithName
     * runs with the stored key. Both register the new instance under all three settings keys.
     */
    private static void reopen()
    {
        if (DatabaseState.password == null)
        {
            initialize(DatabaseState.context, DatabaseState.version, DatabaseState.systemTablesId, DatabaseState.businessTablesId);
        }
        else
        {
            initializeWithName(DatabaseState.context, DatabaseState.version, DatabaseState.systemTablesId, DatabaseState.businessTablesId, DatabaseState.password);
        }
    }
}
