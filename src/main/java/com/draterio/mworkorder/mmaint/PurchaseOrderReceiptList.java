/*
 * Receives purchase order lines, either with or without an issue. The user checks lines in
 * ReceiptLineAdapter, then taps Receive or Receive and Issue. Each checked line is first written
 * locally as an UPDATE of purchase_order_line_new through UpdateManager and then sent with
 * ReceivePurchaseOrderHandler. A long press opens a modify dialog that passes the line's keys to
 * OpenReceiptClickListener. updateLayoutState fills orderNo, demandOrderNo and initiatedFrom from
 * the activity keys, which the adapter and the action bar title both read. It also refreshes the
 * shared static objState from the current work order.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.apps.receiving.ReceivePurchaseOrderHandler;
import com.obtanex.mobile.receivepurchaseorder.ReceivePurchaseOrderLineNew;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class PurchaseOrderReceiptList extends CustomizableActivity implements View.OnClickListener {

//--------------------------------------------------------------------------------------------------------------------------------------
//----   Member fields                                                   -----------------------------------------------------------------
//--------------------------------------------------------------------------------------------------------------------------------------

	static String objState; 
	/**
	 * This field is static, so every instance shares it, and each onCreate overwrites it.
	 */
	private static ViewGroup tableLayout; 
	
	String orderNo;
	String initiatedFrom;
	private String demandOrderNo;
	
	public Button receiveButton;
	public Button receiveIssueButton = null;


//--------------------------------------------------------------------------------------------------------------------------------------
//----   Methods                                                         -----------------------------------------------------------------
//--------------------------------------------------------------------------------------------------------------------------------------

	
	void showModifyDialog(int position) {
		// The builder's listeners are placeholders only; the real handlers are attached after
		// show, because AlertDialog.getButton returns null until the dialog has been shown.
		String title = getResources().getString(R.string.POReceiptModifyDialogModifyText);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(R.string.PurchaseRequestModifyDialogInfo);
		builder.setPositiveButton(R.string.PurchaseRequestModifyDialogModifyButton, new ReceiptListNoOpClickListener(this));
		builder.setNeutralButton(R.string.PurchaseRequestModifyDialogCancelButton, new ReceiptListNoOpClickListener(this));
		AlertDialog dialog = builder.create();
		
		// The long-pressed row's order, line, release and demand order numbers are copied out of
		// the cursor. initiatedFrom is added so the next screen knows who started the flow.
		Cursor c = getListAdapter().getItem(position);
		HashMap<String, String> keys = new HashMap<String, String>();
		keys.put("order_no", c.getString(c.getColumnIndex("purchase_order_line_new__order_no")));
		keys.put("line_no", c.getString(c.getColumnIndex("purchase_order_line_new__line_no")));
		keys.put("release_no", c.getString(c.getColumnIndex("purchase_order_line_new__release_no")));
		keys.put("demand_order_no", c.getString(c.getColumnIndex("purchase_order_line_new__demand_order_no")));
		keys.put("INITIATED_FROM", initiatedFrom);
		dialog.show();
		
		// Replace the button handlers set by the builder once the dialog is shown
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OpenReceiptClickListener(this, dialog, keys));
		// Buttons given plain view listeners no longer close the dialog by themselves, so closing
		// is left to these listeners.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new DismissDialogClickListener(this, dialog));
	}
	
	/**
	 * The method walks every adapter row by index. Only rows whose checked flag is set are
	 * processed, and each of those is updated and sent on its own. A failure on one line shows a
	 * toast and moves on to the next.
	 */
	private void receiveSelectedLines(boolean issueRequired) {
		ReceiptLineAdapter receiptAdapter = (ReceiptLineAdapter)getListAdapter();
		int items = receiptAdapter.getCount();
		
		for (int i = 0; i < items; i++)
			if (receiptAdapter.checked[i]) {
				Cursor c = getListAdapter().getItem(i);
				
				String metrixRowId = c.getString(c.getColumnIndex("purchase_order_line_new__metrix_row_id"));
				String orderNo = c.getString(c.getColumnIndex("purchase_order_line_new__order_no"));
				String lineNo = c.getString(c.getColumnIndex("purchase_order_line_new__line_no"));
				String releaseNo = c.getString(c.getColumnIndex("purchase_order_line_new__release_no"));
				String locationNo = c.getString(c.getColumnIndex("purchase_order_line_new__location_no"));
				String lotBatchNo = c.getString(c.getColumnIndex("purchase_order_line_new__lot_batch_no"));
				String serialNo = c.getString(c.getColumnIndex("purchase_order_line_new__serial_no"));
				String conditionCode = c.getString(c.getColumnIndex("purchase_order_line_new__condition_code"));
				c.getString(c.getColumnIndex("purchase_order_line_new__addr_flag"));
				// The quantity received is the full amount due at the dock; due_at_dock is then
				// written as 0 in the same update.
				Double qtyReceived = c.getDouble(c.getColumnIndex("purchase_order_line_new__due_at_dock"));
				String locationCount = c.getString(c.getColumnIndex("inventory_location_count__location_count"));
				String contract = c.getString(c.getColumnIndex("purchase_order_line_new__contract"));
				String txInventoryPartDb = c.getString(c.getColumnIndex("purchase_order_line_new__inventory_part_db"));
				
				// The engineering change level is fixed at "1" and is used both in the local
				// update and in the sent receipt.
				String engChgLevel = "1";
				
				// The row id is parsed to a long, so the where clause holds a bare number, for
				// example " 42 " becomes metrix_row_id = 42. An id that is not numeric throws
				// NumberFormatException.
				ColumnExpression ce = new ColumnExpression(
						"purchase_order_line_new",
						OperationType.UPDATE, 
						"metrix_row_id = " + Long.parseLong(metrixRowId.trim()));
				
				ce.values.add(new ColumnValue("metrix_row_id", metrixRowId));
				ce.values.add(new ColumnValue("order_no", orderNo));
				ce.values.add(new ColumnValue("line_no", lineNo));
				ce.values.add(new ColumnValue("release_no", releaseNo));
				ce.values.add(new ColumnValue("qty_received", qtyReceived.doubleValue()));
				ce.values.add(new ColumnValue("eng_chg_level", engChgLevel));
				ce.values.add(new ColumnValue("due_at_dock", "0"));
				
				// addr_flag is TRUE only when the Receive and Issue button was used and this row's
				// issueRequired flag is set. Plain Receive always sends FALSE.
				String issue = "FALSE";
				if(issueRequired && receiptAdapter.issueRequired[i])
					issue = "TRUE";
				
				ce.values.add(new ColumnValue("addr_flag", issue));
				
				ArrayList<ColumnExpression> receipt =  new ArrayList<ColumnExpression>();
				receipt.add(ce);
				SyncKey syncKey = new SyncKey();
				// Each line gets its own SyncKey and its own update call. The receipt is sent only
				// if the local update succeeds.
				if(UpdateManager.update(receipt, false, syncKey, "Purchase Receipt", this)) {
					// When the inventory location count is "1", the line's location is replaced by
					// a looked-up location for the contract. Its type is PICKING when
					// inventory_part_db is TRUE and ARRIVAL otherwise.
					if("1".equals(locationCount)){
						String locationType ="ARRIVAL";
						if("TRUE".equals(txInventoryPartDb))
							locationType = "PICKING";
						locationNo = DatabaseAccess.selectValue("inventory_location", "location_no", "contract = '"+escapeLiteral(contract)+"' and location_type = '"+locationType+"'");
					}
					
					if (!sendReceipt(orderNo, lineNo, releaseNo, qtyReceived.doubleValue(), locationNo, lotBatchNo, serialNo, conditionCode, engChgLevel, issue))
						Toast.makeText(this, R.string.ToolsAndFacilitiesReportingNotSuccessful, Toast.LENGTH_LONG).show();
				}
				else 
					Toast.makeText(this, R.string.ToolsAndFacilitiesReportingNotSuccessful, Toast.LENGTH_LONG).show();
			}
		
		// Refresh the screen if there are sublines, otherwise close it
		if (getListAdapter().getCount() > 1) {
			// getCount is read before the requery, so a list that had exactly one row closes the
			// screen, and a list with more rows is reloaded.
			getListAdapter().reQuery();
		} else {
			finish();
		}
	}
	
	
	/**
	 * Doubles single quotes so the value fits inside a quoted SQL literal, for example a'b becomes
	 * a''b. A null value becomes the text null through String.valueOf.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	final void setReceiveButtonsEnabled(boolean enableReceive, boolean enableReceiveIssue) {
		// Both buttons must already be found in onCreate; onStart calls this with false, false, so
		// they start disabled.
		receiveButton.setEnabled(enableReceive);
		receiveIssueButton.setEnabled(enableReceiveIssue);
	}
	
	/**
	 * Static and independent of the screen: it fills a ReceivePurchaseOrderLineNew and hands it to
	 * the handler. Any exception is logged and reported as false.
	 */
	public static boolean sendReceipt(
				String orderNo,
				String lineNo,
				String releaseNo,
				double qtyReceived,
				String locationNo,
				String lotBatchNo,
				String serialNo,
				String conditionCode,
				String engChgLevel,
				String addrFlag
			) {
		
		
		boolean result = false;
		
		try {
			ReceivePurchaseOrderLineNew receiptLine = new ReceivePurchaseOrderLineNew();
			receiptLine.orderNo.setText(orderNo);
			receiptLine.lineNo.setText(lineNo);
			receiptLine.releaseNo.setText(releaseNo);
			receiptLine.qtyReceived.setNumber(qtyReceived);
			receiptLine.locationNo.setText(locationNo);
			// An empty or null lot/batch number or serial number is sent as "*".
			receiptLine.lotBatchNo.setText(StringUtils.isNullOrEmpty(lotBatchNo) ? "*" : lotBatchNo);
			receiptLine.serialNo.setText(StringUtils.isNullOrEmpty(serialNo) ? "*" : serialNo);
			receiptLine.conditionCode.setText(conditionCode);
			receiptLine.engChgLevel.setText(engChgLevel);
			receiptLine.addrFlag.setText(addrFlag);
			
			// The handler is initialized on every call, before each receive.
			ReceivePurchaseOrderHandler.initialize();
			result = ReceivePurchaseOrderHandler.receive(receiptLine);
		} catch (Exception e) {
			Logger.getInstance().log(e);
			result = false;
		}
			
		return result;
	}
	
	
	//--------------------------------------------------------------------------------------------------------------------------------------
	//----   CustomizableActivity implementation                             -----------------------------------------------------------------
	//--------------------------------------------------------------------------------------------------------------------------------------
	
	
	@Override
	protected String getIfsAppName() 
	{return "ifs.mobile.client.receivepurchaseorder.ReceivePurchaseOrder";}
	
	@Override
	public void onClick(View view) {
		// Both receive buttons share one method, and the boolean chooses whether issue is
		// requested. Any other view goes to the base class.
		switch (view.getId()) {
		
		case R.id.receive:  
			receiveSelectedLines(false);
			break;

		case R.id.receiveissue:
			receiveSelectedLines(true);
			break;
			
		default:
			super.onClick(view);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_order_receipt_list);
	
		// These lookups need setContentView first. The receive buttons are found here so that
		// setListeners and setReceiveButtonsEnabled can use them.
		tableLayout = (ViewGroup) findViewById(R.id.table_layout);
		
		receiveButton = (Button) findViewById(R.id.receive);
		receiveIssueButton = (Button) findViewById(R.id.receiveissue);
		// the adapter's filters read the order and the caller from the screen's keys
		updateLayoutState();
		setListAdapter(new ReceiptLineAdapter(this, this));
	}	
	
	@Override
	public void onStart() {
		
		super.onStart();
		setupActionBar();
		Button nextButton =  (Button) findViewById(R.id.next);
		// This screen hides the base layout's next button on every start.
		nextButton.setVisibility(View.GONE);
		setReceiveButtonsEnabled(false, false);
		String title =getResources().getString(R.string.ScreenDescriptionPurchOrderReceipt);
		helpText = title;
		
		// The adapter is started after the buttons are reset, so the list loads with both receive
		// actions disabled.
		getListAdapter().start();
	}

	@Override
	protected void setListeners() {
		
		receiveButton.setOnClickListener(this);
		receiveIssueButton.setOnClickListener(this);
		getListView().setOnItemLongClickListener(new ReceiptListLongClickListener(this));
	}
	
	@Override
	public void setupActionBar() 
	{
		TextView t = (TextView)findViewById(R.id.action_bar_title);
		
		if(t!=null)	{
			// The title is chosen in priority order. Error handling comes first. A work-order
			// caller shows the demand order number, and a stock-info caller shows the order
			// number. Otherwise the screen greets the signed-in user, or shows the POLines text
			// alone when there is no session.
			if (mHandlingErrors)
				t.setText(MobileConfig.session.title+" (Error)");
			else if ("WORK_ORDER_ACTION".equals(initiatedFrom))
				t.setText(getString(R.string.WorkOrder)+" "+demandOrderNo);
			else if ("STOCK_INFO_TAB".equals(initiatedFrom))
				t.setText(getString(R.string.POLines)+" "+orderNo);
			else {
				UserSession session = UserSession.getCurrent();
				if (session != null) {
					String name = session.name;
					String text =getResources().getString(R.string.Hello);
					t.setText(text+" "+name);
				}
				else
					t.setText(getString(R.string.POLines));
			}
		}
	}
	
	@Override
	protected void updateLayoutState() {
		super.updateLayoutState();
				
		// Fields are set only when the definition and its keys exist; otherwise they keep their
		// earlier values, which are null on first use.
		if(mActivityDef != null && mActivityDef.keys!=null) {
			demandOrderNo = (String) mActivityDef.keys.get("demand_order_no");
			orderNo = (String) mActivityDef.keys.get("order_no");
			initiatedFrom = (String) mActivityDef.keys.get("INITIATED_FROM");			
		}
		
        String wo =ValueLookup.getCurrentValue("work_order", "wo_no");
		// The work order number is escaped before it goes into the literal. If no overview row
		// matches, objState keeps its previous value.
		Hashtable wo_table = DatabaseAccess.selectRow("mobile_work_order_overview", new String[]{"objstate"}, "wo_no ='"+escapeLiteral(wo)+"'");
		if(wo_table!=null)
			objState = (String) wo_table.get("objstate");
	}
}
