/*
 * Refreshes the sync interval warning whenever a spinner item is chosen.
 */
package com.draterio.mworkorder.system;

import android.view.View;
import android.widget.AdapterView;

import com.dorravo.architecture.services2.ViewBinder;

final class SettingsSpinnerListener implements AdapterView.OnItemSelectedListener {

	final ApplicationSettings settings;
	
	SettingsSpinnerListener(ApplicationSettings settings) {
		this.settings = settings;
	}
	
	public final void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
		// Reads the interval back from the spinner instead of using pos; any exception is
		// swallowed, which leaves the warning unchanged.
		try {
			
			Integer iItemNumber = Integer.valueOf(ViewBinder.getIntValue(settings.syncIntervalSpinner));
			settings.updateSyncIntervalWarning(iItemNumber);
		
		} catch (NumberFormatException nfe) {
		} catch (Exception ex) {
		}		
	}

	public final void onNothingSelected(AdapterView<?> arg0) {}
	
}
