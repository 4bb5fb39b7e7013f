/*
 * Dialog click listener whose onClick does nothing; it only holds a reference to a purchase
 * request list.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	final WorkOrderPurchaseReqList list;

	NoOpClickListener(WorkOrderPurchaseReqList list) {
		this.list = list;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
