/*
 * Runs on the UI thread when discovery ends. It shows a short toast built from the found-device
 * count and hides the progress spinner.
 */
package com.draterio.mworkorder.system;

import android.widget.Toast;

import com.draterio.mworkorder.R;

final class ShowDiscoveryToastTask implements Runnable {
	
	final BluetoothDiscoveryCallback owner;
	
	ShowDiscoveryToastTask(BluetoothDiscoveryCallback onwer) {
		this.owner = onwer;
	}

	public final void run() {
		Toast.makeText(owner.discovery, 
				owner.discovery.getString(R.string.BluetoothMessage, owner.discovery.devices.size()), 
				Toast.LENGTH_SHORT).show();
		owner.discovery.setProgressBarIndeterminateVisibility(false);
	}
}
