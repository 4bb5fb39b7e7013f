/*
 * Click handler for the receipt dialog's open action. It dismisses the dialog first. It then uses
 * ActivityNavigator to build an intent for PurchaseOrderLineReceipt in UPDATE mode, carrying the
 * stored parameter map, and starts it from the receipt list.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;

import java.util.HashMap;

final class OpenReceiptClickListener implements View.OnClickListener {

	final PurchaseOrderReceiptList receiptList;
	final AlertDialog dialog;
	final HashMap params;

	OpenReceiptClickListener(PurchaseOrderReceiptList receipt,
			AlertDialog dialog, HashMap l) {
		this.receiptList = receipt;
		this.dialog = dialog;
		params = l;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		final Intent intent = ActivityNavigator.createIntent(this.receiptList, PurchaseOrderLineReceipt.class, OperationType.UPDATE, this.params);
		this.receiptList.startActivity(intent);
	}
}
