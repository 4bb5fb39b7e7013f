/*
 * Dialog button handler that calls saveContact on the contact screen it was built with, whichever
 * button it is attached to.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class ContactSaveListener implements DialogInterface.OnClickListener {
	final SeparateWorkOrderContact contact;
	
	ContactSaveListener(SeparateWorkOrderContact contact) {
		this.contact = contact;
	}	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			contact.saveContact();						
		} 
		catch (Exception e) {			
		}	
	}
}
