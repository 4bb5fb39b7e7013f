/*
 * Caches one log row's view and its three TextViews, which start null and are filled in lazily by
 * SyncLogAdapter.getView.
 */
package com.draterio.mworkorder.system;

import android.view.View;
import android.widget.TextView;

final class SyncLogViewHolder {

	final SyncServiceMonitor monitor;
	TextView dataTypeView;
	TextView dateTimeView;
	TextView messageView;
	View view;
	
	SyncLogViewHolder(SyncServiceMonitor monitor, View item) {
		this.monitor = monitor;
		this.dataTypeView = null;
		this.dateTimeView = null;
		this.messageView = null;
		this.view = null;
		this.view = item;
	}
	
}
