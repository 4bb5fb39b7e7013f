/*
 * Dialog button handler for the details screen that shows the UserCancelledSaveProcess string as a
 * long toast; nothing is saved or changed here.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;
import android.widget.Toast;

import com.draterio.mworkorder.R;

final class DetailsCancelListener implements DialogInterface.OnClickListener {
	final SeparateWorkOrderDetails details;
	
	DetailsCancelListener(SeparateWorkOrderDetails details) {
		this.details = details;
	}	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			Toast.makeText(details, details.getResources().getString(R.string.UserCancelledSaveProcess), Toast.LENGTH_LONG).show();
		} 
		catch (Exception e) {
			// A failure while building or showing the toast goes to the details screen's error
			// trace and does not escape the click callback.
			details.traceError(e);
		}	
	}
}
