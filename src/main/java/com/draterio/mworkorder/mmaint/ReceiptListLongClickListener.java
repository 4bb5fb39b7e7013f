/*
 * Opens the receipt list's modify dialog for the long-pressed row position. It returns false, so
 * the long press is not reported as consumed.
 */
package com.draterio.mworkorder.mmaint;

import android.view.View;
import android.widget.AdapterView;

final class ReceiptListLongClickListener implements AdapterView.OnItemLongClickListener {

	final PurchaseOrderReceiptList receiptList;

	ReceiptListLongClickListener(PurchaseOrderReceiptList list) {
		receiptList = list;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		receiptList.showModifyDialog(position);
		return false;
	}
}
