/*
 * Receives the binding made by BaseApplication; when the service connects, its binder is treated
 * as a SyncStatusRegistry and the listener is handed to it.
 */
package com.dorravo.architecture.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorravo.architecture.services.SyncStatusCallback;
import com.dorravo.architecture.services.SyncStatusRegistry;

/**
 * Registers the application's sync listener with the sync service once it is bound.
 */
final class ServiceListenerConnection implements ServiceConnection
{
    final SyncStatusCallback listener;
    SyncStatusRegistry registry;

    ServiceListenerConnection(SyncStatusCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // The service's binder must implement SyncStatusRegistry or this cast throws
        // ClassCastException; each new connection registers the same listener again.
        registry = (SyncStatusRegistry) service;
        registry.register(listener);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        registry = null;
    }
}//EOC
