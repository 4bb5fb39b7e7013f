package com.draterio.mworkorder.system;

import java.util.HashMap;

/**
 * Adds one found device as a row and refreshes the list. It must run on the UI thread, because it
 * changes the adapter's data.
 */
final class AddDiscoveredDeviceTask implements Runnable {
	final BluetoothDiscoveryCallback owner;
	final com.b.a.b.d device;
	
	AddDiscoveredDeviceTask(BluetoothDiscoveryCallback callback, com.b.a.b.d device) {
		this.owner = callback;
		this.device = device;
	}
	
	public final void run() {
		// This cast throws if the device passed in is not this subtype.
		com.b.a.b.e blueDevice = (com.b.a.b.e)device;
		HashMap<String, String> discoveredDevice = new HashMap<String, String>();
		discoveredDevice.put(owner.discovery.columnNames[0], blueDevice.a);
		discoveredDevice.put(owner.discovery.columnNames[1], blueDevice.b);
		
		owner.discovery.devices.add(discoveredDevice);
		owner.discovery.resultsAdapter.notifyDataSetChanged();
	}
}
