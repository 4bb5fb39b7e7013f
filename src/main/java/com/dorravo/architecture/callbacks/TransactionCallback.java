package com.dorravo.architecture.callbacks;

/**
 * The screen that rows are saved for; when it is an activity, failures are shown on it.
 */
public interface TransactionCallback {
}
