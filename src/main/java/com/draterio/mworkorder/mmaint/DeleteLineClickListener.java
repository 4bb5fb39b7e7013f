/*
 * Click handler for a requisition line's delete button. It refuses a line that already has an
 * issued quantity. Otherwise it deletes the line from the local table, queues a delete transaction
 * keyed by obj_id, obj_version, wo_no and pda_line_item_no, and after a successful commit reopens
 * the requisition list.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.WriteOperation;
import com.dorravo.architecture.data.WriteTransaction;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.StringUtils;

final class DeleteLineClickListener implements android.view.View.OnClickListener {

	final WorkOrderMaterialReqList list;
	final AlertDialog dialog;
	final String objId;
	final String objVersion;
	final String woNo;
	final String pdaLineItemNo;
	final String issuedQty;

	DeleteLineClickListener(WorkOrderMaterialReqList list, 
			String issuedQty,
			AlertDialog dialog, 
			String objId, 
			String objVersion, 
			String woNo, 
			String pdaLineItemNo) {
        this.list = list;
        this.issuedQty=issuedQty;
        this.dialog=dialog;
        this.objId = objId;
        this.objVersion = objVersion;
        this.woNo=woNo;
        this.pdaLineItemNo=pdaLineItemNo;
    }
	
	@Override
    public final void onClick(View view) {
		// A line with a positive issued quantity is kept: the user gets a warning and the dialog
		// closes. A null or empty issuedQty counts as nothing issued, and a non-numeric value
		// makes Double.valueOf throw.
		if((!StringUtils.isNullOrEmpty(issuedQty))&&(Double.valueOf(issuedQty)>0)){
			Toast.makeText(list, R.string.MatReqLineDeletaWarning, 1).show();
			dialog.dismiss();
		}
		else {
			WriteTransaction table = new WriteTransaction(
					"mobile_material_requisition_line",
					WriteOperation.Delete);

			table.values.put("obj_id", objId);
			table.values.put("obj_version", objVersion);
			table.values.put("wo_no", woNo);
			table.values.put("pda_line_item_no", pdaLineItemNo);
			// The local row is removed straight away, matched on wo_no and the integer
			// pda_line_item_no; a non-integer line number makes Integer.parseInt throw before
			// anything is deleted.
			DatabaseAccess.deleteWhere("mobile_material_requisition_line", "wo_no='"+escapeSqlLiteral(woNo)+"' and "
					+"pda_line_item_no ="+ Integer.parseInt(pdaLineItemNo));
			
			// The dialog closes and the list reopens in ISSUE_PLANNED_PARTS mode only after the
			// queued delete commits; if the commit fails, the dialog stays open.
			if (table.commit()) {
				dialog.dismiss();
				Intent intent = ActivityNavigator.createIntent(list,
						WorkOrderMaterialReqList.class);
				intent.putExtra("NAVIGATE_FROM", "ISSUE_PLANNED_PARTS");
				ActivityNavigator.launchActivity(list, intent);
			}
		}
    }

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; null passes
	 * through unchanged.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
