package com.obtanex.mobile.jsf.record;

/**
 * Access to a record field.
 */

public interface RecordAccess {
    /**
     * Whether the accessed record field holds content.
     */
    boolean hasContent();

    DataField getRecord();
}
