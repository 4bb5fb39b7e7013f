/*
 * Runs the receipt screen for one purchase order line: it shows the line, checks the entered
 * quantity, location, lot/batch number and condition code against the part's attributes, and then
 * saves and sends the receipt. For serial-tracked parts it hands the values to a serial entry
 * screen instead of saving. defineForm builds a single-table transaction filtered by the order,
 * line and release passed in the activity parameters. In update mode, updateLayoutState fills
 * partAttributes from purchase_part. validateReceipt, getLocationType and the Next handler all
 * read that map afterwards. Location picking goes through the Lookup activity, which gets its
 * query definition through the shared AppState settings.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.CaseConversion;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Form activity bound to the purchase_order_line_new row; it also acts as the click listener for
 * the command buttons and the focus listener for the location field.
 */
public class PurchaseOrderLineReceipt extends CustomizableActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

	private EditText qtyToReceiveField;
	private Button receiveButton;
	private Button nextButton;
	private Button receiveIssueButton;
	private EditText locationNoField;
	private EditText lotBatchNoField;

	/**
	 * Containers that updateLayoutState shows or hides, based on the part's attributes and on the
	 * inventory_part_db value.
	 */
	private ViewGroup conditionCodeLayout, locationNoLayout;
	private LinearLayout partNoLayout;

	private String orderNo;
	/**
	 * Button modes read by setupCommandButtons: MODE_RECEIVE shows Receive and Receive and Issue,
	 * MODE_NEXT shows only Next.
	 */
	private static int MODE_RECEIVE = 1;
	private static int MODE_NEXT = 2;
	/**
	 * Maps purchase_part column names to their values for the current part and contract; it is
	 * filled in updateLayoutState, only in update mode.
	 */
	private Hashtable partAttributes;
	/**
	 * Copied from the INITIATED_FROM parameter; "WORK_ORDER_ACTION" selects the work order sync
	 * key in saveReceipt, and the value is forwarded to the serial entry screen.
	 */
	private String initiatedFrom;

	/**
	 * Inventory parts are received into picking locations and all others into arrival locations,
	 * e.g. inventory_flag "INVENTORY_PART" gives "PICKING". The result is used by validation, by
	 * the default location query and by the lookup constraint.
	 */
	private String getLocationType() {
		return ("INVENTORY_PART".equals(partAttributes.get("inventory_flag"))) ? "PICKING" : "ARRIVAL";
	}

	// doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSqlValue(String value) {
		// For example, O'Neil becomes O''Neil, so the value cannot end the literal early in the
		// where clauses built below; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	// checks whether the character is one of the reserved characters
	static boolean isRestrictedCharacter(char character) {
		// Linear scan over eleven characters, e.g. '%' gives true and 'A' gives false.
		boolean restricted = false;
		char[] restrictedCharacters = {'_', '%', '<', '&', '^', '=', ';', '~', '>', '\'', '"'};
		for (char candidate : restrictedCharacters) {
			if (candidate == character) {
				restricted = true;
				break;
			}
		}
		return restricted;
	}
	
	/**
	 * Runs the checks in a fixed order and returns the message of the first check that fails; an
	 * empty string means the receipt is valid, and both callers test for exactly that.
	 */
	private String validateReceipt(Activity activity, ViewGroup layout) {
		
		String partNo = ViewBinder.getValue(R.id.purchase_order_line_new__part_no, layout);
		String contract = ViewBinder.getValue(R.id.purchase_order_line_new__contract, layout);
		String dueAtDock = (ViewBinder.getValue(R.id.purchase_order_line_new__due_at_dock, layout));
		String qtyToReceive = (ViewBinder.getValue(R.id.purchase_order_line_new_qty_to_receive, layout));
		String conditionCode = ViewBinder.getValue(R.id.purchase_order_line_new__condition_code, layout);
		String locationNo = ViewBinder.getValue(R.id.purchase_order_line_new__location_no, layout);
		String partDbFlag = ViewBinder.getValue(R.id.purchase_order_line_new__inventory_part_db, layout);
		String condCodeUsage = (String) partAttributes.get("condition_code_usage");
		String partSerialTracking = (String) partAttributes.get("serial_tracking");
		String lotBatchNo = ViewBinder.getValue(R.id.purchase_order_line_new__lot_batch_no, layout);
		String partLotTracking = (String) partAttributes.get("lot_tracking");
		
		// An inventory part (inventory_part_db "TRUE") with a part number must have a location
		// entered.
		if (!StringUtils.isNullOrEmpty(partNo) && StringUtils.isNullOrEmpty(locationNo) && "TRUE".equals(partDbFlag)) {
			return (String.format(activity.getString(R.string.LocationNoNotExist)));
		} else if (!StringUtils.isNullOrEmpty(partNo) && StringUtils.isNullOrEmpty(contract)==false && (StringUtils.isNullOrEmpty(DatabaseAccess.getFieldValue("inventory_location", "location_no", "location_no='"+escapeSqlValue(locationNo)+"' and contract ='"+escapeSqlValue(contract)+"' and location_type = '"+getLocationType()+"'")) && "TRUE".equals(partDbFlag))) {
			return (String.format(activity.getString(R.string.LocationNoNotExist), locationNo));
		} else  if (StringUtils.isNullOrEmpty(qtyToReceive)) {
			return (String.format(activity.getString(R.string.QtyToReceiveNotExist)));
		} else if (Double.valueOf(qtyToReceive).doubleValue() <= 0) {
			return String.format(activity.getString(R.string.POReceiptQtyZeroMessage));
		} else if (Double.valueOf(qtyToReceive).doubleValue() > Double.valueOf(dueAtDock).doubleValue()) {
			return String.format(activity.getString(R.string.QtyAtDockWarning));
		}else if ("LOT TRACKING".equals(partLotTracking) && (StringUtils.isNullOrEmpty(lotBatchNo) || "*".equals(lotBatchNo))){
			return (String.format(activity.getString(R.string.LbNoRequired), partNo));
		} else if ("ALLOW_COND_CODE".equals(condCodeUsage) && StringUtils.isNullOrEmpty(conditionCode)){
			return (String.format(activity.getString(R.string.ConditionCodeReqired), partNo));
		} else if ("SERIAL TRACKING".equals( partSerialTracking) && (Double.valueOf(qtyToReceive).doubleValue() % 1 > 0)) {
			return (String.format(activity.getString(R.string.POReceiptSerialPartMessage)));
		}
		return "";
	}
	
	@Override
	protected void updateLayoutState() {

		// Layout configuration and the loading of partAttributes happen only in update mode.
		if (mActivityDef != null && mActivityDef.operationType == OperationType.UPDATE) {
			
			String contract = ViewBinder.getValue(R.id.purchase_order_line_new__contract, mLayout);
			String partNo = ViewBinder.getValue(R.id.purchase_order_line_new__part_no, mLayout);
						
			// Part attributes are keyed by part number and contract, both read from the bound
			// fields.
			partAttributes = DatabaseAccess.getRowValues("purchase_part", new String[] {
					"condition_code_usage",
					"inventory_flag",
					"serial_tracking",
					"lot_tracking",
				},
					"part_no ='"+escapeSqlValue(partNo)+"' and contract ='"+escapeSqlValue(contract)+"'");
			
			String condCodeUsage = (String) partAttributes.get("condition_code_usage");
			String partSerialTracking = (String) partAttributes.get("serial_tracking");
			String partLotTracking = (String) partAttributes.get("lot_tracking");

			// Serial-tracked parts go to serial entry through Next, so the direct Receive buttons
			// are hidden for them.
			if ("SERIAL TRACKING".equals( partSerialTracking)) {
				setupCommandButtons(MODE_NEXT);
			} else {
				setupCommandButtons(MODE_RECEIVE);
			}
			
			// When condition codes are not allowed, the field is hidden and also cleared, so that
			// no earlier value reaches the save or sendReceipt.
			if (!("ALLOW_COND_CODE".equals(condCodeUsage))) {
				conditionCodeLayout.setVisibility(View.GONE);
				try
				{
				ViewBinder.setValue(R.id.purchase_order_line_new__condition_code, mLayout, "");					
				}
				catch (Exception e) {
					traceError(e);
				}
			} else {
				conditionCodeLayout.setVisibility(View.VISIBLE);
			}
			
			final ViewGroup lbLayout = (ViewGroup) findViewById(R.id.lb_layout);

			// The lot/batch row appears only for lot-tracked parts, which matches the lot check in
			// validateReceipt.
			if ("LOT TRACKING".equals( partLotTracking)) {
				lbLayout.setVisibility(View.VISIBLE);
			} else {
				lbLayout.setVisibility(View.GONE);
			}
			
			boolean isPartNoEmpty = StringUtils.isNullOrEmpty(ViewBinder.getValue(R.id.purchase_order_line_new__part_no, mLayout));
			String inventoryPartDb =  ViewBinder.getValue(R.id.purchase_order_line_new__inventory_part_db, mLayout);

			// The location row is hidden when there is no part number or when inventory_part_db is
			// "FALSE"; any other value shows it.
			if (isPartNoEmpty) {
				locationNoLayout.setVisibility(View.GONE);
			} else if ("FALSE".equals(inventoryPartDb)) {
				locationNoLayout.setVisibility(View.GONE);
			} else {
				locationNoLayout.setVisibility(View.VISIBLE);
			}
			String locationType = getLocationType();
			String contractNo = ViewBinder.getValue(R.id.purchase_order_line_new__contract, mLayout);
			String locationNo = ViewBinder.getValue(R.id.purchase_order_line_new__location_no, mLayout);
			// When no location is set, it is prefilled only if exactly one location of the
			// required type exists for the contract; with zero or several matches the field stays
			// empty.
			if (StringUtils.isNullOrEmpty(locationNo)) {
				Cursor locationNoCursor = DatabaseAccess.query("inventory_location", new String[] { "location_no" },
						"contract ='"+escapeSqlValue(contractNo)+"' and location_type='"+locationType+"'");

				if (locationNoCursor == null || locationNoCursor.getCount() == 0) {
					return;
				}
				if (locationNoCursor.getCount() == 1) {
					try {
						locationNoCursor.moveToFirst();
						ViewBinder.setValue(R.id.purchase_order_line_new__location_no, mLayout,
								locationNoCursor.getString(0));
					} catch (Exception e) {
						traceError(e);
					} finally {
						if (locationNoCursor != null) {
							locationNoCursor.close();
						}
					}
				}
			}
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected void defineForm() {

        // Builds the single-table form definition that UpdateManager.save uses through mFormDef.
        Collection<TableTransaction> transactions = new ArrayList<TableTransaction>();
        TableTransaction table = null;

		if (mActivityDef != null) {
			// The table takes its operation type (update, insert and so on) from the activity
			// definition.
			table = new TableTransaction("purchase_order_line_new", mActivityDef.operationType);
			
			if (mActivityDef.parameters != null) {
				// Order, line and release filters together select the one line being received.
				table.filters.add(new ColumnFilter("order_no", ComparisonOperator.EQUALS, (String) mActivityDef.parameters.get("order_no"), String.class));
				table.filters.add(new ColumnFilter("line_no", ComparisonOperator.EQUALS, (String) mActivityDef.parameters.get("line_no"), String.class));
				table.filters.add(new ColumnFilter("release_no", ComparisonOperator.EQUALS, (String) mActivityDef.parameters.get("release_no"), String.class));
				
				// metrix_row_id is bound only when parameters were passed.
				table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__metrix_row_id, "metrix_row_id", false, Double.TYPE, "Metrix Row ID"));			
				
				initiatedFrom = (String) mActivityDef.parameters.get("INITIATED_FROM");
				
				// The demand order filter is added only when a demand order number was supplied.
				if (!StringUtils.isNullOrEmpty((String) mActivityDef.parameters.get("demand_order_no"))) {
					table.filters.add(new ColumnFilter("demand_order_no", ComparisonOperator.EQUALS, (String) mActivityDef.parameters.get("demand_order_no"), String.class));
				}			
			}
		}
	
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__order_no, "order_no", true, String.class, true, getDisplayText(R.string.OrderNumber)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__line_no, "line_no", true, String.class, true, getDisplayText(R.string.PdaLineItemNo)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__release_no, "release_no", true, String.class, true, getDisplayText(R.string.LineNo)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__contract, "contract", false, String.class, getDisplayText(R.string.Contract)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__part_no, "part_no", false, String.class, getDisplayText(R.string.PartNo)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__description, "description", false, String.class, getDisplayText(R.string.Description)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__condition_code, "condition_code", false, String.class, CaseConversion.UPPER, "", "condition_code", "condition_code", "description", "", "", "C"));
		// due_at_dock is bound as a double; saveReceipt overwrites it with the remaining quantity
		// before saving.
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__due_at_dock, "due_at_dock", false, Double.TYPE, getDisplayText(R.string.POReceiptQuantity)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__lot_batch_no, "lot_batch_no", false, String.class, getDisplayText(R.string.POReceiptLBNo)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__location_no, "location_no", false, String.class, getDisplayText(R.string.POReceiptLocationNo)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__demand_order_no, "demand_order_no", false, String.class, getDisplayText(R.string.WoNo)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__inventory_part_db, "inventory_part_db", false, String.class, getDisplayText(R.string.DemandCode)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__addr_flag, "addr_flag", false, String.class, getDisplayText(R.string.Address)));

		// qty_received is displayed through the locale's default number format.
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__qty_received, "qty_received", false, Double.TYPE, NumberFormat.getNumberInstance(),getDisplayText(R.string.Receiving)));
		table.columns.add(new ColumnInfo(R.id.purchase_order_line_new__eng_chg_level, "eng_chg_level", false, String.class, getDisplayText(R.string.POReceiptLocationNo)));

		transactions.add(table);
	        
        // Stored as the form definition that the base class and saveReceipt use.
        mFormDef = new TransactionGroup((List<TableTransaction>) transactions);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are resolved only after setContentView; mLayout is the container that every
		// ViewBinder read and write below searches.
		setContentView(R.layout.purchase_order_line_receipt);

		mLayout = (ViewGroup) findViewById(R.id.table_layout);

		receiveButton = (Button) findViewById(R.id.receive);
		nextButton = (Button) findViewById(R.id.next);
		receiveIssueButton = (Button) findViewById(R.id.receiveissue);
		
		locationNoField = (EditText) findViewById(R.id.purchase_order_line_new__location_no);

		conditionCodeLayout = (ViewGroup) findViewById(R.id.condition_code_layout);
		locationNoLayout = (ViewGroup) findViewById(R.id.location_no_layout);
		
		lotBatchNoField = (EditText) findViewById(R.id.purchase_order_line_new__lot_batch_no);
		// Asks the keyboard for capital letters, and the filters make the stored lot/batch text
		// upper case as well.
		lotBatchNoField.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		lotBatchNoField.setFilters(new InputFilter[] {new UppercaseInputFilter(this), new InputFilter.AllCaps()});
		
		partNoLayout = (LinearLayout) findViewById(R.id.part_no_layout);
		
		qtyToReceiveField = (EditText) findViewById(R.id.purchase_order_line_new_qty_to_receive);
		qtyToReceiveField.setFilters(new InputFilter[] {new MaxDigitsInputFilter(-1, 5)});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		setupActionBar();

		receiveButton.setEnabled(true);
		
		// Receive and Issue is enabled only when the line has a demand order number.
		receiveIssueButton.setEnabled(!StringUtils.isNullOrEmpty(ViewBinder.getValue(R.id.purchase_order_line_new__demand_order_no, mLayout)));

		helpText = getResources().getString(R.string.ScreenDescriptionDebriefLabor);

		// INVISIBLE, unlike GONE, keeps the part number row's space in the layout.
		if (!StringUtils.isNullOrEmpty(ViewBinder.getValue(R.id.purchase_order_line_new__part_no, mLayout))) {
			partNoLayout.setVisibility(View.VISIBLE);
		} else {
			partNoLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void setListeners() {		
		receiveButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		receiveIssueButton.setOnClickListener(this);
		
		// Gaining focus on the location field opens the location lookup in onFocusChange.
		locationNoField.setOnFocusChangeListener(this);
	}

	@Override
	public void setupActionBar() {

		TextView titleText = (TextView) this.findViewById(R.id.action_bar_title);
		if (titleText != null) {

			// In error-handling mode the title shows the session display name; otherwise it shows
			// "PO " followed by the order_no parameter, e.g. "PO 1001".
			if (mHandlingErrors) {
				titleText.setText(MobileConfig.session.displayName + " (Error)");
			} else {
				orderNo = (String) mActivityDef.parameters.get("order_no");
				titleText.setText("PO " + orderNo);
			}
		}
	}
	
	@Override
	protected boolean isDataEditable() {
		// The form always allows editing.
		return true;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	/**
	 * The TextWatcher callbacks do nothing here.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		
		// Routes the three command buttons; any other id goes to the base class.
		switch (v.getId()) {
	    case R.id.receive:
	    	saveReceipt(false);
	        break;
	    case R.id.receiveissue:
	    	// Exceptions from receive-and-issue are traced, not rethrown.
	    	try
			{
				saveReceipt(true);

			}
			catch(Exception e) {
				traceError(e);
			}
	        break;
	    case R.id.next:
	    	// Next runs the same validation as a save, then passes every value to
	    	// ReceiveSerialPart as an insert form; nothing is saved on this screen.
	    	String msg = validateReceipt(this, mLayout);
			if (!StringUtils.isNullOrEmpty(msg)) {
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();;
			} else {
		    	String orderNo = ViewBinder.getValue(R.id.purchase_order_line_new__order_no, mLayout);
		    	String lineNo = ViewBinder.getValue(R.id.purchase_order_line_new__line_no, mLayout);
		    	String releaseNo = ViewBinder.getValue(R.id.purchase_order_line_new__release_no, mLayout);
		    	String partNo = ViewBinder.getValue(R.id.purchase_order_line_new__part_no, mLayout);
		    	String description = ViewBinder.getValue(R.id.purchase_order_line_new__description, mLayout);
		    	String lotBatchNo = ViewBinder.getValue(R.id.purchase_order_line_new__lot_batch_no, mLayout);
		    	String locationNo = ViewBinder.getValue(R.id.purchase_order_line_new__location_no, mLayout);
		    	String qtyToReceive = (ViewBinder.getValue(R.id.purchase_order_line_new_qty_to_receive, mLayout));
		    	String dueAtDock = (ViewBinder.getValue(R.id.purchase_order_line_new__due_at_dock, mLayout));
		    	String engChgLevel = (ViewBinder.getValue(R.id.purchase_order_line_new__eng_chg_level, mLayout));
		    	String conditionCode = ViewBinder.getValue(R.id.purchase_order_line_new__condition_code, mLayout);
		    	// The part attributes are forwarded so the serial screen does not have to look
		    	// them up again.
		    	String condCodeUsage = (String) partAttributes.get("condition_code_usage");
		    	String partLotTracking = (String) partAttributes.get("lot_tracking");
		    	String demandOrderNo = ViewBinder.getValue(R.id.purchase_order_line_new__demand_order_no, mLayout);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("order_no", orderNo);
				params.put("line_no", lineNo);
				params.put("release_no", releaseNo);
				params.put("part_no", partNo);
				params.put("description", description);
				params.put("location_no", locationNo);
				params.put("lot_batch_no", lotBatchNo);
				params.put("eng_chg_level", engChgLevel);
				
				params.put("due_at_dock", dueAtDock);
				// qty_received carries the quantity entered here, not the stored received
				// quantity.
				params.put("qty_received", qtyToReceive);
				params.put("condition_code", conditionCode); 
				params.put("condition_code_usage", condCodeUsage);
				params.put("lot_tracking", partLotTracking);
				params.put("demand_order_no", demandOrderNo);
				params.put("INITIATED_FROM", initiatedFrom);
				
				Intent intent = ActivityNavigator.createFormIntent(this, ReceiveSerialPart.class, OperationType.INSERT, params);
				startActivity(intent);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * Validates, writes the remaining dock quantity and the flags back into the form, saves the
	 * row, then sends the receipt and returns to the receipt list on success.
	 */
	private void saveReceipt(boolean fromReceiveAndIssue) {
		
		// The sync key is tied to the work order when the screen was started from a work order
		// action, and to the purchase order otherwise.
		SyncKey syncKey = "WORK_ORDER_ACTION".equals(initiatedFrom) ? 
				SyncKey.create("work_order", "wo_no") : // use this key if initiated from the work order
				SyncKey.create("purchase_order_line_new", "order_no");
		String msg = validateReceipt(this, mLayout);
		if (StringUtils.isNullOrEmpty(msg)) {
			try {
				String value = ViewBinder.getValue(R.id.purchase_order_line_new_qty_to_receive, mLayout);
				String qtyAtDock = ViewBinder.getValue(R.id.purchase_order_line_new__due_at_dock, mLayout);

				// Remaining at the dock = due at dock − received, e.g. 10 − 4 gives "6.0"; if
				// either field is empty the stored remainder is 0.
				double quantity = 0;
				if (!StringUtils.isNullOrEmpty(value) && ( !StringUtils.isNullOrEmpty(qtyAtDock))) {
					quantity = Double.parseDouble(qtyAtDock) - Double.parseDouble(value);
				}

				// addr_flag is reset to "FALSE" on each save and set to "TRUE" only for Receive
				// and Issue; it is sent as the last argument of sendReceipt.
				ViewBinder.setValue(R.id.purchase_order_line_new__addr_flag, mLayout, "FALSE"); 
				if (fromReceiveAndIssue) {
					ViewBinder.setValue(R.id.purchase_order_line_new__addr_flag, mLayout, "TRUE"); 
				}
				// Both fields are changed before the save, so the stored row holds the received
				// quantity and the new remainder.
				ViewBinder.setValue(R.id.purchase_order_line_new__qty_received, mLayout, value);
				ViewBinder.setValue(R.id.purchase_order_line_new__due_at_dock, mLayout, String.valueOf(quantity));

				// The save result decides the navigation; when the result is not SUCCESSFUL the
				// screen stays as it is.
				ResultStatus result = UpdateManager.save(this, mLayout, mFormDef, syncKey, false, null, true, "purchase order line new");

				// handle manual navigation here on success
				if (ResultStatus.SUCCESSFUL == result) {

					Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();

					StringUtils.isNullOrEmpty(ViewBinder.getValue(R.id.purchase_order_line_new__lot_batch_no, mLayout));
					StringUtils.isNullOrEmpty(ViewBinder.getValue(R.id.purchase_order_line_new__serial_no, mLayout));
					StringUtils.isNullOrEmpty(ViewBinder.getValue(R.id.purchase_order_line_new__eng_chg_level, mLayout));

					// The values are read back from the form after the save; the quantity is
					// parsed again from the entry field, not taken from the computed remainder.
					if (PurchaseOrderReceiptList.sendReceipt(
							ViewBinder.getValue(R.id.purchase_order_line_new__order_no, mLayout), 
							ViewBinder.getValue(R.id.purchase_order_line_new__line_no, mLayout),
							ViewBinder.getValue(R.id.purchase_order_line_new__release_no, mLayout), 
							Double.parseDouble(ViewBinder.getValue(R.id.purchase_order_line_new_qty_to_receive, mLayout)), 
							ViewBinder.getValue(R.id.purchase_order_line_new__location_no,mLayout),
							ViewBinder.getValue(R.id.purchase_order_line_new__lot_batch_no, mLayout),
							ViewBinder.getValue(R.id.purchase_order_line_new__serial_no, mLayout),
							ViewBinder.getValue(R.id.purchase_order_line_new__condition_code, mLayout), 
							ViewBinder.getValue(R.id.purchase_order_line_new__eng_chg_level, mLayout),
							ViewBinder.getValue(R.id.purchase_order_line_new__addr_flag, mLayout)
							)) {
						
						// On success it returns to the receipt list with the same parameters;
						// CLEAR_TOP removes the activities above an existing list instance, and
						// NO_HISTORY keeps the list off the back stack.
						Intent backProcess = ActivityNavigator.createFormIntent(this, PurchaseOrderReceiptList.class, OperationType.SELECT, mActivityDef.parameters);
						backProcess.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
								Intent.FLAG_ACTIVITY_NO_HISTORY);
						
						ActivityNavigator.start(this, backProcess);
					}
					else
						Toast.makeText(this, R.string.ToolsAndFacilitiesReportingNotSuccessful, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			// Parse or save exceptions are traced, and no message is shown to the user.
			traceError(e);
		}
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only gaining focus on the location field opens a lookup; losing focus does nothing.
		if (hasFocus) {
			switch (view.getId()) {
			case R.id.purchase_order_line_new__location_no:
				SelectQuery lookupDefinition = new SelectQuery("inventory_location");

				String contractNo= ViewBinder.getValue(R.id.purchase_order_line_new__contract, mLayout);
				
				// Binding location_no to the field id lets the selected value be written back into
				// this form.
				lookupDefinition.columns.add(new ColumnDefinition("location_no", R.id.purchase_order_line_new__location_no));
				lookupDefinition.columns.add(new ColumnDefinition("location_name"));
				lookupDefinition.columns.add(new ColumnDefinition("contract"));
				lookupDefinition.helpText = (StringUtils.formatResourceString(this, R.string.LookupHelpA, R.string.location));
				lookupDefinition.layout = FormLayout.OneColumnThreeRows;
				// The search starts from whatever location text is already entered.
				lookupDefinition.searchValue = ViewBinder.getValue(R.id.purchase_order_line_new__location_no, mLayout);
				
				// The contract constraint is added only when a contract is known, while the
				// location type constraint is always applied.
				if (!StringUtils.isNullOrEmpty(contractNo))
					lookupDefinition.constraints.add(new QueryCondition("contract", "=", contractNo));
				
				lookupDefinition.constraints.add(new QueryCondition("location_type", "=", getLocationType()));

				Intent i = ActivityNavigator.createIntent(this, Lookup.class);
				// The lookup definition and the parent layout are handed over through the shared
				// AppState settings map, not through intent extras.
				AppState.SettingsValues.put("lookupDef", lookupDefinition);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				// The request code 1026 is matched in onActivityResult.
				this.startActivityForResult(i, 1026);
				break;
			}
		}
	}

	@Override
	protected void setupCommandButtons(int commandButtonsMode) {	
		// Only MODE_NEXT shows the Next button alone; any other mode value shows the two receive
		// buttons.
		if (MODE_NEXT == commandButtonsMode) {
			
			receiveButton.setVisibility(View.GONE);
			receiveIssueButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			receiveButton.setVisibility(View.VISIBLE);
			receiveIssueButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.receivepurchaseorder.ReceivePurchaseOrder";
	}

	@Override
	protected void defaultValues() {
		// No defaults are added beyond those of the base class.
		super.defaultValues();

	}

	 @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	// Handles the result of the location lookup started in onFocusChange.
    	super.onActivityResult(requestCode, resultCode, data);

    	// result of the location lookup
    	if (requestCode == 1026) {
			// Moves focus to the container so the location field does not hold it; if that field
			// gained focus again, it would reopen the lookup.
			mLayout.requestFocus();
		}
    }
}
