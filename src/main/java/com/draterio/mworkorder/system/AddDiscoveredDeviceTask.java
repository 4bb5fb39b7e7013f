/*
 * Runs on the UI thread for each printer the discovery callback reports. It turns the printer into
 * a two-entry row, keyed by the screen's column names, appends it to the shared device list and
 * refreshes the list.
 */
package com.draterio.mworkorder.system;

import java.util.HashMap;

final class AddDiscoveredDeviceTask implements Runnable {
	final BluetoothDiscoveryCallback owner;
	final com.zebra.android.discovery.DiscoveredPrinter device;
	
	AddDiscoveredDeviceTask(BluetoothDiscoveryCallback callback, com.zebra.android.discovery.DiscoveredPrinter device) {
		this.owner = callback;
		this.device = device;
	}
	
	public final void run() {
		// The cast throws ClassCastException for any printer that is not a Bluetooth printer.
		com.zebra.android.discovery.DiscoveredPrinterBluetooth blueDevice = (com.zebra.android.discovery.DiscoveredPrinterBluetooth)device;
		HashMap<String, String> discoveredDevice = new HashMap<String, String>();
		discoveredDevice.put(owner.discovery.columnNames[0], blueDevice.address);
		discoveredDevice.put(owner.discovery.columnNames[1], blueDevice.friendlyName);
		
		owner.discovery.devices.add(discoveredDevice);
		// The refresh must follow the add, or the list keeps showing the old rows.
		owner.discovery.resultsAdapter.notifyDataSetChanged();
	}
}
