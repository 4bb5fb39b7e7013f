/*
 * Dialog handler that calls navigateNext on the material actions list for the positive button;
 * neutral, negative and any other button value do nothing.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class MaterialActionsClickListener implements DialogInterface.OnClickListener
{
	private final WorkOrderMaterialActionsList list;
	
	MaterialActionsClickListener(WorkOrderMaterialActionsList list) {
		this.list = list;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button moves on
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			list.navigateNext(); 
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		default:
		}
	}
}
