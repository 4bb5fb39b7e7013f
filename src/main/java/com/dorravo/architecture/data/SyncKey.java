package com.dorravo.architecture.data;

import com.dorravo.architecture.core.FeatureAccess;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.SyncKeyType;
import com.dorravo.architecture.utilities.ValueLookup;

/**
 * A sync key name and value with a code computed from them at construction.
 */
public final class SyncKey {
public int code = 0;
public String name = "";
public String value = "";

public SyncKey() {
    // The empty key still gets a code, computed from two empty strings.
    this.code = FeatureAccess.generateCode("", "");
}

private SyncKey(String name, String value) {
    // The code is computed from the looked-up name, not from the name passed to create.
    this.code = FeatureAccess.generateCode(name, value);
    this.name = name;
    this.value = value;
}

public static SyncKey create(String name, String value) {
    SyncKey syncKeyInstance;

    // verify the key and value have a valid value in them
    if (StringUtils.isEmpty(name) || StringUtils.isEmpty(value)) {
        // Any empty name or value gives the empty key instead of throwing.
        syncKeyInstance = new SyncKey();
    } else {
        // read the configured sync type from the settings
        String syncType = AppState.SettingsValues.get("SYNC_TYPE").toString();

        // determine whether or not the synchronization type is not the relationship key or the message sequence
        if (syncType.compareToIgnoreCase(SyncKeyType.RELATIONSHIP_KEY.toString()) != 0
                && syncType.compareToIgnoreCase(SyncKeyType.MESSAGE_SEQUENCE.toString()) != 0) {

            // look up the key name
            String code = ValueLookup.lookup(name, value);

            // create a new instance of the class
            syncKeyInstance = new SyncKey(code, value);
        } else {
            syncKeyInstance = new SyncKey();
        }
    }
    return syncKeyInstance;
}
}
