/*
 * Links the owning activity to the sync service. On connect it stores the binder as a status
 * registry, registers the activity's listener and keeps the service object; on disconnect it drops
 * the stored binder.
 */
package com.draterio.mworkorder.system;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorravo.architecture.services.SyncBinder;
import com.dorravo.architecture.services.SyncStatusRegistry;

/**
	 * This ServiceConnection is used to bind to the SyncService
	 */
final class SyncServiceConnection implements ServiceConnection
{
	final MworkorderBaseActivity owner;
	
	SyncServiceConnection(MworkorderBaseActivity owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		try
		{
			owner.service = (SyncStatusRegistry) service;
			// Any Throwable from the casts or the registration is swallowed. If the SyncBinder
			// cast fails after registration, service stays set and mSyncService stays unset.
			owner.service.register(owner.listener);
			
			owner.mSyncService = ((SyncBinder) service).getService();
		}
		catch (Throwable e)
		{
		}
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		// Only service is cleared here; mSyncService keeps its reference.
		owner.service = null;
	}
}
