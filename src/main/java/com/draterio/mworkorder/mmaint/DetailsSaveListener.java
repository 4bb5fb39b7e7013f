package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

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
		// Any failure during save is dropped here, so the dialog closes without further reporting.
		try {
			details.saveWorkOrder();						
		} 
		catch (Exception e) {			
		}	
	}
}
