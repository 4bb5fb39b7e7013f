/*
 * Removes the dropdown's highlight whenever the tree dialog is dismissed, whether by a pick or by
 * a touch outside it.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class TreeDialogDismissListener implements DialogInterface.OnDismissListener {

	final EquipmentTreeDialog dialog;
	final DropDownView owner;
	
	TreeDialogDismissListener(EquipmentTreeDialog dialog, DropDownView view) {
		this.dialog = dialog;
		this.owner = view;
	}
	
	public final void onDismiss(DialogInterface dialog) {
		
		this.dialog.owner.clearHighlight();
	}
}
