package com.draterio.mworkorder.system;

import com.dorravo.architecture.utilities.MessageDisplay;

/**
 * Forwards discovery events to the activity. UI updates are posted to the UI thread.
 */
final class BluetoothDiscoveryCallback implements com.b.a.b.f {
	
	final BluetoothDiscovery discovery;
	
	BluetoothDiscoveryCallback(BluetoothDiscovery discovery) {
		this.discovery = discovery;
	}

	public final void a() {
		discovery.runOnUiThread(new ShowDiscoveryToastTask(this));
	}

	public final void a(com.b.a.b.d d) {
		discovery.runOnUiThread(new AddDiscoveredDeviceTask(this, d));
	}

	/**
	 * This runs on the calling thread, so it is not posted to the UI thread.
	 */
	public final void a(String message) {
		new MessageDisplay(discovery).show(message);
	}
}
