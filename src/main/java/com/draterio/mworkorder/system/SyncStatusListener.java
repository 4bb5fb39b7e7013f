/*
 * Receives sync status callbacks and forwards each status and message, through SyncStatusRunnable,
 * to the activity's onNewSyncStatus on the UI thread.
 */
package com.draterio.mworkorder.system;

import com.dorravo.architecture.services.SyncStatusCallback;
import com.dorravo.architecture.utilities.SyncEvent;

final class SyncStatusListener implements SyncStatusCallback
{
	final MworkorderBaseActivity owner;
	
	SyncStatusListener(MworkorderBaseActivity owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onSyncStatus(final SyncEvent status, final String message)
	{
		// runOnUiThread runs the runnable at once when already on the UI thread and queues it
		// otherwise.
		owner.runOnUiThread(new SyncStatusRunnable(this, status, message));
	}
}
