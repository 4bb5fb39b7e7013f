/*
 * Handles the settings dialog buttons: the positive button saves through
 * ApplicationSettings.saveSettings, while the negative button and any other button do nothing.
 */
package com.draterio.mworkorder.system;

import android.content.DialogInterface;

final class SettingsDialogListener implements DialogInterface.OnClickListener {

	final ApplicationSettings settings;
	
	SettingsDialogListener(ApplicationSettings settings) {
		this.settings = settings;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		switch(which){
        case DialogInterface.BUTTON_POSITIVE:
        	settings.saveSettings();
            break;
            
        case DialogInterface.BUTTON_NEGATIVE:
        	// intentionally left blank
    }
	}
	
}
