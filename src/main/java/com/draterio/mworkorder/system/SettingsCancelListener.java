/*
 * Dialog click handler that does nothing on any button; the settings reference is stored but not
 * used here.
 */
package com.draterio.mworkorder.system;

import android.content.DialogInterface;

final class SettingsCancelListener implements DialogInterface.OnClickListener {

	final ApplicationSettings settings;
		
	SettingsCancelListener(ApplicationSettings settings) {
		this.settings = settings;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// intentionally left blank
	}
	
}
