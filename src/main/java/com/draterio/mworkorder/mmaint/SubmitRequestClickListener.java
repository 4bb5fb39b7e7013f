/*
 * Dialog button handler that saves the current material request line and shows a long toast with
 * the exception message when saving fails.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

final class SubmitRequestClickListener implements DialogInterface.OnClickListener {
	
	final WorkOrderMaterialRequest request;
	
	SubmitRequestClickListener(WorkOrderMaterialRequest request) {
		this.request = request;
	}
			  
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// Any exception from saveLine is caught and reported to the user.
			request.saveLine();
		}
		catch (Exception e) {
			// A toast needs a Context, so the message appears only when the dialog is a Dialog;
			// any other DialogInterface fails silently.
			if (dialog instanceof Dialog) {
				Toast.makeText(((Dialog) dialog).getContext(), "Saving the line failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
