package com.draterio.mworkorder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorravo.architecture.services.SyncStatusRegistry;

/**
 * Hooks Home into the bound sync service so it receives status events.
 */
final class HomeServiceConnection implements ServiceConnection {

	final Home home;

	HomeServiceConnection(Home home) {
		this.home = home;
	}

	public final void onServiceConnected(ComponentName className, IBinder iservice) {
		try {
			// The binder is cast to the registry of the bound service.
			home.service = (SyncStatusRegistry) iservice;

			// Register our listener, so we get informed about service events.
			home.service.register(home.listener);
		} catch (Throwable t) {
			// ignored
		}
	}

	public final void onServiceDisconnected(ComponentName className) {
		home.service = null;
	}
}
