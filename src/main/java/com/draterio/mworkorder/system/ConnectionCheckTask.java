/*
 * Checks the sync connection off the UI thread and reports the result to the monitor.
 * doInBackground hands its arguments to checkConnection, which uses only the first SyncManager,
 * writes the shared static SyncServiceMonitor.connectionState and returns that state;
 * onPostExecute then passes it to monitor.updateConnectionState on the UI thread.
 */
package com.draterio.mworkorder.system;

import android.os.AsyncTask;

import com.dorravo.architecture.services.SyncManager;
import com.dorravo.architecture.utilities.ConnectionState;
import com.dorravo.architecture.utilities.Logger;

public final class ConnectionCheckTask extends AsyncTask {

	final SyncServiceMonitor monitor;
	
	public ConnectionCheckTask(SyncServiceMonitor monitor) {
		this.monitor = monitor;
	}
	
	/**
	 * Returns Unknown, leaving the shared state as it was, when a sync is already in progress or
	 * when the isRunning check throws.
	 */
	private static ConnectionState checkConnection(SyncManager... syncManager) {
		if(!syncManager[0].isSyncing()) {
			syncManager[0].runSyncLoop();
			try  {				
				if(syncManager[0].isRunning()) {					
					SyncServiceMonitor.connectionState = ConnectionState.Connected;
					return ConnectionState.Connected;
				} else {
					SyncServiceMonitor.connectionState = ConnectionState.Disconnected;
					return ConnectionState.Disconnected;
				}
			} catch (Exception e) {
				if(e.getMessage() != null) {
					Logger.getInstance().logError(e.getMessage());
				}
			}			
		}
		return ConnectionState.Unknown;
	}
	
	protected final Object doInBackground(Object... c) {
		return checkConnection((SyncManager[])c);
	}
	
	protected final void onCancelled() {
		super.onCancelled();
	}
	
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		ConnectionState connectionState = (ConnectionState)result;
        monitor.updateConnectionState(connectionState);
	}
	
	protected final void onPreExecute() {
		super.onPreExecute();
	}
	
	protected final void onProgressUpdate(Object... values) {
		super.onProgressUpdate((Integer[])values);
	}
}
