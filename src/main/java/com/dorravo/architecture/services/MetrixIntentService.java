/*
 * Handles each start intent on IntentService's worker thread, one at a time, by asking a single
 * lazily created sync manager for a sync pass. The callback map is created with the service and
 * shared with that manager, so entries added before the first sync are still seen by it.
 */
package com.dorravo.architecture.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.dorravo.architecture.utilities.SettingsHelper;
import com.obtanex.cloud.client.MessageSyncTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sync service: runs a sync pass for each start request and lets bound clients register for sync events.
 */
public class MetrixIntentService extends IntentService
{
    final Map callbackMap = new ConcurrentHashMap();
    private final SyncBinder binder = new SyncBinder(this);
    private SyncManager syncManager;

    public MetrixIntentService()
    {
        super("MetrixIntentService");
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        requestSync().requestSync();
    }

    /**
     * Synchronized so that concurrent callers create only one manager; count is set again from
     * SettingsHelper.getDeviceId on every call.
     */
    public final synchronized SyncManager requestSync()
    {
        if (syncManager == null)
        {
            syncManager = new MessageSyncTask(this);
            syncManager.callbacks = callbackMap;
        }
        syncManager.count = SettingsHelper.getDeviceId(this);
        return syncManager;
    }
}//EOC
