/*
 * Click handler that starts ApplicationSettings from the owning activity, the same target
 * SettingsClickListener and SettingsLinkClickListener open.
 */
package com.draterio.mworkorder.system;

import android.content.Intent;
import android.view.View;

import com.dorravo.architecture.utilities.ActivityNavigator;

final class SettingsItemClickListener implements View.OnClickListener
{
	final MworkorderBaseActivity activity;
	
	SettingsItemClickListener(MworkorderBaseActivity activity)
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
