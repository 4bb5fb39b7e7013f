/*
 * Closes the AlertDialog passed to the constructor when the clicked view is tapped, and does
 * nothing else with the receipt list.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {

	final PurchaseOrderReceiptList receiptList;
	final AlertDialog dialog;

	DismissDialogClickListener(PurchaseOrderReceiptList list, AlertDialog align) {
		receiptList = list;
		dialog = align;
	}
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
