/*
 * Lists the purchase requisition lines of the current work order. Tapping a line asks in a dialog
 * whether to modify it. onStart checks that the work order exists and starts the adapter loading
 * rows. The tapped row supplies the po number, line status, wo_no and pda_line_item_no. These go
 * to the dialog's replacement button listeners after the dialog is shown.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;

import java.util.HashMap;

public class WorkOrderPurchaseReqList extends CustomizableActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    protected String getIfsAppName() {
        return "ifs.mobile.client.simplifiedworkorderpurchreq.SimplifiedWorkOrderPurchReq";
    }

    @Override
    public void onClick(View v) {
        // No view is handled here; every click goes to the base class.
        switch (v.getId()) {
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_order_purchase_req_list);
        mLayout = (ViewGroup) findViewById(R.id.table_layout);
        setListAdapter(new PurchaseReqListAdapter(this, this));
        // The row click listener is attached at creation, before the first onStart.
        setListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // create a dialog for selecting a row for modification
        String modifyText = getResources().getString(R.string.PurchaseRequestModifyDialogModifyText);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WorkOrderPurchaseReqList.this);
        dialogBuilder.setTitle(modifyText);
        dialogBuilder.setMessage(R.string.PurchaseRequestModifyDialogInfo);
        // These listeners are given only so the positive and neutral buttons exist. Both are
        // replaced after show() below.
        dialogBuilder.setPositiveButton(R.string.PurchaseRequestModifyDialogModifyButton, new EmptyDialogClickListener(this));
        dialogBuilder.setNeutralButton(R.string.PurchaseRequestModifyDialogCancelButton, new NoOpClickListener(this));
        AlertDialog alertDialog = dialogBuilder.create();

        // The cursor is moved to the tapped row. The four column values are read before the
        // dialog's handlers need them.
        Cursor listItem = (Cursor) getListAdapter().getItem(position);
        String poNo = listItem.getString(listItem.getColumnIndex("mobile_purch_req_line__po_no"));
        String lineStatus = listItem.getString(listItem.getColumnIndex("mobile_purch_req_line__line_status"));
        String woNo = listItem.getString(listItem.getColumnIndex("mobile_purch_req_line__wo_no"));
        String lineNo = listItem.getString(listItem.getColumnIndex("mobile_purch_req_line__pda_line_item_no"));

        // wo_no and pda_line_item_no together identify the chosen requisition line.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("wo_no", woNo);
        parameters.put("pda_line_item_no", lineNo);

        // show the dialog and override the button actions
        // override the button actions so that the dialog is not dismissed automatically
        alertDialog.show();
        Button yesButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The modify listener receives the po number, line status, the dialog itself and the line
        // key parameters.
        yesButton.setOnClickListener(new PurchaseRequestClickListener(this, poNo, lineStatus, alertDialog, parameters));
        Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        // The cancel button is rebound to DismissDialogListener, which also receives the dialog.
        cancelButton.setOnClickListener(new DismissDialogListener(this, alertDialog));
    }

    @Override
    public void onStart() {
        super.onStart();
        finishIfWorkOrderNotExist();
        setupActionBar();
        helpText = getResources().getString(R.string.ScreenDescriptionWOPurchRequestList);
        getListAdapter().start();
    }

    @Override
    protected void setListeners() {
        // Only row clicks are handled; this screen has no command buttons wired.
        getListView().setOnItemClickListener(this);
    }
}
