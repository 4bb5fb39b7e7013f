/*
 * Background task that loads the outgoing queue. It sends location update messages, then repeats
 * put-on-hold and release-hold actions on the chosen work order, using the counts and order number
 * held by the owning OutQueueLoadTest. Status text reaches the UI through small runnables posted
 * with runOnUiThread, which share statusView, actionButton and statusLog with this task. The
 * result is Connected when every call completes, and Unknown when any exception stops the run.
 */
package com.draterio.mworkorder.test;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.TextView;

import com.obtanex.cloud.client.PerformMessage;
import com.draterio.mworkorder.mmaint.SeparateWorkOrderActions;
import com.dorravo.architecture.utilities.ConnectionState;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.Preferences;

import java.text.DecimalFormat;

public final class LoadTestTask extends AsyncTask<LoadTestListener, String, ConnectionState> {

	final OutQueueLoadTest owner;
	TextView statusView;
	Button actionButton;
	/**
	 * Text kept up to the last Started or Finished marker. Each progress line is shown after it
	 * and replaces the previous one instead of piling up.
	 */
	String statusLog = "";
	
	public LoadTestTask(OutQueueLoadTest owner, TextView statusView, Button actionButton) {
		this.owner = owner;
		this.statusView = statusView;
		this.actionButton = actionButton;
	}

	private ConnectionState runLoadTest() {
		ConnectionState connectionState;
		
		try {

			//generate location update calls
			int numLocChange = owner.locationCount;
			// The bound is inclusive, so a count of 3 sends four messages, numbered 0 to 3.
			for (int i = 0; i <= numLocChange; i++) {
				
				new DecimalFormat();
				PerformMessage message = new PerformMessage("SaveMobileDeviceLocation");

				message.fields.put("location", i + " : " + i);
				message.fields.put("read_date", Preferences.getCurrentDateTime("date_time_format_with_seconds", true));
				message.fields.put("info", "LOAD TEST" + i);
				
				message.send();
				
				try {
					// Pauses 10 ms between sends; an interrupt is ignored and the loop carries on.
					Thread.sleep(10L);
				} catch (InterruptedException interruptedexception) {
					
				}
				
				publishStatus("Executing Location Update " + i);

			}
			
			//generate status update calls
			int numOfStatusChange = owner.stateCount;
			
			for (int i = 0; i <= numOfStatusChange; i++) {
				// Each pass sends a hold with a numbered reason and then a release for the same
				// order; it also runs count plus one times.
				SeparateWorkOrderActions.putOnHold(owner, owner.selectedWo, "Lunch", "Bulk Change: " + i);
				SeparateWorkOrderActions.releaseHold(owner, owner.selectedWo);
				
				publishStatus("Executing WO State Update " + i);
				
				try {
					Thread.sleep(10L);
				} catch (InterruptedException interruptedexception) {
					
				}
			} 
			
			connectionState = ConnectionState.Connected;
		} catch (Exception e) {		
			// only exceptions that carry a message are logged
			if(e.getMessage() == null) 
				connectionState = ConnectionState.Unknown;
			else {
				Logger.getInstance().debug(e.getMessage()); 									
				connectionState = ConnectionState.Unknown;		
			}
		}
		
		return connectionState;
	}
	
	/**
	 * Called from the background thread. It calls super.onProgressUpdate directly instead of
	 * publishProgress, so display happens only through the posted ProgressRunnable; values must
	 * hold at least one element, and only the first is shown.
	 */
	private void publishStatus(String ...values) {
		String message = values[0];
		super.onProgressUpdate(values);
		owner.runOnUiThread(new ProgressRunnable(this, message));
	}
	
	@Override
	protected final ConnectionState doInBackground(LoadTestListener... args) {
		return runLoadTest();
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected final void onPostExecute(ConnectionState result) {
		super.onPostExecute(result);
		owner.runOnUiThread(new FinishedRunnable(this));
		// Once this flag is set, the next valid click on the button opens the sync monitor instead
		// of starting a new run.
		owner.loadFinished = true;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		owner.runOnUiThread(new StartedRunnable(this));
	}

	@Override
	protected final void onProgressUpdate(String... values) {
		publishStatus(values);
	}
}
