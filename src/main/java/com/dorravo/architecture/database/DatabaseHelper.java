/*
 * Opens the database file through SQLCipher's open helper. onCreate runs the schema statements
 * when the file has no schema yet. onUpgrade runs when the given version is higher than the stored
 * one; it drops every table and view and then calls onCreate, so local rows are lost on an
 * upgrade.
 */
package com.dorravo.architecture.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opens the encrypted database file and builds its schema from the system and business table
 * arrays; a new version drops every table and view and builds the schema again.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;
    private final int systemTablesId;
    private final int businessTablesId;

    public DatabaseHelper(Context context, int version, int systemTablesId, int businessTablesId) {
        // null keeps the default cursor factory.
        super(context, Database.DATABASE_NAME, null, version);
        this.context = context;
        this.systemTablesId = systemTablesId;
        this.businessTablesId = businessTablesId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : Database.loadSchema(context, systemTablesId, businessTablesId)) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String drop : Database.dropStatements(db.rawQuery(Database.SCHEMA_OBJECTS, null))) {
            db.execSQL(drop);
        }
        // Rebuilds from the same arrays that a fresh install uses.
        onCreate(db);
    }
}
