/*
 * Lets a technician pick stock or spare parts for the current work order and record each pick as
 * an issued material requisition line. setListeners binds the buttons and the part, location, lot
 * batch and serial fields, and labels each button with a row count from local tables. Lookup
 * buttons store a SelectQuery and this layout in AppState settings under "lookupDef" and
 * "lookupParentLayout", then start Lookup with request code 1026. Columns paired with view ids
 * point at the edit fields on this layout. Every text change in the watched fields reruns
 * onTextChanged, which either opens a further lot batch or serial lookup or inserts a line of
 * quantity 1 and lowers on-hand stock through updateLocationQty.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.PartOwnershipEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.Lookup;
import com.draterio.mworkorder.system.WorkOrderBaseActivity;
import com.dorravo.architecture.activities.MetrixBaseActivity;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.NumberUtils;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The activity is its own click listener for the buttons and the part, location, lot batch and
 * serial fields, and its own text watcher for those same four fields.
 */
public class WorkOrderMaterialActions extends WorkOrderBaseActivity implements TextWatcher, View.OnClickListener{
	/**
	 * The button fields are bound in setListeners; their labels get a trailing count there.
	 */
	Button materialsPartFromStockButton; 
	Button issuePlannedPartsButton; 
	Button newSpareButton;
	Button newPlannedPartButton;
	Button findPartButton;
	Button viewPreviousEntriesButton;
	/**
	 * workOrderNo, mchCode and mchCodeContract are filled in setListeners from the work order
	 * header; the new_spare lookup filters on the last two, so setListeners must have run before
	 * that button is pressed.
	 */
	String workOrderNo;
	String mchCode;
	String mchCodeContract;
	/**
	 * Only the part, serial, location and lot batch fields are watched; contract, condition code
	 * and config id are read but never trigger onTextChanged.
	 */
	private EditText partNoEditText;
	private EditText serialNoEditText;
	private EditText contractEditText;
	private EditText locaNoEditText;
	private EditText conditionCodeEditText;
	private EditText configIdEditText;
	private EditText lbNoEditText;
	private Button nextButton;
	/**
	 * Shown as a long toast when find_part is pressed.
	 */
	String comingSoonMessage = "This Activity will be added soon!"; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setListeners and onStart find their views in this layout, so it has to be set before
		// either runs.
		setContentView(R.layout.work_order_material_actions);		
	}

	public static int getMaxLineItemNo(String wo_no) {
		int max_line_no = 0;
		String max_line_no_temp = null;
		Cursor cursor = null;
		try
		{
			StringBuilder query = new StringBuilder();
			query.append("select max(pda_line_item_no) ");
			query.append("from mobile_material_requisition_line where ");
			query.append("wo_no= " + quote(wo_no));
			// max() yields a single row, so the loop keeps that one value; with no matching lines
			// the value is null.
			cursor = DatabaseAccess.query(query.toString(), null);		
			if (cursor != null)
				if (cursor.moveToFirst())
					while(!cursor.isAfterLast())
					{
						max_line_no_temp = cursor.getString(0);
						cursor.moveToNext();
					}
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		// An empty or null max means no lines yet, so 0 is returned; a non-empty value must parse
		// as an integer.
		if(!StringUtils.isNullOrEmpty( max_line_no_temp))
			max_line_no = Integer.parseInt(max_line_no_temp);
		return max_line_no;
	}
	
	/**
	 * Returns the storage location of a part at a contract only when exactly one distinct loca_no
	 * exists, e.g. locations A1 and B2 give rowcount 2 and an empty string; no rows also gives an
	 * empty string.
	 */
	public static String getLocaNo(String partNo,String contract) {
		int rowcount = 0;
		String loca_no_temp = "";
		Cursor cursor = null;
		try
		{
			StringBuilder query = new StringBuilder();
			query.append("select distinct loca_no from ");
			query.append("mobile_material_location_parts where ");
			query.append("part_no= " + quote(partNo) + " and contract =" + quote(contract));
			
			cursor = DatabaseAccess.query(query.toString(), null);		
			if (cursor != null)
				if (cursor.moveToFirst())
					while(!cursor.isAfterLast())
					{
						loca_no_temp = cursor.getString(0);
						cursor.moveToNext();
						// rowcount counts distinct locations; loca_no_temp keeps the last one
						// read.
						++rowcount;
					}
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		// Anything but a single match is treated as ambiguous or absent and returns an empty
		// string.
		if(rowcount != 1) loca_no_temp = "";
		return loca_no_temp;
	}
@Override
	public void onStart() {
		super.onStart();
		//Finish Activity if workOrder is null 
		finishIfWorkOrderNotExist();
		
		//Set up fields Based on layout.		
        mLayout = (ViewGroup)findViewById(R.id.table_layout);
        // The work order type lives in shared settings; getWorkOrderHeader and getPdaWoNo read the
        // same key to choose their table.
        WorkOrderType workOrderType = (WorkOrderType)AppState.SettingsValues.getValue("work_order_type");
        
        // Route orders have no equipment fields in their header, so the spare-part lookup is
        // hidden for them.
        if(workOrderType == WorkOrderType.Route){
        	((Button)findViewById(R.id.new_spare)).setVisibility(View.GONE);
        }
        displayPreviousCount();
        // nextActivity is what the next button opens through the base class.
        nextActivity = WorkOrderToolsAndFacilitiesList.class;
        helpText = getResources().getString(R.string.ScreenDescriptionWOMaterialPlanned);
	}

	/**
	 * Blanks part, serial, contract, location and lot batch so a fresh lookup pick is not combined
	 * with values from an earlier one; condition code and config id are left as they are, and any
	 * exception is ignored.
	 */
	private void clearInputFields(){
		try{
			ViewBinder.updateValue(partNoEditText, "");
			ViewBinder.updateValue(serialNoEditText, "");
			ViewBinder.updateValue(contractEditText, "");
			ViewBinder.updateValue(locaNoEditText, "");
			ViewBinder.updateValue(lbNoEditText, "");
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Cuts a label at its first line separator, dropping a count added by appendCount; e.g. "Issue
	 * Planned" + separator + " (3)" becomes "Issue Planned". A separator at index 0 leaves the
	 * text unchanged.
	 */
	private static void trimButtonText(Button button){
		if (button.getText().toString().indexOf((System.getProperty("line.separator"))) > 0)
			button.setText(button.getText().toString().substring(0, button.getText().toString().indexOf((System.getProperty("line.separator")))));
	}
	
	/**
	 * Adds the count on a new line, e.g. "New Spare" with 4 becomes "New Spare", a line separator,
	 * then " (4)".
	 */
	private static void appendCount(Button button, int count){
		button.setText(button.getText()+(System.getProperty("line.separator")) + " (" + count + ")");
	}
	
	@Override
	public void onClick(View v){
		Intent intent;
		SelectQuery lookupQuery;
		switch(v.getId()){
		case R.id.materials_part_from_stock:
			// Parts-from-stock lookup: shows description and location details, and maps contract,
			// location, condition code and part number onto the screen fields by view id.
			lookupQuery = new SelectQuery("mobile_part_location_lov", (byte) 0);
			lookupQuery.columns.add(new ColumnDefinition("mobile_part_location_lov.part_desc"));
			lookupQuery.columns.add(new ColumnDefinition("mobile_part_location_lov.field1"));
			lookupQuery.columns.add(new ColumnDefinition("mobile_part_location_lov.contract", R.id.wo_material_contract_no_selected));
			lookupQuery.columns.add(new ColumnDefinition("mobile_part_location_lov.loca_name"));
			lookupQuery.columns.add(new ColumnDefinition("mobile_part_location_lov.loca_no", R.id.wo_material_loca_no_selected));
			lookupQuery.columns.add(new ColumnDefinition("mobile_part_location_lov.condition_code", R.id.wo_material_condition_code_selected));
			lookupQuery.columns.add(new ColumnDefinition("mobile_part_location_lov.part_no", R.id.wo_material_part_no_selected));
			// The on-hand quantity is cast to text and compared with "0", the same condition
			// setListeners uses for this button's count.
			lookupQuery.conditions.add(new QueryCondition("cast(qty_onhand as string)", ">", "0"));	
			lookupQuery.orders.add(new OrderDef("mobile_part_location_lov.part_no", "asc"));
			lookupQuery.helpText = StringUtils.formatString(this, R.string.LookupHelpA, R.string.Part);
			lookupQuery.layout = FormLayout.TwoColumnsThreeRows;
			lookupQuery.title = ViewBinder.getValueById(R.id.materials_part_from_stock, mLayout);
			// Fields are cleared before the lookup so only the picked row's values end up on
			// screen.
			clearInputFields();
			intent = ActivityNavigator.createIntent(this, Lookup.class);
			// Lookup reads its query and the layout to fill from these settings keys; every lookup
			// on this screen uses the same keys and request code 1026.
			AppState.SettingsValues.setValue("lookupDef", lookupQuery);
			AppState.SettingsValues.setValue("lookupParentLayout", mLayout);
			startActivityForResult(intent, 1026);
			break;
		case R.id.new_spare:
			lookupQuery = new SelectQuery("mobile_equip_spare_part_location_lov", (byte) 0);
			lookupQuery.columns.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.part_desc"));
			lookupQuery.columns.add(new ColumnDefinition("field1"));
			lookupQuery.columns.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.contract", R.id.wo_material_contract_no_selected));
			lookupQuery.columns.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.loca_name"));
			lookupQuery.columns.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.loca_no", R.id.wo_material_loca_no_selected));
			lookupQuery.columns.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.condition_code", R.id.wo_material_condition_code_selected));
			lookupQuery.columns.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.part_no", R.id.wo_material_part_no_selected));
			// Limits spare parts to the work order's equipment code and its contract, both loaded
			// in setListeners.
			lookupQuery.conditions.add(new QueryCondition("mobile_equip_spare_part_location_lov.mch_code", "=", mchCode));
			lookupQuery.conditions.add(new QueryCondition("mobile_equip_spare_part_location_lov.contract", "=", mchCodeContract));			
			lookupQuery.orders.add(new OrderDef("mobile_equip_spare_part_location_lov.part_no", "asc"));
			lookupQuery.helpText = StringUtils.formatString(this, R.string.LookupHelpA, R.string.Part);
			lookupQuery.layout = FormLayout.TwoColumnsThreeRows;
			lookupQuery.title = ViewBinder.getValueById(R.id.new_spare, mLayout);
			clearInputFields();
			intent = ActivityNavigator.createIntent(this, Lookup.class);
			AppState.SettingsValues.setValue("lookupDef", lookupQuery);
			AppState.SettingsValues.setValue("lookupParentLayout", mLayout);
			startActivityForResult(intent, 1026);				
			break;
		case R.id.issue_planned_parts:
			intent = ActivityNavigator.createIntent(this, WorkOrderMaterialReqList.class);
			// NAVIGATE_FROM tells the shared list screen which mode to open in; the
			// previous-entries button uses "VIEW_PREVIOUS".
			intent.putExtra("NAVIGATE_FROM", "ISSUE_PLANNED_PARTS");
		    startActivity(intent);
		break;
		case R.id.view_previous_entries:
			intent = ActivityNavigator.createIntent(this, WorkOrderMaterialReqList.class);
			intent.putExtra("NAVIGATE_FROM", "VIEW_PREVIOUS");
		    startActivity(intent);
			break;
		case R.id.new_planned_part:
			intent = ActivityNavigator.createIntent(this, WorkOrderMaterialRequest.class);
			intent.putExtra("NAVIGATE_FROM", "NEW_PLANNED_PARTS");
		    startActivity(intent);		
			break;
		case R.id.find_part:
			Toast.makeText(this, comingSoonMessage, Toast.LENGTH_LONG).show();
			break; 
		case R.id.next:
			ActivityNavigator.openActivity(this, nextActivity);
			break;
		default:
			// Any other id, including the edit fields registered as click targets, is handed to
			// the base class.
			super.onClick(v);
			break;
		}
	}
	
	@Override
	protected void displayPreviousCount() {		
		// Counts every requisition line of the current work order, issued or not, and writes "View
		// Previous (n)" on the button inside its bar; a failure is only traced.
		int rowCount = DatabaseAccess.getCount("mobile_material_requisition_line", "wo_no= " + quote(ValueLookup.getValue("work_order", "wo_no")));
		try{
		ViewBinder.setValueById(R.id.view_previous_entries, (ViewGroup)findViewById(R.id.view_previous_entries_bar), "View Previous (" + rowCount + ")");
		} catch(Exception e){
			traceError(e);
		}
	}

	@Override
	protected String getIfsAppName() {
		// Returns the fixed application name string that the base activity asks for.
		return "ifs.mobile.client.simplifiedworkordermaterial.SimplifiedWorkOrderMaterial";
	}
	
	/**
	 * Runs a count query whose result column must be aliased "count"; an empty result gives 0.
	 */
	private static int countRows(String sql){
		String rows = StringUtils.getColumnValue(DatabaseAccess.queryRows(sql.toString()), "count");
        return StringUtils.isNullOrEmpty(rows) ? 0 : Integer.parseInt(rows);
	}
	
	/**
	 * String.valueOf turns null into the text "null", then sqlEscapeString wraps the value in
	 * single quotes and doubles inner quotes, e.g. O'Neil becomes 'O''Neil'.
	 */
	private static String quote(String value){
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	// Find the work order header for the work order running 
		public static Hashtable getWorkOrderHeader(String woNo) {
			// Separate orders return equipment code, equipment contract and state; Route orders
			// return contract, company and state only; any other type returns null.
			Hashtable hash= null;
			
			WorkOrderType workOrderType = (WorkOrderType)AppState.SettingsValues.getValue("work_order_type");
			if(workOrderType == WorkOrderType.Separate){
				hash = DatabaseAccess.queryHashtable("mobile_separate_work_order", new String[] {
						"contract", "company", "mch_code", "mch_code_contract", "objstate"}, 
						"wo_no =" + quote(woNo));
			}
			else if(workOrderType == WorkOrderType.Route){
				hash = DatabaseAccess.queryHashtable("mobile_route_work_order", new String[] { 
						"contract", "company", "objstate"}, 
						"wo_no =" + quote(woNo));
			}
			return hash;		
		}

	/**
	 * Returns the tracking flags of a part at a contract; callers treat the text "1" as on.
	 */
	public static Hashtable getSyncPart(String partNo, String contract) {
		return DatabaseAccess.queryHashtable("mobile_sync_part", new String[] {
				"part_no", "contract", 
				"serial_tracking", "lot_batch_tracking", 
				"condition_code_usage", "eng_serial_tracking",
				"configurable_usage", "rec_iss_serial_tracking"
				}, 
				"part_no =" + quote(partNo) + " and " +
				"contract =" + quote(contract));
	}		
	
	
	//Get Pda Work Order Number
	private static String getPdaWoNo(String woNo) {
		// Route orders read pda_wo_no from the route table; every other type, including an unset
		// one, reads the separate table.
		String pdaWoNo = null;

		WorkOrderType workOrderType = (WorkOrderType)AppState.SettingsValues.getValue("work_order_type");
		if(workOrderType == WorkOrderType.Route)
			pdaWoNo = DatabaseAccess.queryValue("mobile_route_work_order", 
					"pda_wo_no", 
					"wo_no=" + quote(woNo));
		else
			pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", 
					"pda_wo_no", 
					"wo_no=" + quote(woNo));
		return pdaWoNo;
	}

	/**
	 * Builds the part and contract condition and returns catalog number, contract, list price and
	 * description from sales_part.
	 */
	public static Hashtable getSalesPart(String partNo, String contract) {
		String column1 = "part_no";
		String column2 = "contract";
		StringBuffer buf = new StringBuffer(column1);
		buf.append(" = ");
		buf.append(quote(partNo));
		buf.append(" and ");
		buf.append(column2);
		buf.append(" = ");
		buf.append(quote(contract));
			
		return DatabaseAccess.queryHashtable("sales_part",
				new String[] {
						"catalog_no", "contract",
						"list_price", "catalog_desc"
						}, 
				buf.toString());

	}
	
	/**
	 * Returns part and contract of one requisition line; the line item number is compared as
	 * quoted text.
	 */
	public static Hashtable getRequisitionLine(String wo_no,String pda_line_item_no){
		String tableID="mobile_material_requisition_line";
		return DatabaseAccess.queryHashtable(
				tableID,
				new String[] { 
						"part_no", "contract" },
				"wo_no =" + quote(wo_no) + 
				" and pda_line_item_no =" + quote(pda_line_item_no));
				
	}

	/**
	 * True when the work order has at least one line for the part with no requisition number and a
	 * positive issued quantity, which matches the lines this screen inserts.
	 */
	public static boolean hasIssuedParts(String wo_no, String part_no) {
		
		
		DatabaseAccess.queryValue("mobile_separate_work_order", 
				"mch_code", 
				"wo_no=" + quote(ValueLookup.getValue("work_order", "wo_no")));
		
		// Lines that already carry a requisition_no are left out of the count.
		StringBuilder buf = new StringBuilder();		
		buf.append("select count(*) as count from ");
		buf.append("mobile_material_requisition_line");
		buf.append(" where ");
		buf.append("wo_no");
		buf.append(" = ");
		buf.append(quote(wo_no));
		buf.append(" and ");
		buf.append("part_no");
		buf.append(" = ");
		buf.append(quote(part_no));
		
		buf.append(" and ");
		buf.append("requisition_no");
		buf.append(" is null");
		
		buf.append(" and ");
		buf.append("qty_issued");
		buf.append(" > 0");
		
		String count = StringUtils.getColumnValue(DatabaseAccess.queryRows(buf.toString()), "count");
		// An empty count result means false.
		return StringUtils.isNullOrEmpty(count) ? false : (Integer.parseInt(count) > 0);
	}

	
	// Set the listeners and load the values from the database
		@Override
		protected void setListeners() {			
			// Binds the buttons; the base activity invokes this, and it may run more than once.
			materialsPartFromStockButton = (Button) findViewById(R.id.materials_part_from_stock);
			newSpareButton = (Button) findViewById(R.id.new_spare);
			issuePlannedPartsButton = (Button) findViewById(R.id.issue_planned_parts);
			newPlannedPartButton = (Button) findViewById(R.id.new_planned_part);
			findPartButton = (Button) findViewById(R.id.find_part);
			nextButton = (Button) findViewById(R.id.next);
			
			materialsPartFromStockButton.setOnClickListener(this);
			issuePlannedPartsButton.setOnClickListener(this);
			newSpareButton.setOnClickListener(this);
			newPlannedPartButton.setOnClickListener(this);
			findPartButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			
			viewPreviousEntriesButton = (Button) findViewById(R.id.view_previous_entries);
			viewPreviousEntriesButton.setOnClickListener(this);
			
			// Labels are trimmed before counts are appended so repeated calls do not stack counts.
			trimButtonText(materialsPartFromStockButton);
			trimButtonText(issuePlannedPartsButton);
			trimButtonText(newSpareButton);
			trimButtonText(newPlannedPartButton);
			trimButtonText(findPartButton);
			
			// All conditions below are built from the current work order number.
			final String woNo_Val = ValueLookup.getValue("work_order", "wo_no");
			final String woNo_condition = "wo_no = " + quote(woNo_Val);
			final String mat_woNo_condition = "wo_no = " + quote(woNo_Val);
			// Lines with nothing issued yet; this count goes on the issue-planned-parts button.
			final String unused_parts_condition = "wo_no = " + quote(woNo_Val) + " and qty_issued = 0";
			
			
			//Counts 
			appendCount(materialsPartFromStockButton,DatabaseAccess.getCount("mobile_sync_part_location", " cast(qty_onhand as string) > '0'"));
			//Get the mchcode and equipment for the wo number 
			workOrderNo = ValueLookup.getValue("work_order", "wo_no");
			// For Route orders the header lacks mch_code, so mchCode and mchCodeContract stay null
			// and quote turns them into 'null' in the count below; the spare button is hidden for
			// Route in onStart.
			Hashtable workOrderHeader = getWorkOrderHeader(workOrderNo);
			mchCode = (String) workOrderHeader.get("mch_code");
			mchCodeContract= (String)workOrderHeader.get("mch_code_contract");
	        // Counts spare-part location rows for the equipment and contract, read through the
	        // "count_parts" alias.
	        StringBuilder buf = new StringBuilder();
	        buf.append("select count(spare_id) as count_parts ");
	        buf.append("from mobile_equip_spare_part_location where ");
	        buf.append("mch_code =" + quote(mchCode));
	        buf.append(" and contract = " + quote(mchCodeContract));
	        String rows = StringUtils.getColumnValue(DatabaseAccess.queryRows(buf.toString()), "count_parts");
	        int count=(StringUtils.isNullOrEmpty(rows)? 0 : Integer.parseInt(rows));
			appendCount(newSpareButton, count);
			
			appendCount(issuePlannedPartsButton, DatabaseAccess.getCount("mobile_material_requisition_line", unused_parts_condition));				
			appendCount(findPartButton, DatabaseAccess.getCount("mobile_work_order_picture", woNo_condition));

			// These view ids match the ones given to the lookup column definitions, so picked
			// values arrive in these fields.
			partNoEditText = (EditText) findViewById(R.id.wo_material_part_no_selected);
			serialNoEditText = (EditText) findViewById(R.id.wo_material_serial_no_selected);
			contractEditText = (EditText) findViewById(R.id.wo_material_contract_no_selected);
			locaNoEditText = (EditText) findViewById(R.id.wo_material_loca_no_selected);
			conditionCodeEditText = (EditText) findViewById(R.id.wo_material_condition_code_selected);
			configIdEditText = (EditText) findViewById(R.id.wo_material_config_id_selected);
			lbNoEditText = (EditText) findViewById(R.id.wo_material_lb_no_selected);
			partNoEditText.setOnClickListener(this);
			locaNoEditText.setOnClickListener(this);
			lbNoEditText.setOnClickListener(this);
			serialNoEditText.setOnClickListener(this);
			// Removing before adding keeps at most one registration of this watcher per field; a
			// double registration would run onTextChanged twice per edit and could insert two
			// lines.
			partNoEditText.removeTextChangedListener(this);
			locaNoEditText.removeTextChangedListener(this);
			lbNoEditText.removeTextChangedListener(this);
			serialNoEditText.removeTextChangedListener(this);
			partNoEditText.addTextChangedListener(this);
			locaNoEditText.addTextChangedListener(this);
			lbNoEditText.addTextChangedListener(this);
			serialNoEditText.addTextChangedListener(this);			
		}
	/**
	 * Only onTextChanged acts; the other two watcher callbacks do nothing.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	 	/*
		 *  Scenarios:
		 *  1. Is a serial part --
		 *     a. Need Part No, Contract, Storage Location, and Serial No to be entered
		 *  2. Is a lot batch part --
		 *     a. Need Part No, Contract, Storage Location, and Lot Batch # to be entered
		 *  3. Is not serial or lot batch tracked
		 *     a. Need Part No, Contract and Storage Location entered
		 */	
		String partNo = "", serialNo = "", contract = "", locaNo = "", lbNo = "", conditionCode = "";				
// A read failure is traced and leaves the fields not yet read as empty strings.
try	{
		//Get Part# from Screen
		partNo = ViewBinder.getValue(partNoEditText);
		//Get Serial# from Screen
		serialNo = ViewBinder.getValue(serialNoEditText);
		//Get Contract from Screen
		contract = ViewBinder.getValue(contractEditText);
		//Get Storage Location from Screen
		locaNo = ViewBinder.getValue(locaNoEditText);
		//Get Lot Batch # from Screen
		lbNo = ViewBinder.getValue(lbNoEditText);
} catch(Exception e){
	traceError(e);
}
// Contract is not watched, so a change to it alone does not reach this check.
if(!(StringUtils.isNullOrEmpty(partNo)) && !(StringUtils.isNullOrEmpty(contract)) && !(StringUtils.isNullOrEmpty(locaNo))){		
		
		//If serial and lb Are blank (not serial)
			if (StringUtils.isNullOrEmpty(serialNo) && (StringUtils.isNullOrEmpty(lbNo))) {
				String woNo = ValueLookup.getValue("work_order", "wo_no");		
				try{
					conditionCode = ViewBinder.getValue(conditionCodeEditText);
				} catch(Exception e){}
				if(!(StringUtils.isNullOrEmpty(partNo)) && !(StringUtils.isNullOrEmpty(locaNo))){
					// condition_code_usage "1" means the condition code is written on the inserted
					// line.
					String condition_code_usage = (String) getSyncPart(partNo, contract).get("condition_code_usage");
					// Counts rows at this part, contract and location whose lot batch is not "*",
					// the value the code uses for no lot batch.
					StringBuilder buf = new StringBuilder();		
					buf.append("select count(*) as count from ");
					buf.append("mobile_material_location_parts");
					buf.append(" where ");
					buf.append("part_no");
					buf.append(" = ");
					buf.append(quote(partNo));
					buf.append(" and ");
					buf.append("contract");
					buf.append(" = ");
					buf.append(quote(contract));
					buf.append(" and ");
					buf.append("loca_no");
					buf.append(" = ");
					buf.append(quote(locaNo));
					buf.append(" and ");
					buf.append("lb_no");
					buf.append(" != '");
					buf.append("*");
					buf.append("'");
					boolean lotBatchTracked = (countRows(buf.toString()) > 0);
					// Lot batch stock exists, so the lot batch lookup opens; it fills wdr_no,
					// lb_no and ownership, and the next text change takes the lot batch branch.
					if(lotBatchTracked){
						SelectQuery lookupQuery = new SelectQuery("mobile_material_lot_batch_parts", (byte) 0);
						lookupQuery.columns.add(new ColumnDefinition("mobile_material_lot_batch_parts.wdr_no", R.id.wo_material_wdr_no_selected));
						lookupQuery.columns.add(new ColumnDefinition("mobile_material_lot_batch_parts.lb_no", R.id.wo_material_lb_no_selected));
						lookupQuery.columns.add(new ColumnDefinition("mobile_material_lot_batch_parts.ownership", R.id.wo_material_ownership_selected));
						lookupQuery.columns.add(new ColumnDefinition("mobile_material_lot_batch_parts.owner"));
						lookupQuery.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.part_no", "=", partNo));
						lookupQuery.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.contract", "=", contract));
						lookupQuery.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.loca_no", "=", locaNo));
						lookupQuery.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.lb_no", "!=", "*"));		
						if(!(StringUtils.isNullOrEmpty(conditionCode)))
							lookupQuery.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.condition_code", "=", conditionCode));		
						lookupQuery.helpText = StringUtils.formatString(this, R.string.LookupHelpA, R.string.LotBatchNo);
						lookupQuery.layout = FormLayout.TwoColumnsThreeRows;
						Intent intent = ActivityNavigator.createIntent(this, Lookup.class);						
						AppState.SettingsValues.setValue("lookupDef", lookupQuery);
						AppState.SettingsValues.setValue("lookupParentLayout", mLayout);
						startActivityForResult(intent, 1026);
					}
					else{
						// Next, count rows without lot batch whose serial number is not "*".
						buf = new StringBuilder();		
						buf.append("select count(*) as count from ");
						buf.append("mobile_material_location_parts");
						buf.append(" where ");
						buf.append("part_no");
						buf.append(" = ");
						buf.append(quote(partNo));
						buf.append(" and ");
						buf.append("contract");
						buf.append(" = ");
						buf.append(quote(contract));
						buf.append(" and ");
						buf.append("loca_no");
						buf.append(" = ");
						buf.append(quote(locaNo));
						buf.append(" and ");
						buf.append("lb_no");
						buf.append(" ='");
						buf.append("*");
						buf.append("'");
						buf.append(" and ");
						buf.append("serial_no");
						buf.append(" != '");
						buf.append("*");
						buf.append("'");
						boolean serialTracked = (countRows(buf.toString()) > 0);
						// Serial stock exists, so the serial lookup opens; once it fills
						// serial_no, the serial branch below handles the insert.
						if(serialTracked){
							SelectQuery lookupQuery = new SelectQuery("mobile_material_location_parts", (byte) 0);
							lookupQuery.columns.add(new ColumnDefinition("mobile_material_location_parts.wdr_no", R.id.wo_material_wdr_no_selected));
							lookupQuery.columns.add(new ColumnDefinition("mobile_material_location_parts.serial_no", R.id.wo_material_serial_no_selected));
							lookupQuery.columns.add(new ColumnDefinition("mobile_material_location_parts.ownership", R.id.wo_material_ownership_selected));
							lookupQuery.columns.add(new ColumnDefinition("mobile_material_location_parts.owner"));
							lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.part_no", "=", partNo));
							lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.contract", "=", contract));
							lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.loca_no", "=", locaNo));
							lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.lb_no", "=", "*"));
							lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.serial_no", "!=", "*"));
							if(!(StringUtils.isNullOrEmpty(conditionCode)))
								lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.condition_code", "=", conditionCode));
							lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.serial_no", "!=", "*"));
							lookupQuery.helpText = StringUtils.formatString(this, R.string.LookupHelpA, R.string.Serial);
							lookupQuery.layout = FormLayout.TwoColumnsThreeRows;
							Intent intent = ActivityNavigator.createIntent(this, Lookup.class);						
							AppState.SettingsValues.setValue("lookupDef", lookupQuery);
							AppState.SettingsValues.setValue("lookupParentLayout", mLayout);
							startActivityForResult(intent, 1026);
						} //end of Serial Tracked
						else if(WorkOrderMaterialActionsList.getMaterialLocationRow(partNo, contract, locaNo, "*", "*").size() > 0){
							//Quantity: Default to 1
							String qty = "1";
							// Untracked stock: a row exists with lot batch and serial both "*", so
							// a line is inserted directly with quantity 1.
							String pda_wo_no;
							String condition_code = "";
							ArrayList<ColumnExpression> logEntries = new ArrayList<ColumnExpression>();
							ColumnExpression expression = new ColumnExpression("mobile_material_requisition_line", OperationType.INSERT, "");
							// The new line number is the current maximum plus one, e.g. 5 becomes
							// 6.
							int maxLineItemNo= getMaxLineItemNo(woNo);
							String signature = WorkOrderUtils.getSignature();
							// Lines made here are always company owned.
							String ownership= PartOwnershipEnumeration.companyOwned.getValue();
							try{
								condition_code=ViewBinder.getValue(conditionCodeEditText);
							} catch(Exception e){}
							expression.values.add(new ColumnValue("wo_no",woNo));
							pda_wo_no=getPdaWoNo(woNo);
							expression.values.add(new ColumnValue("pda_wo_no", pda_wo_no));
							expression.values.add(new ColumnValue("pda_line_item_no", ++maxLineItemNo));
							expression.values.add(new ColumnValue("contract",contract));
							// Creation and request dates both take the current time in the
							// configured format.
							expression.values.add(new ColumnValue("cre_date",Preferences.getDateTime("date_time_format", true)));
							expression.values.add(new ColumnValue("part_no",partNo));
							expression.values.add(new ColumnValue("qty_req",qty));
							expression.values.add(new ColumnValue("qty_to_issue",qty));
							// Required, to-issue and issued quantities are all 1, so the line
							// already counts as issued and stays out of the qty_issued = 0 count.
							expression.values.add(new ColumnValue("qty_issued",qty));
							expression.values.add(new ColumnValue("date_req",Preferences.getDateTime("date_time_format", true)));
							expression.values.add(new ColumnValue("signature",signature));
							expression.values.add(new ColumnValue("ownership",ownership));
							expression.values.add(new ColumnValue("loca_no",locaNo));
							// The condition code is only written when the part uses condition
							// codes.
							if(("1").equals(condition_code_usage))
								expression.values.add(new ColumnValue("condition_code",condition_code));
							logEntries.add(expression);
							try {
								// Stock at the location is lowered only when the insert reports
								// success, with ec_level "1" and lot batch and serial "*".
								UpdateManager.begin();
								if(UpdateManager.update(logEntries, true, new SyncKey(), 
										"material requistion parts", this))
									updateLocationQty(this, partNo, contract, "1", "*", "*", locaNo, 1.0);
								// Fields are cleared whether update returned true or false, but
								// not when it throws.
								clearInputFields();
						} 
								catch(Exception e){
							traceError(e);
						}
							finally {
								// end runs on every path, so the begin above is always closed.
								UpdateManager.end();
							}					
						}
					} //end of else of serialTracked
				}
				

				}// end of if statements for notserial or lot batch tracked		
			
			else if (StringUtils.isNullOrEmpty(serialNo) && !StringUtils.isNullOrEmpty(lbNo)) { //not serial but lot batch tracked
				
				ValueLookup.getValue("work_order", "wo_no");

				{
					try{
						conditionCode = ViewBinder.getValue(conditionCodeEditText);
					} catch(Exception e){}
					// With a lot batch chosen and no serial, a serial-tracked part still needs its
					// serial number picked within that lot batch.
					if(!(StringUtils.isNullOrEmpty(partNo)) && !(StringUtils.isNullOrEmpty(locaNo))){
						Hashtable hash = getSyncPart(partNo, contract);				
						hash.get("condition_code_usage");
						// serial_tracking "1" opens a serial lookup restricted to the chosen lot
						// batch.
						if(("1").equals((String) hash.get("serial_tracking"))){
							//get the serial no from the location
							SelectQuery lookupQuery = new SelectQuery("mobile_material_location_parts", (byte) 0);
							lookupQuery.columns.add(new ColumnDefinition("mobile_material_location_parts.wdr_no", R.id.wo_material_wdr_no_selected));
							lookupQuery.columns.add(new ColumnDefinition("mobile_material_location_parts.serial_no", R.id.wo_material_serial_no_selected));
							lookupQuery.columns.add(new ColumnDefinition("mobile_material_location_parts.ownership", R.id.wo_material_ownership_selected));
							lookupQuery.columns.add(new ColumnDefinition("mobile_material_location_parts.owner"));
							lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.part_no", "=", partNo));
							lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.contract", "=", contract));
							lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.loca_no", "=", locaNo));
							lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.lb_no", "=", lbNo));
							if(!(StringUtils.isNullOrEmpty(conditionCode)))
								lookupQuery.conditions.add(new QueryCondition("mobile_material_location_parts.condition_code", "=", conditionCode));
							lookupQuery.helpText = StringUtils.formatString(this, R.string.LookupHelpA, R.string.Serial);								
							Intent intent = ActivityNavigator.createIntent(this, Lookup.class);						
							AppState.SettingsValues.setValue("lookupDef", lookupQuery);
							AppState.SettingsValues.setValue("lookupParentLayout", mLayout);
							startActivityForResult(intent, 1026);
							
						} 
						else{
							// Not serial tracked, so the line is inserted with serial "*" and the
							// chosen lot batch.
							addPlannedPartLine(partNo, contract, "*", locaNo, lbNo);
						}
					}
				}
			}// end of lb tracked parts
			else if (StringUtils.isNullOrEmpty(lbNo) && !StringUtils.isNullOrEmpty(serialNo)) { // is serial tracked
				if (WorkOrderMaterialActionsList.getMaterialLocationRow(partNo, contract, locaNo, serialNo, "*").size() > 0)
					addPlannedPartLine(partNo, contract, serialNo, locaNo, "*");
			} // end of else if
			else if (!StringUtils.isNullOrEmpty(lbNo) && !StringUtils.isNullOrEmpty(serialNo)) {
				// With both serial and lot batch given, the line is inserted without checking the
				// location rows.
				addPlannedPartLine(partNo, contract, serialNo, locaNo, lbNo);
			}
		}
		}	
		
	/**
	 * Inserts one issued requisition line of quantity 1 for the given serial, location and lot
	 * batch, then lowers that stock row by 1; callers pass "*" for an absent serial or lot batch.
	 */
	private void addPlannedPartLine(String partNo, String contract, String serialNo, String locaNo, String lbNo){
		String qty = "1";
		String pda_wo_no;
		String wdr_no = "";
		String woNo = ValueLookup.getValue("work_order", "wo_no");
		String condition_code = "";
		try{
			condition_code = ViewBinder.getValue(conditionCodeEditText);
		} catch(Exception e){}
		// As in onTextChanged, the condition code is stored only when this flag is "1".
		String condition_code_usage = (String) getSyncPart(partNo, contract).get("condition_code_usage");
		ArrayList<ColumnExpression> logEntries = new ArrayList<ColumnExpression>();
		ColumnExpression expression = new ColumnExpression("mobile_material_requisition_line", OperationType.INSERT, "");
		// The next line number is the stored maximum plus one.
		int maxLineItemNo= getMaxLineItemNo(woNo);
		// wdr_no comes from the hidden field that the lot batch and serial lookups fill; it is
		// empty when no lookup set it.
		wdr_no=ViewBinder.getValueById(R.id.wo_material_wdr_no_selected, mLayout);
		String signature = WorkOrderUtils.getSignature();
		expression.values.add(new ColumnValue("wo_no",woNo));
		pda_wo_no=getPdaWoNo(woNo);
		expression.values.add(new ColumnValue("pda_wo_no", pda_wo_no));
		expression.values.add(new ColumnValue("pda_line_item_no", ++maxLineItemNo));
		expression.values.add(new ColumnValue("contract",contract));
		expression.values.add(new ColumnValue("cre_date",Preferences.getDateTime("date_time_format", true)));
		expression.values.add(new ColumnValue("part_no",partNo));
		expression.values.add(new ColumnValue("qty_req",qty));
		expression.values.add(new ColumnValue("qty_to_issue",qty));
		expression.values.add(new ColumnValue("qty_issued",qty));
		expression.values.add(new ColumnValue("date_req",Preferences.getDateTime("date_time_format", true)));
		expression.values.add(new ColumnValue("serial_no",serialNo));
		expression.values.add(new ColumnValue("loca_no",locaNo));
		expression.values.add(new ColumnValue("lb_no",lbNo));
		// ec_level "1" here matches the ec level passed to updateLocationQty below.
		expression.values.add(new ColumnValue("ec_level","1"));
		expression.values.add(new ColumnValue("wdr_no",wdr_no));
		expression.values.add(new ColumnValue("configuration_id","*"));
		expression.values.add(new ColumnValue("signature",signature));
		// Ownership is always company owned.
		expression.values.add(new ColumnValue("ownership",PartOwnershipEnumeration.companyOwned.getValue()));
		if(("1").equals(condition_code_usage))
			expression.values.add(new ColumnValue("condition_code",condition_code));
		logEntries.add(expression);
		try {
			UpdateManager.begin();

			// Stock is lowered only when the insert reports success, using the same serial, lot
			// batch and location as the line.
			if(UpdateManager.update(logEntries, true, new SyncKey(),
					"material requistion parts", this))
				updateLocationQty(this, partNo, contract, "1", lbNo, serialNo, locaNo, 1.0);
			// The fields are cleared after the update call, even if it returned false; condition
			// code is left as is.
			ViewBinder.setValue(partNoEditText, "");
			ViewBinder.setValue(serialNoEditText, "");
			ViewBinder.setValue(contractEditText, "");
			ViewBinder.setValue(locaNoEditText, "");
			ViewBinder.setValue(lbNoEditText, "");
		} catch (Exception e) {
			traceError(e);
		} finally {
			// end runs on every path, balancing begin.
			UpdateManager.end();
		}
	}
	
	/**
	 * Subtracts qty from the on-hand quantity of the location row matching part, contract, serial,
	 * lot batch, ec level and location; with no match, or a result below zero, nothing is written
	 * and true is returned.
	 */
	public static boolean updateLocationQty(MetrixBaseActivity context, 
			String partNo, 
			String contract,
			String ecLevel,
			String lbNo,
			String serialNo,
			String locaNo,
			Double qty){
		boolean result = true;
		String mat_loca_parts_attr = "metrix_row_id";
		String onHandQty = "qty_onhand";
		String current_pos = "current_pos";
		String entityBase = "mobile_material_location";
		// The transaction key comes from the base activity and is passed to the update below.
		SyncKey transactionId = getWoTransaction();
		
		// Reads the row id and on-hand quantity of the one location row matching every key.
		Hashtable matPartLocHash = DatabaseAccess.queryHashtable(
				entityBase,
				new String[] { 
						mat_loca_parts_attr, onHandQty },
	
						"part_no = " + quote(partNo) + " AND " +
						"contract = " + quote(contract) + " AND " +
						"serial_no = " + quote(serialNo) +	" AND " +
						"lb_no = " + quote(lbNo) + " AND " +
						"ec_level = " + quote(ecLevel) + " AND " +
						"loca_no = " + quote(locaNo));
		
		if (matPartLocHash.size() > 0) {
			
			String metrix_row_id = (String)matPartLocHash.get("metrix_row_id");		
			String qtyOnHandStr = (String)matPartLocHash.get("qty_onhand");
			
			// The update targets the row by its row id, which is put into the where text unquoted.
			ColumnExpression expression = new ColumnExpression("mobile_material_location", 
					OperationType.UPDATE, 
					"metrix_row_id =" + metrix_row_id);
			
			expression.values.add(new ColumnValue("metrix_row_id", metrix_row_id));
			// An on-hand value that does not parse gives a new quantity of 0 instead of a
			// subtraction.
			Number qtyOnHand = NumberUtils.parseNumber(qtyOnHandStr);
			
			// e.g. on hand "3" and qty 1.0 give 2.0, written as "2.0".
			double newQtyOnHand = (qtyOnHand == null) ? 0 : (qtyOnHand
					.doubleValue() - qty);
			
			// A negative result writes nothing and leaves result true.
			if (newQtyOnHand >= 0) {
				Hashtable hash = getSyncPart(partNo, contract);
				String serialTracking = (String)hash.get("serial_tracking");
				String commoditySerialTracking = (String)hash.get("eng_serial_tracking");
				// For serial-tracked or engineering serial-tracked parts the position is also set:
				// "InInventory" while quantity stays above 0, "Issued" when it reaches 0.
				if (("1").equals(serialTracking)
						|| ("1").equals(commoditySerialTracking)) {
					String serial_pos = (newQtyOnHand > 0) ? "InInventory" : "Issued";
					expression.values.add(new ColumnValue(current_pos, serial_pos));
				}
				expression.values.add(new ColumnValue(onHandQty, String.valueOf(newQtyOnHand)));
				
				// The update call takes a list, so the single expression is wrapped in one.
				ArrayList<ColumnExpression> tList = new ArrayList<ColumnExpression>();
				tList.add(expression);
				ArrayList<ColumnExpression> list = new ArrayList<ColumnExpression>();
				for (ColumnExpression e: tList){
					list.add(e);
				}
				// The method's result is whatever the update reports; it is only false when this
				// call fails.
				result = UpdateManager.update(list, false, transactionId, 
						"mobile material location", context);
			}
			
		}
		return result;		
	}

}
