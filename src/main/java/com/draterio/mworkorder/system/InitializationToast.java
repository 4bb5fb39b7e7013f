/*
 * Runnable that shows a long toast on the listener's activity saying whether initialization
 * finished or failed; any other sync event shows nothing.
 */
package com.draterio.mworkorder.system;

import android.widget.Toast;

import com.dorravo.architecture.utilities.SyncEvent;

final class InitializationToast implements Runnable {

	final ActivateDeviceListener holder;
	final SyncEvent event;
	
	InitializationToast(ActivateDeviceListener holder, SyncEvent event) {
		this.holder = holder;
		this.event = event;
	}
	
	public final void run() {
		// Duration 1 equals Toast.LENGTH_LONG.
		if(event == SyncEvent.InitializationEnded)
			Toast.makeText(holder.activity, "Initialization finished!", 1).show();
		else if(event == SyncEvent.InitializationFailed)
			Toast.makeText(holder.activity, "Initialization failed!", 1).show();
	}
	
}
