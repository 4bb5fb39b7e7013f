/*
 * Collects one serial number per unit received on a purchase order line, plus a lot/batch number
 * and condition code when the line's flags require them, then records the serials and performs the
 * receipt. Intent parameters are read into fields, and onStart builds one in-memory row per
 * received unit in serialRows. The arrow buttons page through those rows with moveRow, which
 * copies the on-screen values into the current row before showing another. The Receive buttons run
 * saveSerials, which validates every row, rejects duplicate serials, inserts receive_serial
 * records, lowers the line's due_at_dock, and passes a ReceivePurchaseOrderLineNew to
 * ReceivePurchaseOrderHandler. serialRows and currentRow are the shared state, and the
 * instance-state methods save and restore them.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.apps.receiving.ReceivePurchaseOrderHandler;
import com.obtanex.mobile.receivepurchaseorder.ReceivePurchaseOrderLineNew;
import com.obtanex.mobile.receivepurchaseorder.ReceiveSerial;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.CaseConversion;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class ReceiveSerialPart extends CustomizableActivity implements View.OnClickListener {
	
	private ImageView leftArrow, rightArrow;
	private TextView counterText;
	/**
	 * Tags passed to moveRow to pick the paging direction; only their being different matters.
	 */
	private byte forwardDirection = 1, backDirection = 2;

	private final static String SERIAL_STRUCT = "SERIAL_STRUCT";
	private final static String CURRENT_ROW_NUMBER = "CURRENT_ROW_NUMBER";
	/**
	 * Only read by the comparison in updateCounterText.
	 */
	private int maxRows = Integer.MIN_VALUE;
	/**
	 * Index into serialRows of the row shown on screen; moveRow keeps it between 0 and the last
	 * index.
	 */
	private int currentRow = 0;

	private String 	initiatedFrom;
	private String 	orderNo;
	private String 	lineNo;
	private String 	releaseNo;
	private String 	partNo;
	private String 	description;
	private String 	lotBatchNo;
	private String 	qtyReceived;
	private String 	locationNo;
	private String  conditionCode;
	private String  conditionCodeUsage;
	private String  lotTracking;
	private String demandOrderNo;
	
	/**
	 * Each element is an ArrayList of three ParcelableItem objects in fixed order: lot/batch (0),
	 * condition code (1), serial number (2). captureRow, saveSerials and onBackPressed read them
	 * by these positions, so the order built in onStart must not change.
	 */
	private ArrayList serialRows;
	private Button receiveButton;
	private Button receiveIssueButton;

	private ViewGroup conditionCodeLayout;
	private ViewGroup lotBatchLayout;

	@Override
	protected void defaultValues() {
		
		// default the fields using data passed in with the intent
		if (mActivityDef != null && mActivityDef.parameters != null) {
            // Header values from the intent are kept in fields because later steps reuse them: the
            // receive_serial inserts, the duplicate and max-receipt queries, and updateDueAtDock.
            orderNo         			= (String)mActivityDef.parameters.get("order_no");
            lineNo          			= (String)mActivityDef.parameters.get("line_no");
            releaseNo       			= (String)mActivityDef.parameters.get("release_no");
            partNo          			= (String)mActivityDef.parameters.get("part_no");
            locationNo      			= (String)mActivityDef.parameters.get("location_no");
            description     			= (String)mActivityDef.parameters.get("description");       
            lotBatchNo      			= (String)mActivityDef.parameters.get("lot_batch_no");
            qtyReceived     			= (String)mActivityDef.parameters.get("qty_received");
            mActivityDef.parameters.get("due_at_dock");
            conditionCode				= (String)mActivityDef.parameters.get("condition_code");
            conditionCodeUsage			= (String)mActivityDef.parameters.get("condition_code_usage");
            lotTracking					= (String)mActivityDef.parameters.get("lot_tracking");
            demandOrderNo				= (String)mActivityDef.parameters.get("demand_order_no");
		    
            // Any failure while filling the header controls is swallowed, so a missing control
            // leaves that field blank instead of stopping the screen.
            try {

            	ViewBinder.setControlValue(R.id.receive_serial__order_no, mLayout, orderNo);
            	ViewBinder.setControlValue(R.id.receive_serial__line_no, mLayout, lineNo);
            	ViewBinder.setControlValue(R.id.receive_serial__release_no, mLayout, releaseNo);
            	ViewBinder.setControlValue(R.id.receive_serial__part_no, mLayout, partNo);
            	ViewBinder.setControlValue(R.id.receive_serial__Part_Desc, mLayout, description);
            	ViewBinder.setControlValue(R.id.receive_serial__lot_batch_no, mLayout, lotBatchNo);
            	ViewBinder.setControlValue(R.id.receive_serial__condition_code, mLayout, conditionCode);
            	
            } catch (Exception e) { }
		}
	}

	@Override
    protected void defineForm() {
	    
		ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();
		
		// The activity can be used without its intent data
		if (mActivityDef != null && mActivityDef.parameters != null) {
		    // Kept for updateDueAtDock, which uses it to choose the sync key: work_order/wo_no
		    // when the value is WORK_ORDER_ACTION, otherwise purchase_order_line_new/order_no.
		    initiatedFrom = (String) mActivityDef.parameters.get("INITIATED_FROM");
        }
		
		// Binds the screen's control ids to columns of receive_serial as an insert transaction;
		// the group stored in mFormDef is what the base activity works with.
		TableTransaction receiveSerial = new TableTransaction("receive_serial", OperationType.INSERT);
		receiveSerial.columns.add(new ColumnInfo(R.id.receive_serial__metrix_row_id,	"metrix_row_id",	true,	double.class, 	getDisplayText(R.string.MetrixRowId)));
		receiveSerial.columns.add(new ColumnInfo(R.id.receive_serial__order_no,	"order_no",			true,	String.class, 	getDisplayText(R.string.OrderNumber)));
		receiveSerial.columns.add(new ColumnInfo(R.id.receive_serial__line_no,	"line_no",				true,	String.class, 	getDisplayText(R.string.LineNo)));
		receiveSerial.columns.add(new ColumnInfo(R.id.receive_serial__release_no,	"release_no",		false,	String.class, 	getDisplayText(R.string.LineNo)));
		receiveSerial.columns.add(new ColumnInfo(R.id.receive_serial__receipt_no,	"receipt_no",		false,	double.class, 	getDisplayText(R.string.LineNo)));
		receiveSerial.columns.add(new ColumnInfo(R.id.receive_serial__serial_no,	"serial_no",		false,	String.class, 	getDisplayText(R.string.SerialNo)));
		receiveSerial.columns.add(new ColumnInfo(R.id.receive_serial__lot_batch_no,	"lot_batch_no",	false,	String.class, 	getDisplayText(R.string.LotBatchNo)));
		receiveSerial.columns.add(new ColumnInfo(R.id.receive_serial__eng_chg_level,	"eng_chg_level",false,	String.class, 	getDisplayText(R.string.LineNo)));
		receiveSerial.columns.add(new ColumnInfo(R.id.receive_serial__condition_code,	"condition_code",false,	String.class, CaseConversion.UPPER, "", "condition_code", "condition_code", "description", "", "", "C"));
		tables.add(receiveSerial);
		
        mFormDef = new TransactionGroup(tables);
    }

    @Override
    protected String getIfsAppName() {
		return "ifs.mobile.client.receivepurchaseorder.ReceivePurchaseOrder";
	}

    @Override
    protected boolean isDataEditable() {
	    return true;
	}

    @Override
    protected void setListeners() {
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		receiveIssueButton.setOnClickListener(this);
		receiveButton.setOnClickListener(this);
	}

    @Override
    protected void updateLayoutState() {
		
    	// Both visibility rules use the same flag values that moveRow and saveSerials check, so a
    	// hidden field is never required by validation.
    	if(!"ALLOW_COND_CODE".equals(conditionCodeUsage)){
			conditionCodeLayout.setVisibility(View.GONE);
		}
		else{
			conditionCodeLayout.setVisibility(View.VISIBLE);
		}
    	
    	if("LOT TRACKING".equals(lotTracking)) {
			lotBatchLayout.setVisibility(View.VISIBLE);
    	}
    	else {
    		lotBatchLayout.setVisibility(View.GONE);
    	}
    	
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		
    	super.onCreate(savedInstanceState);
		// The views looked up below are used without null checks by setListeners, onStart and the
		// row methods, so they must be found here first.
		nextActivity = WorkOrderActionsList.class;
		setContentView(R.layout.receive_serial_part);
		
		mLayout 		   			= (ViewGroup) 	findViewById(R.id.table_layout);
    	counterText 	   			= (TextView) 	findViewById(R.id.receive_serial__title);    	
    	leftArrow 		   			= (ImageView) 	findViewById(R.id.receive_serial_left_arrow);
    	rightArrow 		   			= (ImageView) 	findViewById(R.id.receive_serial_right_arrow);
    	receiveButton				= (Button)		findViewById(R.id.po_receipt_receive);
    	receiveIssueButton			= (Button)		findViewById(R.id.po_receipt_receiveissue);
    	conditionCodeLayout			= (ViewGroup) 	findViewById(R.id.receive_serial_condition_code_layout);
    	lotBatchLayout				= (ViewGroup) 	findViewById(R.id.receive_serial_lot_Batch_layout);

	}

	@Override
	public void onStart() {
	    
		super.onStart();
		// An empty quantity leaves serialRows unbuilt. Integer.valueOf accepts only whole-number
		// text, so a value such as "2.5" throws. Every run of onStart replaces serialRows with
		// fresh rows from the intent values.
		if (!StringUtils.isNullOrEmpty(qtyReceived)) {
		    
			int nbrParts = 0;
			nbrParts = Integer.valueOf(qtyReceived).intValue();

			// create one row per received part

			serialRows = new ArrayList();

			// Each unit gets its own row, pre-filled with the line's lot/batch and condition code
			// and an empty serial number. For example, a quantity of 3 gives three rows.
			for(int i = 0; i < nbrParts; i++) {
			
				ArrayList row = new ArrayList();			
				row.add(new ParcelableItem(R.id.receive_serial__lot_batch_no, 	lotBatchNo, 			String.class, "lot_batch_no"));
				row.add(new ParcelableItem(R.id.receive_serial__condition_code, 	conditionCode, 	String.class, "condition_code"));
				row.add(new ParcelableItem(R.id.receive_serial__serial_no, 		"", 					String.class, "serial_no"));
				serialRows.add(row);
				
			}
	
		}
		
		showRow(currentRow);
		setupActionBar();
		receiveButton.setEnabled(true);
		// Receive-and-issue is enabled only when the line has a demand order number.
		receiveIssueButton.setEnabled(!StringUtils.isNullOrEmpty(demandOrderNo));
		updateArrowImages();
		updateCounterText();
	}

	/**
	 * Fills the title template by replacing "X" with the 1-based row position and "Y" with the row
	 * count. For example, currentRow 1 of 3 rows shows X=2, Y=3.
	 */
	private void updateCounterText() {
		
		int nbrParts = serialRows.size();
		
		if (currentRow != maxRows ) {
		    
		    String txt =  getResources().getString(R.string.POReceiptRecord).replace("X", String.valueOf(currentRow + 1)).replace("Y", String.valueOf(nbrParts));
		    counterText.setText(txt);
		}
		
	}

	/**
	 * Pushes the stored values of one row into the controls by their ids. An index past the end,
	 * or an empty list, leaves the screen unchanged, and a failure on one control does not stop
	 * the others.
	 */
	private void showRow(int rowNumber) {

		// Display the values for the serial in the surface
		ArrayList row;
		ParcelableItem field;
		
		if(serialRows != null && serialRows.size() > 0){
			if(rowNumber < serialRows.size()) {

				row = (ArrayList) serialRows.get(rowNumber);
				
				for (int i=0; i<row.size(); i++) {
					
					field = (ParcelableItem) row.get(i);
					
					try {
						ViewBinder.setControlValue(field.getId(), mLayout, field.getValue());	
					} catch (Exception e) { }

				}
				
			}
		}
	}
	
	/**
	 * A green arrow marks a direction in which moveRow will move. nbrParts is the last index. For
	 * example, with 3 rows (last index 2): row 0 gives plain left and green right, row 1 gives
	 * both green, and row 2 gives green left and plain right. With a single row both arrows are
	 * plain.
	 */
	private void updateArrowImages() {
		
		int nbrParts = serialRows.size() -1;
		if(currentRow ==0 && nbrParts ==0){
			leftArrow.setImageResource(R.drawable.left_arrow);
			rightArrow.setImageResource(R.drawable.right_arrow);
		}
		else if (currentRow == 0) {
			leftArrow.setImageResource(R.drawable.left_arrow);
			rightArrow.setImageResource(R.drawable.right_arrow_green);

		} else if(currentRow>0 && currentRow < nbrParts ) {

			leftArrow.setImageResource(R.drawable.left_arrow_green);
			rightArrow.setImageResource(R.drawable.right_arrow_green);

		} else if (currentRow == nbrParts ) {

			leftArrow.setImageResource(R.drawable.left_arrow_green);
			rightArrow.setImageResource(R.drawable.right_arrow);

		}
	}
	
	/**
	 * Copies the three on-screen values back into the stored row, in the same positions used in
	 * onStart. Callers run this before changing currentRow, or the edits to the shown row would be
	 * lost when the next row is displayed.
	 */
	private void captureRow(int rowToCapture) {
        
	    // It is only possible to capture the data that are added to the surface
		if (serialRows != null && serialRows.size() > 0) { // Contains datas to capture
	        if (rowToCapture < serialRows.size()) {        // Capture only rows that exist
	            
        		ArrayList row = (ArrayList) serialRows.get(rowToCapture);
        		((ParcelableItem) row.get(0)).setValue(ViewBinder.getControlValue(R.id.receive_serial__lot_batch_no, mLayout));
        		((ParcelableItem) row.get(1)).setValue(ViewBinder.getControlValue(R.id.receive_serial__condition_code, mLayout));
        		((ParcelableItem) row.get(2)).setValue(ViewBinder.getControlValue(R.id.receive_serial__serial_no, mLayout));	    
	        }
		}

	}
	
	/**
	 * Moving forward first validates the shown values: the serial number is always required, the
	 * condition code only under ALLOW_COND_CODE, and the lot/batch under LOT TRACKING, where "*"
	 * counts as empty. Only the first failing rule is reported, in a toast. Moving back captures
	 * without validating. Requests beyond either end are ignored, and exceptions go to traceError.
	 */
	private void moveRow(byte direction) {
		
		try{
			int nbrParts = serialRows.size() -1;
			
			if(direction == forwardDirection && currentRow < nbrParts){
				
				ViewGroup layout 	 = mLayout;
				String serialNo = ViewBinder.getControlValue(R.id.receive_serial__serial_no, layout);
				String conditionCode = ViewBinder.getControlValue(R.id.receive_serial__condition_code, layout);
				String lotBatch = ViewBinder.getControlValue(R.id.receive_serial__lot_batch_no, layout);
				String msg = "";
				
				if(StringUtils.isNullOrEmpty(serialNo)) {
					msg = String.format(getString(R.string.SerialNoRequired));
				}
				else if("ALLOW_COND_CODE".equals(conditionCodeUsage) && StringUtils.isNullOrEmpty(conditionCode)) {
					 msg = String.format(getString(R.string.ConditioncodeRequired));
				}
				else if("LOT TRACKING".equals(lotTracking) && (StringUtils.isNullOrEmpty(lotBatch) || "*".equals(lotBatch) )) {
					msg = String.format(getString(R.string.LbNoRequired, lotBatch));
				}
				
				if(StringUtils.isNullOrEmpty(msg)) {
					
					// Capture the data that is added to the surface
					captureRow(currentRow);

					// move
					currentRow ++;
					// show the next row
					showRow(currentRow);
					
					updateArrowImages();
					updateCounterText();	
				}
				else {
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}
				
			}
			else if (direction == backDirection && currentRow > 0) {
				ViewGroup layout = mLayout; 
			    String msg  = "";
			        
				if (StringUtils.isNullOrEmpty(msg)) {
				    
                    // Capture the data that is added to the surface
                    captureRow(currentRow);
				    
                    // move
					currentRow --;
					// show the previous row
					showRow(currentRow);
					
					updateArrowImages();
					updateCounterText();	
                }
                else {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
			}
			
		}catch (Exception e) {
			traceError(e);
		}
	}

    /**
     * Runs the whole receipt. It captures the shown row, validates every row, checks serial
     * numbers for duplicates, then writes and receives. Any validation message stops the process
     * before anything is written.
     */
    private void saveSerials(boolean isReceiptFlagSet) {
		
		ArrayList<String> existing = new ArrayList<String>();
		int rowNumber = 0;
    	
		// Capture the data that is added to the surface
		captureRow(currentRow);
		
    	// Verify values validations
		ViewGroup layout = mLayout; 
	    String msg  = "";
		
	    String serialNo = "";
		String lotBatchNo = "";
		String conditionCode = "";
		
	    // rowNumber is 1-based so the message names the row as the user counts it. The loop stops
	    // at the first row that fails.
	    for (ArrayList<ParcelableItem> serialValues: (ArrayList<ArrayList<ParcelableItem>>) serialRows) {
            rowNumber++; 
			lotBatchNo = serialValues.get(0).getValue();
			conditionCode = serialValues.get(1).getValue();
			serialNo = serialValues.get(2).getValue();

			if(StringUtils.isNullOrEmpty(serialNo)) {
				msg = String.format(getString(R.string.SerialNoRequiredForRow), String.valueOf(rowNumber));
				break;
			}
			else if("ALLOW_COND_CODE".equals(conditionCodeUsage) && StringUtils.isNullOrEmpty(conditionCode)) {
				msg = String.format(getString(R.string.ConditioncodeReqForRow), String.valueOf(rowNumber));
				break;
			}

			else if("LOT TRACKING".equals(lotTracking) && (StringUtils.isNullOrEmpty(lotBatchNo) || "*".equals(lotBatchNo) ) ) {
				msg = String.format(getString(R.string.LotBatchNoReqForRow), String.valueOf(rowNumber));
				break;
			}
	 

        }

		// Validate for duplicate serial no
		if(StringUtils.isNullOrEmpty(msg)) {
			// Serial numbers already stored for this order, line and release are combined with the
			// entered ones, so the check catches repeats both within this screen and against
			// earlier receipts.
			ArrayList nrdData = DatabaseAccess.getFieldStringValuesList("receive_serial", new String[] {"serial_no"},
					"order_no ='" + orderNo + "' and line_no = '" + lineNo + "' and release_no ='" + releaseNo + "'");
			if(nrdData != null && nrdData.size() > 0){
				for(Hashtable values : (ArrayList<Hashtable>) nrdData)	{
					existing.add((String) values.get("serial_no"));
				}
			}

			for(ArrayList<ParcelableItem> values : (ArrayList<ArrayList<ParcelableItem>>) serialRows)	{
				existing.add(values.get(2).getValue());
			}

			// Pairwise comparison. When a match is found, setting i and j to the list size ends
			// both loops, so only the first duplicate is reported.
			for(int i = 0; i < existing.size(); i++){
				String value = existing.get(i);
				for(int j = i + 1 ; j < existing.size(); j++){
					if(value.equals(existing.get(j))){
						msg = String.format(getString(R.string.POReceiptSerialPartExsit), existing.get(j));
						i = existing.size();
						j = existing.size();
					}
				}
			}
		}
		
		if(StringUtils.isNullOrEmpty(msg)) {	    
		    // Get the max receipt no and give a seq to each
		    int currentReceipt = 0;
		    // New receipt numbers continue from the stored maximum. For example, a maximum of 4
		    // and three rows gives receipt numbers 5, 6 and 7.
		    currentReceipt = findMaxReceiptNo();
		    
			String receivedIssue = "TRUE";
			if(!isReceiptFlagSet)
				receivedIssue = "FALSE";
			
		    // Executable record structure (this should be filled during the looping of data recording)
		    ReceivePurchaseOrderLineNew poLine = new ReceivePurchaseOrderLineNew();
		    
			boolean result = false;
					// Pass the data to the table collection object
				for(ArrayList<ParcelableItem> serialValues: (ArrayList<ArrayList<ParcelableItem>>) serialRows) {
				    currentReceipt = currentReceipt + 1;

                    lotBatchNo = serialValues.get(0).getValue();
                    conditionCode = serialValues.get(1).getValue();
                    // Serial numbers are uppercased with the device locale before they are written
                    // and passed to the receipt.
                    serialNo = serialValues.get(2).getValue().toUpperCase(Locale.getDefault());
			
					ArrayList<ColumnExpression> serialTable  = new ArrayList<ColumnExpression>();
					
					ColumnExpression serialTransaction = new ColumnExpression("receive_serial", OperationType.INSERT, "");
					serialTransaction.values.add(new ColumnValue("order_no", orderNo));
					serialTransaction.values.add(new ColumnValue("line_no", lineNo));
					serialTransaction.values.add(new ColumnValue("release_no", releaseNo));
					serialTransaction.values.add(new ColumnValue("receipt_no", currentReceipt));
					serialTransaction.values.add(new ColumnValue("location_no", locationNo));
					serialTransaction.values.add(new ColumnValue("lot_batch_no", lotBatchNo));
					serialTransaction.values.add(new ColumnValue("serial_no", serialNo));
					serialTransaction.values.add(new ColumnValue("eng_chg_level", "1"));
					serialTransaction.values.add(new ColumnValue("part_no", partNo));
					
					if(!StringUtils.isNullOrEmpty(""))
						serialTransaction.values.add(new ColumnValue("condition_code", conditionCode));
								
					
					serialTable.add(serialTransaction);
					
					
                    // Create affected record
                    try {
                        // The same row is also added to the receipt detail. A blank lot/batch or
                        // serial number is sent as "*".
                        ReceiveSerial serial = new ReceiveSerial();
                        
                        serial.orderNo.setValue(orderNo);
                        serial.lineNo.setValue(lineNo);
                        serial.releaseNo.setValue(releaseNo);
                        serial.locationNo.setValue(locationNo);
                        serial.lotBatchNo.setValue(StringUtils.isNullOrEmpty(lotBatchNo)? "*" : lotBatchNo);
                        serial.serialNo.setValue(StringUtils.isNullOrEmpty(serialNo)? "*" : serialNo);
                        serial.conditionCode.setValue(conditionCode);
                        serial.engChgLevel.setValue("1");
                        poLine.detail.addSerial(serial);
                        
                        // Each row is written by its own update call with a new SyncKey. result
                        // keeps the outcome of the most recent call.
                        result = UpdateManager.update(serialTable, false, new SyncKey(), "Receive Serial", this);
                    } catch (Exception e) {
                        traceError(e);
                    }
                    
				}
				
				boolean result1 = false;
				// The calls are chained by short-circuit. The dock quantity is lowered only after
				// the serial writes succeed, and executeReceipt runs only when both writes
				// succeeded. The toast appears only when the receipt itself fails after both
				// writes.
				if(result == true ) {
					result1 = updateDueAtDock();
				}
				
				
				if ((!result || !result1) || !executeReceipt(poLine, receivedIssue)) {
				    if (result && result1)
				        Toast.makeText(this, R.string.ToolsAndFacilitiesReportingNotSuccessful, Toast.LENGTH_LONG).show();
				    return;
				}
				
				// Returns to the receipt list with the same parameters. CLEAR_TOP removes
				// activities above an existing list instance, and NO_HISTORY keeps the list out of
				// the back stack once the user leaves it.
				Intent intent = ActivityNavigator.createIntent(this, PurchaseOrderReceiptList.class, OperationType.SELECT, mActivityDef.parameters);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		}
		else{
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
		
    }

	/**
	 * Sets the receive-and-issue flag ("TRUE" or "FALSE") on the line, then hands the line to the
	 * handler. Any exception is reported as a false result.
	 */
	private static boolean executeReceipt(ReceivePurchaseOrderLineNew poLine, String receivedIssue) {
        
        try {
            boolean result = false;
           
           poLine.addrFlag.setValue(receivedIssue);
            
            ReceivePurchaseOrderHandler.initialize();
            result = ReceivePurchaseOrderHandler.receive(poLine);
            
            return result;
        } catch (Exception e) {
        }
        
        return false;
    }
	
	/**
	 * The max() query returns one row. Its value is null when no serials exist for the line, and
	 * then 0 is returned, so the first receipt number becomes 1. The finally block closes the
	 * cursor on every return path.
	 */
	private int findMaxReceiptNo() {
	    
	    Cursor maxCursor 	= null;
	    int maxId 			= 0;
		String sql = "select max(receipt_no) from receive_serial where order_no= '" + orderNo + "' and line_no = '"
							+ lineNo + "' and release_no = '" + releaseNo + "'";

		try {
			maxCursor = DatabaseAccess.rawQuery(sql, null);
			if (maxCursor == null) {
				return maxId;
			}

			if (!maxCursor.moveToFirst()) {
				return maxId;
			}

			String newid = null;
			for (; !maxCursor.isAfterLast(); maxCursor.moveToNext()) {
				newid = maxCursor.getString(0);
			}

			if (!StringUtils.isNullOrEmpty(newid)) {
				maxId = Integer.parseInt(newid);
			}

			return maxId;
		} finally {
			if (maxCursor != null) {
				maxCursor.close();
			}
		}
	}
	
	@Override
    public void onClick(View v) {

		// The arrows page through rows. Receive passes false and Receive-and-issue passes true as
		// the flag sent to the receipt. Other ids go to the base activity.
		switch (v.getId()) {

		case R.id.receive_serial_left_arrow:
			moveRow(backDirection);
			
			break;
		case R.id.receive_serial_right_arrow:
			moveRow(forwardDirection);

			break;
			
		case R.id.po_receipt_receive:
	    	
			saveSerials(false);
	    	
	    	break;

		case R.id.po_receipt_receiveissue:
	    	
			saveSerials(true);
	    	
	    	break;

		default:
			super.onClick(v);
		}
	}

	@Override
	public void onBackPressed() {

		ViewGroup layout;
		boolean confirm = false;
				
	    // only try to get values from the table if there are table records
		if(serialRows.size() > 0) {

			int rowNumber = 0;
	    
			for (ArrayList values: (ArrayList<ArrayList>) serialRows) {
				if(rowNumber == 0) {
					layout = mLayout;
					String lotBatchNo = ViewBinder.getControlValue(R.id.receive_serial__lot_batch_no, layout);
					String serialNo = ViewBinder.getControlValue(R.id.receive_serial__serial_no, layout);
					// warn if at least one value is filled in for the current row.
					if((!StringUtils.isNullOrEmpty(lotBatchNo) && !"*".equals(lotBatchNo)) || (!StringUtils.isNullOrEmpty(serialNo))) {
						confirm = true;
						break;
					}
				}
				else{
					String lotBatchNo = ((ParcelableItem) values.get(0)).getValue();
					((ParcelableItem) values.get(1)).getValue();
					String serialNo = ((ParcelableItem) values.get(2)).getValue();

					// warn the user if the lot/batch or serial is filled in for any other row
					if((!StringUtils.isNullOrEmpty(lotBatchNo) && !"*".equals(lotBatchNo)) || (!StringUtils.isNullOrEmpty(serialNo))) {
						confirm = true;
						break;
					}
				}
				rowNumber++;
			}
	
			// When data would be lost, the Yes and No choices are handled by listener objects that
			// receive this activity. Otherwise the default back behaviour runs.
			if(confirm) {
				
				new AlertDialog.Builder(this)
				
					.setMessage (R.string.POReceiptBackMessage)
					
					.setPositiveButton (R.string.Yes, new SerialPartConfirmListener (this))
					
					.setNegativeButton (R.string.No, new SerialPartNoOpListener (this)).show();

			}
			else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	
		super.onFocusChange(v, hasFocus);
	}
	
	/**
	 * Lowers the line's due_at_dock by the number of serial rows and writes back the header
	 * location, lot/batch and condition code fields, which are not per-row values. For example,
	 * due 5 with 3 rows stores 2. An empty due value leaves 0 to be written. A result below zero,
	 * such as 2 minus 3, returns false without updating, which makes saveSerials stop before the
	 * receipt.
	 */
	private boolean updateDueAtDock() {
		
		String dueAtDockQty;
		double dockQty = 0;
		
		ArrayList<ColumnExpression> queries = new ArrayList<ColumnExpression>();

		SyncKey synckey = null;
	    
	    if("WORK_ORDER_ACTION".equals(initiatedFrom)) {
	        synckey = SyncKey.create("work_order", "wo_no");
            
	    } else {
	        synckey = SyncKey.create("purchase_order_line_new", "order_no");
	    }
		Hashtable Lines = DatabaseAccess.getFieldStringValues("purchase_order_line_new", new String[]{"metrix_row_id", "due_at_dock"},
							"order_no = '" + orderNo  + "' and line_no = '"+ lineNo + "' and release_no = '" + releaseNo + "'");
		// The update is keyed on the line's metrix_row_id. A missing line returns false.
		if(Lines.size() > 0) {

			String metrixRowId = (String) Lines.get("metrix_row_id");
			dueAtDockQty = (String) Lines.get("due_at_dock");

			ColumnExpression lineTable = new ColumnExpression("purchase_order_line_new", OperationType.UPDATE, "metrix_row_id =" + metrixRowId);
			lineTable.values.add(new ColumnValue("metrix_row_id", metrixRowId));
			lineTable.values.add(new ColumnValue("location_no", locationNo));
			lineTable.values.add(new ColumnValue("lot_batch_no", lotBatchNo));
			lineTable.values.add(new ColumnValue("condition_code", conditionCode));

			if(!StringUtils.isNullOrEmpty(dueAtDockQty))
				dockQty = Double.parseDouble(dueAtDockQty) - serialRows.size();

			if (dockQty >= 0){
				lineTable.values.add(new ColumnValue("due_at_dock", dockQty));
				ArrayList<ColumnExpression> lineTables = new ArrayList<ColumnExpression>();
				lineTables.add(lineTable);
				for (ColumnExpression ce : lineTables) {
					queries.add(ce);
				}
				return UpdateManager.update(queries, false, synckey, "purchase order line new", this);
			}

		}

		return false;
	}

	/**
	 * Each row is saved under its own key, such as SERIAL_STRUCT0 for the first row, which needs
	 * ParcelableItem to be Parcelable. The shown row index is saved with them.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		int i = 0;
		
		for(Object obj : serialRows){
			outState.putParcelableArrayList(SERIAL_STRUCT + String.valueOf(i), (ArrayList) serialRows.get(i));
			i++;
		}
		
		outState.putInt(CURRENT_ROW_NUMBER, currentRow);
		
	} 

	/**
	 * Android calls this after onStart, so serialRows has already been rebuilt from the intent.
	 * Saved rows replace the rebuilt ones index by index, and indexes with no saved entry keep
	 * their fresh values.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int i = 0;
		ArrayList row;
		
		for(Object obj : serialRows) {
			if(savedInstanceState.containsKey(SERIAL_STRUCT + String.valueOf(i))) {
		        row = savedInstanceState.getParcelableArrayList(SERIAL_STRUCT + String.valueOf(i));
		        serialRows.set(i, row);
			}
			i++;
		}
		
		currentRow = savedInstanceState.getInt(CURRENT_ROW_NUMBER);
		
		updateArrowImages();
		updateCounterText();	

	} 
	
	@Override
    public void setupActionBar() {
		// The title shows "PO " with the order number, or the session title marked "(Error)" while
		// errors are being handled. If the layout has no title view, nothing is set.
		TextView tv = (TextView) findViewById(R.id.action_bar_title);
		if (tv != null) {
            if (mHandlingErrors) {
                tv.setText(MobileConfig.session.title + " (Error)");
            } else {
                tv.setText("PO "+ (String)mActivityDef.parameters.get("order_no"));
            }
        }
	}
	
}
