/*
 * prepare shuts the connections down and finish refreshes them; each acts only when
 * DatabaseState.initialized is set, so calling either before initialization does nothing.
 */
package com.dorravo.architecture.database;

import android.content.Context;

/**
 * Closes the database before its file is replaced and reloads the table catalogues afterwards.
 */
public final class DatabaseMaintenance {

    public static void prepare(Context context) {
        if (DatabaseState.initialized) {
            DatabaseAccess.shutdown();
        }
    }

    public static void finish() {
        if (DatabaseState.initialized) {
            DatabaseAccess.refresh();
        }
    }
}
