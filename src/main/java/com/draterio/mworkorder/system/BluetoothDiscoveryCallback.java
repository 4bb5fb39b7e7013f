/*
 * Receives printer discovery events and hands found printers and the finish event to the UI thread
 * as tasks. Errors are shown straight away through a message display, without a UI-thread task.
 */
package com.draterio.mworkorder.system;

import com.dorravo.architecture.utilities.MessageDisplay;

final class BluetoothDiscoveryCallback implements com.zebra.android.discovery.DiscoveryHandler {
	
	final BluetoothDiscovery discovery;
	
	BluetoothDiscoveryCallback(BluetoothDiscovery discovery) {
		this.discovery = discovery;
	}

	public final void discoveryFinished() {
		discovery.runOnUiThread(new ShowDiscoveryToastTask(this));
	}

	public final void foundPrinter(com.zebra.android.discovery.DiscoveredPrinter printer) {
		discovery.runOnUiThread(new AddDiscoveredDeviceTask(this, printer));
	}

	public final void discoveryError(String message) {
		new MessageDisplay(discovery).show(message);
	}
}
