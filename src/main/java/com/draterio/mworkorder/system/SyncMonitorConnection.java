/*
 * Service connection for SyncServiceMonitor. It writes the bound service, the binder and the sync
 * manager straight into the monitor's package-private fields and registers the monitor's status
 * callback, so sync events reach the screen only while it is bound. When a sync manager is
 * available, it starts a ConnectionCheckTask on the manager returned by requestSync. A disconnect
 * unregisters the callback and clears the service field.
 */
package com.draterio.mworkorder.system;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorravo.architecture.services.SyncBinder;
import com.dorravo.architecture.services.SyncManager;
import com.dorravo.architecture.services.SyncStatusRegistry;

/**
 * Binds the monitor to the sync service and starts a connection check once the bind succeeds.
 */
final class SyncMonitorConnection implements ServiceConnection {

	final SyncServiceMonitor monitor;
	
	SyncMonitorConnection(SyncServiceMonitor monitor) {
		this.monitor = monitor;
	}
	
	public final void onServiceConnected(ComponentName name, IBinder service) {			
		try {
			// The binder must implement both SyncStatusRegistry and SyncBinder; any failure here
			// is swallowed and the monitor keeps whatever fields it had already set.
			monitor.service = (SyncStatusRegistry)service;
			// Registration comes before the SyncBinder cast, so if that cast fails the callback
			// stays registered on the service.
			monitor.service.register(monitor.statusCallback);
			monitor.syncBinder = (SyncBinder)service;
			monitor.syncManager = monitor.syncBinder.getService();
			// requestSync() is called twice, once to test for null and once to pass on, so both
			// calls must return a usable manager.
			if(monitor.syncManager != null && monitor.syncManager.requestSync() != null) {
				monitor.connectionCheckTask = new ConnectionCheckTask(monitor);
				monitor.connectionCheckTask.execute(new SyncManager[]{monitor.syncManager.requestSync()});
			}
		} catch (Throwable t) {
			return;
		}
	}

	public final void onServiceDisconnected(ComponentName name) {
		// Assumes the earlier connect assigned service; if it threw before that, this line throws
		// on null.
		monitor.service.unregister(monitor.statusCallback);
		monitor.service = null;
	}

}
