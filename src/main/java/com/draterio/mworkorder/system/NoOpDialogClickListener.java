/*
 * Dialog button handler with no action, for buttons whose whole effect is the dialog's own
 * dismissal.
 */
package com.draterio.mworkorder.system;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	final MworkorderBaseActivity activity;
	
	NoOpDialogClickListener(MworkorderBaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// do nothing
	}
}
