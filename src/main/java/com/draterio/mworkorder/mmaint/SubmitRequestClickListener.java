package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

/**
 * Positive button of the submit dialog; it saves the line.
 */
final class SubmitRequestClickListener implements DialogInterface.OnClickListener {
	
	final WorkOrderMaterialRequest request;
	
	SubmitRequestClickListener(WorkOrderMaterialRequest request) {
		this.request = request;
	}
			  
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// Any exception from saveLine is caught and discarded, so the user sees no error.
			request.saveLine();
		}
		catch (Exception e) {
		}
	}
}
