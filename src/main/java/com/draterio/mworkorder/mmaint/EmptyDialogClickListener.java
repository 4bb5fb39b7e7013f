/*
 * DialogInterface click handler whose onClick is empty, so a button using it does nothing beyond
 * what the dialog itself does.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final WorkOrderPurchaseReqList purchaseReqList;
	
	EmptyDialogClickListener(WorkOrderPurchaseReqList purchaseReqList) {
		this.purchaseReqList = purchaseReqList;
	}
	
	@Override
	public final void onClick(DialogInterface d, int i) {
		// do nothing
	}
}
