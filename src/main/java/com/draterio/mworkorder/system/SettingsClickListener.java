/*
 * Click handler that opens ApplicationSettings from the owning activity, with the same effect as
 * SettingsItemClickListener and SettingsLinkClickListener.
 */
package com.draterio.mworkorder.system;

import android.content.Intent;
import android.view.View;

import com.dorravo.architecture.utilities.ActivityNavigator;

final class SettingsClickListener implements View.OnClickListener
{
	final MworkorderBaseActivity activity;
	
	SettingsClickListener(MworkorderBaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent _navigationIntent = ActivityNavigator.createIntent(activity, ApplicationSettings.class);
		activity.startActivity(_navigationIntent);
	}
}
