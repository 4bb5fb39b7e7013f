/*
 * Starts Bluetooth printer discovery on its own thread. Adapter problems go to the shared
 * discovery handler as errors. Otherwise it cancels any discovery in progress, registers the
 * discoverer's receivers and starts a new discovery; found printers and the finish event then
 * reach the handler.
 */
package com.draterio.mworkorder.system;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.os.Looper;

final class StartDiscoveryTask implements Runnable {
	final BluetoothDiscovery discovery;
	
	StartDiscoveryTask(BluetoothDiscovery discovery) {
		this.discovery = discovery;
	}

	@Override
	public final void run() {
		// Looper.prepare throws if this thread already has a looper, so the task needs a fresh
		// thread each run.
		Looper.prepare();
		try {
			com.zebra.android.discovery.DiscoveryHandler handler = BluetoothDiscovery.discoveryCallback;
			BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
			// A null default adapter means the device has no Bluetooth radio.
			if (defaultAdapter == null) {
				handler.discoveryError("No bluetooth radio found");
			} else if (!defaultAdapter.isEnabled()) {
				handler.discoveryError("Bluetooth radio is currently disabled");
			} else {
				// Any discovery already running is cancelled before a new one starts.
				if (defaultAdapter.isDiscovering()) {
					defaultAdapter.cancelDiscovery();
				}
				// register receivers for found devices, discovery end and adapter state changes
				com.zebra.android.discovery.BluetoothDiscoverer discoverer = new com.zebra.android.discovery.BluetoothDiscoverer(discovery.getApplicationContext(), handler);
				discoverer.discoveryReceiver = new com.zebra.android.discovery.DiscoveryReceiver(discoverer, (byte) 0);
				discoverer.radioStateReceiver = new com.zebra.android.discovery.RadioStateReceiver(discoverer, (byte) 0);
				IntentFilter foundFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
				IntentFilter finishedFilter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
				IntentFilter stateFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
				discoverer.context.registerReceiver(discoverer.discoveryReceiver, foundFilter);
				// One receiver handles both found-device and discovery-finished broadcasts;
				// adapter state changes go to a separate receiver.
				discoverer.context.registerReceiver(discoverer.discoveryReceiver, finishedFilter);
				discoverer.context.registerReceiver(discoverer.radioStateReceiver, stateFilter);
				BluetoothAdapter.getDefaultAdapter().startDiscovery();
			}
		}
		finally {
			// Quits the looper prepared above, including when an adapter check fails.
			Looper.myLooper().quit();
		}
	}
}
