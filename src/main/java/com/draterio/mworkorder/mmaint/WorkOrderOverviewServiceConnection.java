package com.draterio.mworkorder.mmaint;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorravo.architecture.services.ServiceHelper;
import com.dorravo.architecture.services.SyncStatusRegistry;

/** 
* A service connection used by the work order overview. Once the service 
* is connected, the overview's listener is registered with it.
**/
/*package*/ final class WorkOrderOverviewServiceConnection implements ServiceConnection {
	final WorkOrderOverview overview;
	
	/*package*/WorkOrderOverviewServiceConnection(WorkOrderOverview overview) {
		this.overview = overview;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		try {
			// Any failure, including a binder that is not a SyncStatusRegistry, is swallowed,
			// leaving the listener unregistered.
			overview.service = (SyncStatusRegistry)service;
			overview.service.register(overview.listener);
		} catch (Throwable t) {
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// Losing the service falls back to the overview's own background sync thread.
		ServiceHelper.start(overview);
	}
	
}
