package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

/**
 * Positive button of the object save prompt.
 */
final class ObjectSaveListener implements DialogInterface.OnClickListener {
	final SeparateWorkOrderObject object;
	
	ObjectSaveListener(SeparateWorkOrderObject object) {
		this.object = object;
	}	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any failure during save is dropped here, with nothing reported.
		try {
			object.saveWorkOrder();						
		} 
		catch (Exception e) {			
		}	
	}
}
