package com.draterio.mworkorder.system;

import android.content.Intent;

import com.dorravo.architecture.utilities.ActivityNavigator;

final class SettingsCompleteTask implements Runnable {

	final SettingsConfirmListener confirmListener;
	
	SettingsCompleteTask(SettingsConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	public final void run() {
		
		// The local database is reset before the dialog is dismissed and the sync monitor is opened.
		ApplicationSettings.resetLocalDatabase(confirmListener.settings.mCurrentActivity);
		
		// The dialog may be absent, so it is dismissed only when present.
		if (confirmListener.settings.dialog != null) confirmListener.settings.dialog.dismiss();
		
		Intent i = ActivityNavigator.createIntent(confirmListener.settings.mCurrentActivity, SyncServiceMonitor.class);
		confirmListener.settings.mCurrentActivity.startActivity(i);
		
	}

}
