/*
 * Dialog button handler for the object screen that shows the UserCancelledSaveProcess string as a
 * long toast; nothing is saved or changed here.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;
import android.widget.Toast;

import com.draterio.mworkorder.R;

final class ObjectCancelListener implements DialogInterface.OnClickListener {
	final SeparateWorkOrderObject object;
	
	ObjectCancelListener(SeparateWorkOrderObject object) {
		this.object = object;
	}	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			Toast.makeText(object, object.getResources().getString(R.string.UserCancelledSaveProcess), Toast.LENGTH_LONG).show();
		} 
		catch (Exception e) {
			// A failure while building or showing the toast goes to the object screen's error
			// trace and does not escape the click callback.
			object.traceError(e);
		}	
	}
}
