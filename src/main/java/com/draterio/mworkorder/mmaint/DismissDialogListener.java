/*
 * Click handler for a view: a tap dismisses the AlertDialog given to the constructor and does
 * nothing else.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	
	final WorkOrderPurchaseReqList purchaseReqList;
	final AlertDialog dialog;

	DismissDialogListener(WorkOrderPurchaseReqList purchaseReqList, AlertDialog dialog) {
		this.purchaseReqList = purchaseReqList;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
