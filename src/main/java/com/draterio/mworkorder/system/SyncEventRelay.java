/*
 * Forwards each sync status callback to a SyncEventUpdater run through the monitor's
 * runOnUiThread, so the view changes it makes happen on the UI thread.
 */
package com.draterio.mworkorder.system;

import com.dorravo.architecture.services.SyncStatusCallback;
import com.dorravo.architecture.utilities.SyncEvent;

final class SyncEventRelay implements SyncStatusCallback {

	final SyncServiceMonitor monitor;
	
	SyncEventRelay(SyncServiceMonitor monitor) {
		this.monitor = monitor;
	}
	
	@Override
	public final void onSyncStatus(SyncEvent event, String message) {
		SyncEventUpdater updater = new SyncEventUpdater(this, event, message);
		monitor.runOnUiThread(updater);
	}
	
}
