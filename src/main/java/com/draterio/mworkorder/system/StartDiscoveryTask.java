package com.draterio.mworkorder.system;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.os.Looper;

/**
 * Starts discovery from a worker thread. A Looper is prepared so the callbacks can be created
 * there, and it is quit when done.
 */
final class StartDiscoveryTask implements Runnable {
	final BluetoothDiscovery discovery;
	
	StartDiscoveryTask(BluetoothDiscovery discovery) {
		this.discovery = discovery;
	}

	@Override
	public final void run() {
		Looper.prepare();
		try {
			// Radio problems are reported through the callback instead of being thrown.
			com.b.a.b.f handler = BluetoothDiscovery.discoveryCallback;
			BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
			if (defaultAdapter == null) {
				handler.a("No bluetooth radio found");
			} else if (!defaultAdapter.isEnabled()) {
				handler.a("Bluetooth radio is currently disabled");
			} else {
				if (defaultAdapter.isDiscovering()) {
					// A discovery already in progress is cancelled so that it restarts cleanly.
					defaultAdapter.cancelDiscovery();
				}
				// register receivers for found devices, discovery end and adapter state changes
				com.b.a.b.a_2 discoverer = new com.b.a.b.a_2(discovery.getApplicationContext(), handler);
				discoverer.c = new com.b.a.b.c(discoverer, (byte) 0);
				discoverer.d = new com.b.a.b.b(discoverer, (byte) 0);
				IntentFilter foundFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
				IntentFilter finishedFilter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
				IntentFilter stateFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
				discoverer.a.registerReceiver(discoverer.c, foundFilter);
				discoverer.a.registerReceiver(discoverer.c, finishedFilter);
				discoverer.a.registerReceiver(discoverer.d, stateFilter);
				BluetoothAdapter.getDefaultAdapter().startDiscovery();
			}
		}
		finally {
			// quit runs even when an exception occurs, so the Looper prepared on this thread does
			// not keep it alive.
			Looper.myLooper().quit();
		}
	}
}
