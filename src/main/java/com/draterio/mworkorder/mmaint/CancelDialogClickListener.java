/*
 * Dialog button handler that holds a requisition list and does nothing on click, so any closing is
 * left to the dialog.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {

	final WorkOrderMaterialReqList list;
	
	CancelDialogClickListener(WorkOrderMaterialReqList list) {
		this.list = list;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// no op
	}
}
