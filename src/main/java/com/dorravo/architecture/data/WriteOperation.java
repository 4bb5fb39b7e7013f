/*
 * Lists four write kinds: Insert, Update, Delete and InsertUpdate.
 */
package com.dorravo.architecture.data;

public enum WriteOperation {
    Insert,
    Update,
    Delete,
    InsertUpdate
}
