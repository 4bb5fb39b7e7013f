/*
 * Stores the long-pressed row's position in the monitor's selectedPosition and returns false, so
 * the long click is not consumed.
 */
package com.draterio.mworkorder.system;

import android.view.View;
import android.widget.AdapterView;

final class SyncListLongClickListener implements AdapterView.OnItemLongClickListener {

	final SyncServiceMonitor monitor;
		
	SyncListLongClickListener(SyncServiceMonitor monitor) {
		this.monitor = monitor;
	}
	
	public final boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
		monitor.selectedPosition =  position;
		return false;
	}

}
