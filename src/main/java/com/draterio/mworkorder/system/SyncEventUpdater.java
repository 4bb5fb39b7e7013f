/*
 * Applies one sync event to the sync monitor screen. SyncStarted and SyncEnded refresh the message
 * counts on four tabs and the connection indicator. InitializationStarted shows a busy message,
 * while InitializationEnded or InitializationFailed hides it and navigates to the initial screen.
 * Every event other than the three initialization ones, including SyncStarted and SyncEnded, is
 * also inserted at the top of the capped log list.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obtanex.comm.ErrorMessages;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.ConnectionState;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.MessageStatus;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.SyncEvent;
import com.dorravo.architecture.utilities.UserSession;

final class SyncEventUpdater implements Runnable {

	final SyncEventRelay owner;
	final SyncEvent event;
	final String message;
	
	SyncEventUpdater(SyncEventRelay owner, SyncEvent event, String message) {
		this.owner = owner;
		this.event = event;
		this.message = message;
	}
	
	public final void run() {
		if(event == SyncEvent.SyncStarted || event == SyncEvent.SyncEnded) {
			// Update message counts in tabs
			for(int i=1; i < 5; i++) {
				String where = null;
				String title = null;
				switch(i) {
				case 1:
					where = "mm_message_out.status in ('" + MessageStatus.WAITING + "', '" + MessageStatus.WAITING_PREVIOUS + "')";
					title = owner.monitor.getString(R.string.Waiting);
					break;
				case 2: 
					where = "mm_message_out.status = '" + MessageStatus.READY + "'";
					title = owner.monitor.getString(R.string.Ready);
					break;
				// Sent messages that have an error reply in mm_message_in are left out of the Sent
				// count.
				case 3: 
					where = "mm_message_out.status = '" + MessageStatus.SENT + "' and not exists (select message_id from mm_message_in where mm_message_out.message_id = mm_message_in.related_message_id and mm_message_in.status = '" + MessageStatus.ERROR + "')";
					title = owner.monitor.getString(R.string.Sent);
					break;
				default: 
					where = "mm_message_out.status = '" + MessageStatus.ERROR + "'";
					title = owner.monitor.getString(R.string.Error);
					break;
				}
				
				TextView tv = (TextView)owner.monitor.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
				// Counts the mm_message_out rows that match the where clause; with three waiting
				// messages the first tab reads as the Waiting string followed by " (3)".
				int count = DatabaseAccess.count("mm_message_out", where);
				tv.setText(title + " (" + count + ")");
			}			
			if(owner.monitor.syncManager != null) {
				ConnectionState connectionState;
				if(owner.monitor.syncManager.requestSync().isRunning()) {
					connectionState = ConnectionState.Connected;
				} else {
					connectionState = ConnectionState.Disconnected;
				}
				
				// The monitor is told only when the state differs from the shared static value,
				// which ConnectionCheckTask also writes.
				if(connectionState != SyncServiceMonitor.connectionState) {
					SyncServiceMonitor.connectionState = connectionState;
					owner.monitor.updateConnectionState(SyncServiceMonitor.connectionState);
				}
			}
		}
		if(event == SyncEvent.InitializationStarted) {
			owner.monitor.mUIHelper.showMessage(owner.monitor.getString(R.string.Initializing) + "...");
			Logger.forActivity(owner.monitor.mCurrentActivity).logInfo("Initialization, run on the child activity.");
		} else if(event == SyncEvent.InitializationEnded || event == SyncEvent.InitializationFailed) {
			owner.monitor.mUIHelper.hideMessage();

			// The initial synchronization has completed
			String username = UserSession.getInstance().userName;
			
			Activity act = owner.monitor.mCurrentActivity;
			UserSession.setUserName(username);
			
			// invalidate the mobile security cache
			MobileSecurityCache.getInstance().invalidate();
			
			Intent i = MobileConfig.getInitialIntent(owner.monitor.mCurrentActivity);
			ActivityNavigator.navigate(owner.monitor.mCurrentActivity, i);
		} else {
			int count = owner.monitor.logAdapter.getCount();
			// Keeps the log to at most 20 entries: new entries go in at index 0, so the last item
			// is the oldest, and with 20 entries that last one is removed before the insert,
			// leaving 20.
			if (count >= 20) {
				owner.monitor.logAdapter.remove(owner.monitor.logAdapter.getItem(count - 1));
			}
			
			// Error messages pass through ErrorMessages.formatError, and other events keep their
			// message as given; the time_format preference string itself is stored as the entry's
			// dateTime.
			if (event == SyncEvent.Error) {
				owner.monitor.logAdapter.insert(new SyncLogEntry(owner.monitor, event.toString(), Preferences.getPreference("time_format"), ErrorMessages.formatError(message)), 0);
			} else {
				owner.monitor.logAdapter.insert(new SyncLogEntry(owner.monitor, event.toString(), Preferences.getPreference("time_format"), message), 0);				
			}
		}
	}
	
}
