/*
 * Static fields shared across the package; initialized is the flag DatabaseMaintenance checks
 * before shutting down or refreshing.
 */
package com.dorravo.architecture.database;

import android.content.Context;

/**
 * The open database connections and the arguments they were opened with.
 */
final class DatabaseState {
    static Database initAdapter;
    static Database queryAdapter;
    static Database updateAdapter;
    static boolean initialized;

    static Context context;
    static int version;
    static int systemTablesId;
    static int businessTablesId;
    static String password;
}
