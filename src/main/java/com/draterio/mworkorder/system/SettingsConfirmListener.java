/*
 * Any click posts a SettingsCompleteTask to the settings activity's UI thread, which resets the
 * local database and opens the sync monitor.
 */
package com.draterio.mworkorder.system;

import android.content.DialogInterface;

final class SettingsConfirmListener implements DialogInterface.OnClickListener {

	final ApplicationSettings settings;
		
	SettingsConfirmListener(ApplicationSettings settings) {
		this.settings = settings;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		settings.runOnUiThread(new SettingsCompleteTask(this));
	}

}
