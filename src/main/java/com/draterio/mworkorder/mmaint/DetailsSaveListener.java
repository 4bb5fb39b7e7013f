package com.draterio.mworkorder.mmaint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Positive button of the details save prompt.
 */
final class DetailsSaveListener implements DialogInterface.OnClickListener {
	final SeparateWorkOrderDetails details;
	
	DetailsSaveListener(SeparateWorkOrderDetails details) {
		this.details = details;
	}	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any failure during save is shown to the user as a short message when the dialog closes.
		try {
			details.saveWorkOrder();						
		} 
		catch (Exception e) {			
			if (dialog instanceof Dialog) {
				Toast.makeText(((Dialog) dialog).getContext(), "Work order could not be saved.", Toast.LENGTH_LONG).show();
			}
		}	
	}
}
