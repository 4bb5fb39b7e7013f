/*
 * Plain holder whose public fields screens fill and read; it has no behaviour of its own.
 */
package com.dorravo.architecture.data;

import java.util.HashMap;

/**
 * The record a screen works on, passed between screens: its table, key values and texts.
 */
public final class SessionData {
    /** Session Data Properties */
    public String displayName, title, tableName, errorMessage;
    /**
     * Created empty, so callers can add keys without checking for null.
     */
    public HashMap<String, String> keyValues = new HashMap<String, String>();
}
