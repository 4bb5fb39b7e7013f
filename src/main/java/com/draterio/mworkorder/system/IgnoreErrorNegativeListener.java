/*
 * Dismisses the dialog on any button it is attached to; whichButton is not checked, so the same
 * action follows whichever button it is set on.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "No" button of the ignore-error dialog: closes the dialog and keeps the user on the screen.
 */
final class IgnoreErrorNegativeListener implements DialogInterface.OnClickListener
{
	final Activity activity;

	IgnoreErrorNegativeListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}
}
