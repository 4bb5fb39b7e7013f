/*
 * Click handler that closes its dialog and opens the material request screen in UPDATE mode,
 * handing it the stored parameter map.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;

import java.util.HashMap;

final class UpdateLineClickListener implements android.view.View.OnClickListener {

	final WorkOrderMaterialReqList list;
	final AlertDialog dialog;
	/**
	 * Passed unchanged into the update intent; its keys are whatever the caller supplied.
	 */
	final HashMap params;

	UpdateLineClickListener(WorkOrderMaterialReqList list,
			AlertDialog dialog, HashMap params) {
        this.list = list;
        this.dialog=dialog;
        this.params=params;
    }
	
	@Override
    public final void onClick(View view) {
		// The dialog is dismissed before the next screen starts, so no dialog is left showing over
		// the list.
		dialog.dismiss();
		Intent intent = ActivityNavigator.createOperationIntent(list,
				WorkOrderMaterialRequest.class, OperationType.UPDATE, params);
		list.startActivity(intent);
    }
}
