/*
 * Copies stored sync settings into AppState.SettingsValues; initializeSync loads them and switches
 * the sync process on, and resetSync switches it off.
 */
package com.dorravo.architecture.database;

import android.content.Context;

import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.SettingsHelper;

/**
 * Puts the sync state the sync service reads into AppState.
 */
public final class SyncConfig {

    /** Enables the sync process with the stored initialization state and sync type. */
    public static void initializeSync(Context context) {
        // parseBoolean gives false for a missing value or for anything other than "true", in any
        // case.
        AppState.SettingsValues.put("INIT_STARTED", Boolean.parseBoolean(SettingsHelper.getValue(context, "INIT_STARTED")));
        String syncType = SettingsHelper.getSyncType(context);
        // With no stored type, any SYNC_TYPE already in AppState is left as it was.
        if (syncType != null) {
            AppState.SettingsValues.put("SYNC_TYPE", syncType);
        }
        // Set last, after the other values are in place.
        AppState.SettingsValues.put("EnableSyncProcess", true);
    }

    /** The sync type the server configured under the given application parameter. */
    public static String getSyncType(String paramName) {
        return DatabaseAccess.getAppParam(paramName);
    }

    /** Stops the sync process and forgets the last initialization error. */
    public static void resetSync() {
        AppState.SettingsValues.put("EnableSyncProcess", false);
        AppState.SettingsValues.remove("INIT_ERROR");
    }
}
