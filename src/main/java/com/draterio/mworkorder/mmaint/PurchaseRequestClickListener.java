/*
 * Click handler that opens a purchase request line for update only when no purchase order line
 * exists for it and its status allows editing; otherwise it shows a toast explaining why.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.constants.OperationType;

import java.util.HashMap;

final class PurchaseRequestClickListener implements View.OnClickListener {

	final WorkOrderPurchaseReqList purchaseReqList;
	final String poNo;
	final String lineStatus;
	final AlertDialog dialog;
	final HashMap params;
	
	PurchaseRequestClickListener(WorkOrderPurchaseReqList purchaseReqList, String poNo,
			String lineStatus, AlertDialog dialog, HashMap params) {
		
		this.purchaseReqList = purchaseReqList;
		this.poNo = poNo;
		this.lineStatus = lineStatus;
		this.dialog = dialog;
		this.params = params;
	}

	@Override
	public final void onClick(View v)
	{
		
		// An existing PO number takes precedence: the toast names it and the dialog stays open.
		if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(poNo))
		{
			android.widget.Toast.makeText(purchaseReqList, purchaseReqList.getResources().getString(R.string.POLineExistForReq, poNo), Toast.LENGTH_LONG).show();
		}
		else if(com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(lineStatus) || "Planned".equals(lineStatus) || "Released".equals(lineStatus))
		{
			// An empty, Planned or Released status allows editing: the dialog is closed first,
			// then WorkOrderPurchaseRequest opens in UPDATE mode with params as its keys.
			dialog.dismiss();
			
			Intent intent = com.dorravo.architecture.utilities.ActivityNavigator.createIntentWithKeys(purchaseReqList, WorkOrderPurchaseRequest.class, OperationType.UPDATE, params);
			purchaseReqList.startActivity(intent);
		}
		else
		{
			// Any other status shows an error and also closes the dialog.
			Toast.makeText(purchaseReqList, R.string.PurchaseReqLineSatatusError, Toast.LENGTH_LONG).show();
			dialog.dismiss();
		}
	}
}
