/*
 * Dialog button handler for the receipt list that reacts to no button. The negative case only
 * breaks, and other buttons match no case, so a click just dismisses the dialog.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class ReceiptListNoOpDialogListener implements DialogInterface.OnClickListener {
	
	final PurchaseOrderReceiptList receiptList;

	ReceiptListNoOpDialogListener(PurchaseOrderReceiptList list) {
		receiptList = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
}
