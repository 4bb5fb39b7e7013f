/*
 * Click handler that opens the SyncServiceMonitor screen from the owning activity, building the
 * intent with ActivityNavigator.createIntent.
 */
package com.draterio.mworkorder.system;

import android.content.Intent;
import android.view.View;

import com.dorravo.architecture.utilities.ActivityNavigator;

final class SyncMonitorClickListener implements View.OnClickListener
{
	final MworkorderBaseActivity activity;
	
	SyncMonitorClickListener(MworkorderBaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent _navigationIntent = ActivityNavigator.createIntent(activity, SyncServiceMonitor.class);
		activity.startActivity(_navigationIntent);
	}
}
