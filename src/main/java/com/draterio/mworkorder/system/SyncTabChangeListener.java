/*
 * Responds to a tab change by showing the matching message list on the monitor, then resets all
 * four tab indicators with their labels, stored counts and icons.
 */
package com.draterio.mworkorder.system;

import android.content.res.Resources;
import android.widget.TabHost;

import com.draterio.mworkorder.R;

final class SyncTabChangeListener implements TabHost.OnTabChangeListener {

	final SyncServiceMonitor monitor;
	
	SyncTabChangeListener(SyncServiceMonitor monitor) {
		this.monitor = monitor;
	}
	
	public final void onTabChanged(String tabId) {
		// The current tab is matched by whether its tag contains the localized Waiting, Ready,
		// Sent or Error string, checked in that order; a tag that matches none of them calls no
		// show method, and tabId is not used.
		if (monitor.tabHost.getCurrentTabTag().contains(monitor.getString(R.string.Waiting)))
			monitor.showWaiting();
		else if (monitor.tabHost.getCurrentTabTag().contains(monitor.getString(R.string.Ready)))
			monitor.showReady();
		else if (monitor.tabHost.getCurrentTabTag().contains(monitor.getString(R.string.Sent)))
			monitor.showSent();
		else if (monitor.tabHost.getCurrentTabTag().contains(monitor.getString(R.string.Error)))
			monitor.showError();
		Resources r = monitor.getResources();
		monitor.waitingTab.setIndicator(monitor.getString(R.string.Waiting) +" ("+monitor.waitingCount+")", r.getDrawable(R.drawable.tab_waiting));
		monitor.readyTab.setIndicator(monitor.getString(R.string.Ready) +" ("+monitor.readyCount+")", r.getDrawable(R.drawable.tab_ready));
		monitor.sentTab.setIndicator(monitor.getString(R.string.Sent) +" ("+monitor.sentCount+")", r.getDrawable(R.drawable.tab_sent));
		monitor.errorTab.setIndicator(monitor.getString(R.string.Error) +" ("+monitor.errorCount+")", r.getDrawable(R.drawable.tab_error));
	}
	
}
