/*
 * Dialog button handler that opens targetClass from the stored activity when pressed. If
 * forceRestart is set it goes through ActivityNavigator.restartActivity; otherwise it calls
 * startActivity directly.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorravo.architecture.utilities.ActivityNavigator;

final class ActivityLaunchDialogListener implements DialogInterface.OnClickListener
{
	final MworkorderBaseActivity owner;
	final Class targetClass;
	final boolean forceRestart;
	final Activity activity;
	
	ActivityLaunchDialogListener(MworkorderBaseActivity owner, Class targetClass, boolean forceRestart, Activity activity)
	{
		this.owner = owner;
		this.targetClass = targetClass;
		this.forceRestart = forceRestart;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// With a null targetClass the press has no effect beyond the dialog's own handling.
		if (targetClass != null)
		{
			if (forceRestart)
			{
				// Both branches build the same intent; they differ only in how it is launched.
				Intent _restartIntent = ActivityNavigator.createIntent(activity, targetClass);
				ActivityNavigator.restartActivity(activity, _restartIntent);
			}
			else
			{
				Intent _restartIntent = ActivityNavigator.createIntent(activity, targetClass);
				activity.startActivity(_restartIntent);
			}
		}
	}
}
