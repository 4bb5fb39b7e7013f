/*
 * Dialog button handler that holds a material request and does nothing on click, so any closing is
 * left to the dialog.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class CancelRequestClickListener implements DialogInterface.OnClickListener {
	
	final WorkOrderMaterialRequest request;
	
	CancelRequestClickListener(WorkOrderMaterialRequest request) {
		this.request = request;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// no op
	}
}
