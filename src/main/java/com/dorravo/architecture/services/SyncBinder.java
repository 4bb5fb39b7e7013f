/*
 * Binder handed to clients of the sync service; it exposes the service itself and adds or removes
 * status callbacks in the service's callbackMap.
 */
package com.dorravo.architecture.services;

import android.os.Binder;

public final class SyncBinder extends Binder implements SyncStatusRegistry
{
    final MetrixIntentService service;

    public SyncBinder(MetrixIntentService service)
    {
        this.service = service;
    }

    public final MetrixIntentService getService ()
    {
        return service;
    }

    @Override
    public final void register(SyncStatusCallback cb)
    {
    	SyncCallbackEntry callbackEntry = new SyncCallbackEntry(service, cb);
        // The entry is keyed by the callback object itself, so unregister must pass that same
        // object to remove it.
        service.callbackMap.put(cb, callbackEntry);
    }

    @Override
    public final void unregister(SyncStatusCallback cb)
    {
        service.callbackMap.remove(cb);
    }
}//EOC
