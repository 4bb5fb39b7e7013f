/*
 * Dialog button callback that cancels whichever dialog sent the click and ignores which button was
 * pressed; the list reference is only stored.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

/**
 * Cancel answer of the tool and facility modify dialog: closes the dialog.
 */
final class CancelModifyListener implements DialogInterface.OnClickListener {

	final WorkOrderToolsAndFacilitiesList list;

	CancelModifyListener(WorkOrderToolsAndFacilitiesList toolsList) {
		list = toolsList;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// cancel() also runs any cancel listener registered on the dialog before dismissing it.
		dialog.cancel();
	}
}
