/*
 * Dialog button handler for the receipt list that takes no action on any button. Standard
 * AlertDialog buttons still dismiss the dialog.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class ReceiptListNoOpClickListener implements DialogInterface.OnClickListener {

	final PurchaseOrderReceiptList receiptList;

	ReceiptListNoOpClickListener(PurchaseOrderReceiptList list) {
		receiptList = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
