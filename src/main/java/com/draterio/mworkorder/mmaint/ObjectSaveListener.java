/*
 * Dialog button handler that calls saveWorkOrder on the object screen it was built with. Any
 * exception is caught and logged, and it is also shown as a toast when the dialog can supply a
 * context.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

final class ObjectSaveListener implements DialogInterface.OnClickListener {
	final SeparateWorkOrderObject object;
	
	ObjectSaveListener(SeparateWorkOrderObject object) {
		this.object = object;
	}	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any failure during save is logged and reported to the user.
		try {
			object.saveWorkOrder();						
		} 
		catch (Exception e) {			
			Log.e("ObjectSaveListener", "Saving the work order failed", e);
			// Only a Dialog exposes a context for the toast. For any other DialogInterface the
			// failure is only logged.
			if (dialog instanceof Dialog) {
				Toast.makeText(((Dialog) dialog).getContext(), "Saving the work order failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}	
	}
}
