/*
 * Handles the OK button of WorkOrderBaseActivity.showMessageDialog. It dismisses the dialog, then
 * either finishes the activity or opens the work order overview, depending on the flag given when
 * it was created.
 */
package com.draterio.mworkorder.system;

import android.content.DialogInterface;

final class WorkOrderDialogClickListener implements DialogInterface.OnClickListener {

	
	final WorkOrderBaseActivity activity;
	final boolean finishOnClose;
	
	WorkOrderDialogClickListener(WorkOrderBaseActivity activity, boolean finishOnClose) {
		this.activity = activity;
		this.finishOnClose = finishOnClose;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (finishOnClose) {
			activity.finish();
		} else {
			activity.gotToActivityWoOverview();
		}
	}

}
