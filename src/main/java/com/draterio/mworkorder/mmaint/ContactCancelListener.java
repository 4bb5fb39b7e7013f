/*
 * Dialog button handler for the contact screen that shows the UserCancelledSaveProcess string as a
 * long toast; nothing is saved or changed here.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;
import android.widget.Toast;

import com.draterio.mworkorder.R;

final class ContactCancelListener implements DialogInterface.OnClickListener {
	final SeparateWorkOrderContact contact;
	
	ContactCancelListener(SeparateWorkOrderContact contact) {
		this.contact = contact;
	}	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			Toast.makeText(contact, contact.getResources().getString(R.string.UserCancelledSaveProcess), Toast.LENGTH_LONG).show();
		} 
		catch (Exception e) {
			// A failure while building or showing the toast goes to the contact screen's error
			// trace and does not escape the click callback.
			contact.traceError(e);
		}	
	}
}
