/*
 * Shows a long toast over the given activity; runOnUiThread posts it when called from another
 * thread and runs it at once on the main thread.
 */
package com.dorravo.architecture.utilities;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short message over an activity, from any thread.
 */
public class MessageDisplay {
	private final Activity activity;

	public MessageDisplay(Activity activity) {
		this.activity = activity;
	}

	public void show(final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
