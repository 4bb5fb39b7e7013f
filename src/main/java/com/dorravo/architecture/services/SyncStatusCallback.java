package com.dorravo.architecture.services;

import com.dorravo.architecture.utilities.SyncEvent;

/**
 * Callback from the sync service, receiving each sync event with its status message
 */
public interface SyncStatusCallback {
   /**
    * Called once per event for every registered callback; message is never null, an empty string
    * when no status text was given.
    */
   public void onSyncStatus(SyncEvent event, String message);
 }//EOI
