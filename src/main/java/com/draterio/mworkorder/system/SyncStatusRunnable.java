/*
 * Carries one sync status and message to the UI thread and hands them to the activity that owns
 * the SyncStatusListener.
 */
package com.draterio.mworkorder.system;

import com.dorravo.architecture.utilities.SyncEvent;

final class SyncStatusRunnable implements Runnable
{
	final SyncStatusListener owner;
	final SyncEvent status;
	final String message;
	
	SyncStatusRunnable(SyncStatusListener owner, SyncEvent status, String message)
	{
		this.owner = owner;
		this.status = status;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		owner.owner.onNewSyncStatus(status, message);
	}
}
