/*
 * Activity screen for viewing and editing the customer, contact, phone and address of the current
 * route work order. defineForm builds a TransactionGroup of three table transactions: the route
 * work order row filtered by the current work order key, the customer name joined by customer
 * number, and the work order address joined by work order number. It stores the group in mFormDef.
 * The "work_order_editable" setting decides which fields are read-only and whether Save is shown.
 * Saving sends an update of the route work order and an insert or update of the address together
 * under the work order's sync key. Focusing the customer field opens the Lookup activity, which
 * gets its definition through AppState.SettingsValues.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.metadata.LookupColumn;
import com.dorravo.architecture.metadata.LookupDefinition;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RouteWorkOrderContact extends CustomizableActivity implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * The field and button references stay null until onCreate fills them from the
	 * route_work_order_contact layout, so updateLayoutState and setListeners rely on onCreate
	 * having run first.
	 */
	private EditText customerIdField;
	private EditText contactField;
	private EditText phoneField;
	private EditText address1Field;
	private EditText address2Field;
	private EditText cityField;
	private EditText zipCodeField;
	private EditText stateField;
	private EditText countyField;
	private Button saveButton;
	private Button nextButton;

	/**
	 * Builds two ColumnExpressions from the current widget values in mLayout and submits them in
	 * one performTransactions call. It returns true only when that call reports success. Either
	 * outcome shows a toast, and any exception is turned into a toast of its message with a false
	 * result.
	 */
	private boolean saveContactDetails() {
		boolean success = false;

		try {
			// save customer, contact and phone
			String woNo = ViewBinder.getValue(R.id.mobile_route_work_order__wo_no, mLayout);
			// The same quoted filter selects rows in both tables, so a work order number such as
			// 12'3 becomes wo_no = '12''3' for the route work order lookup, its update and the
			// address lookup.
			String woNoFilter = "wo_no = " + toSqlLiteral(woNo);
			// The row id currently stored for this work order is read and sent with the update
			// together with the on-screen obj_id and obj_version.
			String rowId = DatabaseAccess.getFieldStringValue("mobile_route_work_order", "metrix_row_id", woNoFilter);
			
			ColumnExpression transWWO = new ColumnExpression(
					"mobile_route_work_order",
					OperationType.UPDATE,
					woNoFilter);
			transWWO.values.add(new ColumnValue("metrix_row_id", rowId));
			transWWO.values.add(new ColumnValue("obj_id", ViewBinder.getValue(R.id.mobile_route_work_order__obj_id, mLayout)));
			transWWO.values.add(new ColumnValue("obj_version", ViewBinder.getValue(R.id.mobile_route_work_order__obj_version, mLayout)));
			transWWO.values.add(new ColumnValue("wo_no", woNo));			
			transWWO.values.add(new ColumnValue("customer_no", ViewBinder.getValue(R.id.mobile_route_work_order__customer_id, mLayout))); 
			transWWO.values.add(new ColumnValue("contact", ViewBinder.getValue(R.id.mobile_route_work_order__contact, mLayout))); 
			transWWO.values.add(new ColumnValue("phone", ViewBinder.getValue(R.id.mobile_route_work_order__phone, mLayout))); 

			// save address
			ColumnExpression transA;
			
			// rowId is reused here for the address table, and an empty result means no address row
			// exists yet for this work order.
			rowId = DatabaseAccess.getFieldStringValue("mobile_work_order_address", "metrix_row_id", woNoFilter);
			
    		// check if record already exists
			if (StringUtils.isNullOrEmpty(rowId)) {
	    		// create new, if no id found
	    		transA = new ColumnExpression("mobile_work_order_address", OperationType.INSERT);
	    		// A newly inserted address always gets address_id 1. No metrix_row_id is sent on
	    		// this path because no row exists yet.
	    		transA.values.add(new ColumnValue("address_id", 1));
	    	} else {
	    		// edit existing, if id found
	    		transA = new ColumnExpression("mobile_work_order_address", OperationType.UPDATE, woNoFilter);
	    		transA.values.add(new ColumnValue("metrix_row_id", rowId));

	    		// reset the stored location when address details have
	    		// been changed.
	    		if (isAddressChanged()) {
		    		// Latitude and longitude are set to -999 only on the update path and only when
		    		// an address field differs from its startup value. Inserting a first address
		    		// leaves the stored coordinates as they were.
		    		transWWO.values.add(new ColumnValue("latitude", -999));
		    		transWWO.values.add(new ColumnValue("longitude", -999));
	    		}
	    	}
			
			transA.values.add(new ColumnValue("obj_id", ViewBinder.getValue(R.id.mobile_work_order_address__obj_id, mLayout)));
			transA.values.add(new ColumnValue("obj_version", ViewBinder.getValue(R.id.mobile_work_order_address__obj_version, mLayout)));
			transA.values.add(new ColumnValue("wo_no", woNo));
			transA.values.add(new ColumnValue("address1", ViewBinder.getValue(R.id.mobile_work_order_address__address1, mLayout)));			
			transA.values.add(new ColumnValue("address2", ViewBinder.getValue(R.id.mobile_work_order_address__address2, mLayout)));			
			// The column names are not in screen order: city goes to address4, zip code to
			// address3, state to address5 and county to address6. This mapping must stay the same
			// as the ColumnInfo entries in defineForm, or loaded and saved values would land in
			// different fields.
			transA.values.add(new ColumnValue("address4", ViewBinder.getValue(R.id.mobile_work_order_address__city, mLayout)));			
			transA.values.add(new ColumnValue("address3", ViewBinder.getValue(R.id.mobile_work_order_address__zip_code, mLayout)));			
			transA.values.add(new ColumnValue("address5", ViewBinder.getValue(R.id.mobile_work_order_address__state, mLayout)));			
			transA.values.add(new ColumnValue("address6", ViewBinder.getValue(R.id.mobile_work_order_address__county, mLayout)));			
			
	        // The route work order expression is added before the address expression, and both
	        // share the work order's sync key, so they are submitted as one group.
	        SyncKey transaction = getWoTransaction();
			ArrayList<ColumnExpression> transactions = new ArrayList<ColumnExpression>();		
			transactions.add(transWWO);
			transactions.add(transA);
			
			success = performTransactions(transactions, true, transaction, "Mobile Route Work Order");
			
			Toast.makeText(this, success ? R.string.SuccessfullySaved : R.string.ContactDetailsSaveError, Toast.LENGTH_LONG).show();

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

		return success;
	}
	
	/**
	 * Wraps a value in single quotes and doubles any embedded quote, so O'Neil becomes 'O''Neil'.
	 * A null value becomes the empty literal ''.
	 */
	private static String toSqlLiteral(String value) {
		return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
	}

	/**
	 * Compares the startup snapshot stored under "MetrixOnStartValues" (view id to original text)
	 * with what the six address widgets hold now. It returns false when no form definition or no
	 * loaded record exists, because an unsaved record has nothing to compare against.
	 */
	private boolean isAddressChanged() {
		// return false if no data has been fetched
		// it's a new record then
		if (mFormDef == null || mFormDef.records.size() <= 0)
			return false;
		
		// find all fields from startupValues
		@SuppressWarnings("unchecked")
		Hashtable<Integer, String> startupValues = (Hashtable<Integer, String>)AppState.SettingsValues.get("MetrixOnStartValues");
		
		// Other snapshot keys are skipped. The first address field whose text differs in any
		// character, including case, ends the loop with true. For example, an original "12 Main
		// St" against a current "12 Main St." returns true.
		for (Enumeration<Integer> enumerator = startupValues.keys(); enumerator.hasMoreElements(); ) {
			Integer fieldId = enumerator.nextElement();
			
			// only compare address fields
			if (!fieldId.equals(R.id.mobile_work_order_address__address1) &&
					!fieldId.equals(R.id.mobile_work_order_address__address2) &&
					!fieldId.equals(R.id.mobile_work_order_address__city) &&
					!fieldId.equals(R.id.mobile_work_order_address__zip_code) &&
					!fieldId.equals(R.id.mobile_work_order_address__state) &&
					!fieldId.equals(R.id.mobile_work_order_address__county))
				continue;

			// get original and current value for this field
			String orgValue = startupValues.get(fieldId);
			String curValue = ViewBinder.getValue(fieldId, mLayout);
			
			if (orgValue.compareTo(curValue) != 0)
				return true;
		}
		
		return false;
	}

	/**
	 * Describes what the form loads and binds: each ColumnInfo ties a view id to a column and
	 * display label.
	 */
	@Override
	protected void defineForm() {		

    	ArrayList<TableTransaction> transactions = new ArrayList<TableTransaction>();

		// mobile_route_work_order
		TableTransaction transWWO = new TableTransaction(
				"mobile_route_work_order",
				OperationType.UPDATE);

		transWWO.columns.add(new ColumnInfo(
				R.id.mobile_route_work_order__metrix_row_id,
                "metrix_row_id",
		        false,
		        String.class,
		        getDisplayText(R.string.MetrixRowId) ) );
		
		transWWO.columns.add(new ColumnInfo(
				R.id.mobile_route_work_order__obj_id,
                "obj_id",
		        true,
		        String.class,
		        getDisplayText(R.string.ObjId) ) );
		
		transWWO.columns.add(new ColumnInfo(
				R.id.mobile_route_work_order__obj_version,
                "obj_version",
		        true,
		        String.class,
		        getDisplayText(R.string.ObjVersion) ) );
		
		transWWO.columns.add(new ColumnInfo(
				R.id.mobile_route_work_order__wo_no,
                "wo_no",
                true,
		        String.class,
		        true,
		        getDisplayText(R.string.WoNo) ) );
		
		transWWO.columns.add(new ColumnInfo(
				R.id.mobile_route_work_order__customer_id,
                "customer_no",
                false,
		        String.class,
		        getDisplayText(R.string.CustomerId) ) );
		
		transWWO.columns.add(new ColumnInfo(
				R.id.mobile_route_work_order__contact,
                "contact",
                false,
		        String.class,
		        getDisplayText(R.string.Contact) ) );
		
		transWWO.columns.add(new ColumnInfo(
				R.id.mobile_route_work_order__phone,
                "phone",
                false,
		        String.class,
		        getDisplayText(R.string.Phone) ) );
		
		transWWO.columns.add(new ColumnInfo(
				R.id.mobile_route_work_order__longitude,
                "longitude",
                false,
		        String.class,
		        getDisplayText(R.string.Longitude) ) );
		
		transWWO.columns.add(new ColumnInfo(
				R.id.mobile_route_work_order__latitude,
                "latitude",
                false,
		        String.class,
		        getDisplayText(R.string.Latitude) ) );
		
		// Only the route work order row whose wo_no equals the current work order key is loaded.
		transWWO.filters.add(new ColumnFilter(
		        "wo_no",
		        ComparisonOperator.EQUALS,
		        ValueLookup.getKeyValue("work_order", "wo_no"),
		        String.class) );
		
		// customer
		ForeignKeyJoin cusjoin = new ForeignKeyJoin(
				"mobile_route_work_order",
				"customer_no",
		        "customer_id",
		        JoinType.LEFT_OUTER);

		// The left outer join on customer_no = customer_id still loads the work order when no
		// customer matches, and in that case the name field is simply left empty.
		TableTransaction transCus = new TableTransaction(
				"customer",
				OperationType.SELECT,
		        cusjoin);
		
		transCus.columns.add(new ColumnInfo(
				R.id.customer__name,
                "name",
		        false,
		        String.class,
		        getDisplayText(R.string.CustomerName) ) );
		
		// mobile_work_order_address
		ForeignKeyJoin woaddr = new ForeignKeyJoin(
				"mobile_route_work_order",
				"wo_no",
		        "wo_no",
		        JoinType.LEFT_OUTER);

		// The address is also left outer joined, so a work order without an address row still
		// opens with blank address fields, and saveContactDetails then inserts one.
		TableTransaction transAddr = new TableTransaction(
				"mobile_work_order_address",
				OperationType.SELECT,
		        woaddr);

		transAddr.columns.add(new ColumnInfo(
				R.id.mobile_work_order_address__obj_id,
                "obj_id",
		        false,
		        String.class,
		        "Address Obj ID" ) );
		
		transAddr.columns.add(new ColumnInfo(
				R.id.mobile_work_order_address__obj_version,
                "obj_version",
		        false,
		        String.class,
		        "Address Obj Version" ) );
		
		transAddr.columns.add(new ColumnInfo(
				R.id.mobile_work_order_address__wo_no,
                "wo_no",
		        false,
		        String.class,
		        "Address Work Order Number" ) );
		
		transAddr.columns.add(new ColumnInfo(
				R.id.mobile_work_order_address__address1,
                "address1",
		        false,
		        String.class,
		        "Address1" ) );
		
		transAddr.columns.add(new ColumnInfo(
				R.id.mobile_work_order_address__address2,
                "address2",
		        false,
		        String.class,
		        "Address2" ) );		
		
		// City, zip code, state and county map to address4, address3, address5 and address6, the
		// same pairing used when saving.
		transAddr.columns.add(new ColumnInfo(
				R.id.mobile_work_order_address__city,
                "address4",
		        false,
		        String.class,
		        "City" ) );
		
		transAddr.columns.add(new ColumnInfo(
				R.id.mobile_work_order_address__zip_code,
                "address3",
		        false,
		        String.class,
		        "Zip Code" ) );		
		
		transAddr.columns.add(new ColumnInfo(
				R.id.mobile_work_order_address__state,
                "address5",
		        false,
		        String.class,
		        "State" ) );
		
		transAddr.columns.add(new ColumnInfo(
				R.id.mobile_work_order_address__county,
                "address6",
		        false,
		        String.class,
		        "County" ) );

		// The route work order transaction comes first, followed by the two SELECT joins that hang
		// off it.
		transactions.add(transWWO);
		transactions.add(transCus);
		transactions.add(transAddr);
		mFormDef = new TransactionGroup(transactions);
	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder";
	}

	@Override
	protected boolean isDataEditable() {
		// The setting is unboxed from a Boolean, so a missing "work_order_editable" entry would
		// raise a NullPointerException here, as it would in onStart and updateLayoutState.
		return (Boolean) AppState.SettingsValues.get("work_order_editable");
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.save:
			// The screen closes only after a successful save, so a failed save keeps the user's
			// edits on screen.
			if (saveContactDetails())
				finish();
			break;

		// Next saves only when some startup value has changed. If that save fails, the method
		// returns before navigating, so unsaved edits are not left behind.
		case R.id.next:
			// if form has edits, save them
			if ( anyOnStartValuesChanged() )
				if ( !saveContactDetails() )
					return;

			// nextActivity is set to WorkOrderOverview in onStart.
			ActivityNavigator.startNewActivity(this, nextActivity);
			break;

		default:
			// check for command buttons
			super.onClick(v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_work_order_contact);

		// mLayout must be assigned before any ViewBinder call, since every read and write of field
		// values goes through it.
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
  	
  		customerIdField = (EditText) findViewById(R.id.mobile_route_work_order__customer_id);
  		contactField = (EditText) findViewById(R.id.mobile_route_work_order__contact);
  		phoneField = (EditText) findViewById(R.id.mobile_route_work_order__phone);
  		address1Field = (EditText) findViewById(R.id.mobile_work_order_address__address1);
  		address2Field = (EditText) findViewById(R.id.mobile_work_order_address__address2);
  		cityField = (EditText) findViewById(R.id.mobile_work_order_address__city);
  		zipCodeField = (EditText) findViewById(R.id.mobile_work_order_address__zip_code);
  		stateField = (EditText) findViewById(R.id.mobile_work_order_address__state);
  		countyField = (EditText) findViewById(R.id.mobile_work_order_address__county);

  		saveButton = (Button) findViewById(R.id.save);
  		nextButton = (Button) findViewById(R.id.next);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus on the customer id field opens the lookup. The definition maps the
		// chosen customer's id and name back into the customer id and customer name views, and its
		// search starts from the current id text.
		if (hasFocus && v.getId() == R.id.mobile_route_work_order__customer_id) {

			LookupDefinition def = new LookupDefinition("customer");

			def.columns.add(new LookupColumn("customer.customer_id", R.id.mobile_route_work_order__customer_id));
			def.columns.add(new LookupColumn("customer.name", R.id.customer__name));
			def.helpText = StringUtils.formatResourceString(this, R.string.LookupHelpA, R.string.Customer);
			def.displayFormat = FormLayout.OneColumnTwoRows;
			def.initialSearch = ViewBinder.getValue(R.id.mobile_route_work_order__customer_id, mLayout);

			Intent i = ActivityNavigator.createActivityIntent(this, Lookup.class);
			// The Lookup activity receives its query and the parent layout through the shared
			// SettingsValues table rather than through intent extras, so these entries are set
			// just before the activity is started.
			AppState.SettingsValues.put("lookupDef", def.toQuery());
			AppState.SettingsValues.put("lookupParentLayout", mLayout);
			startActivityForResult(i, 1026);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// if work order is unavailable, finish current activity
		finishIfWorkOrderNotExist();

		// This is the inverse of the same setting that isDataEditable and updateLayoutState read.
		boolean isReadOnly = (Boolean)AppState.SettingsValues.get("work_order_editable") == false;
		nextActivity = WorkOrderOverview.class;

		saveButton.setText("Save");
		helpText = getResources().getString(R.string.ScreenDescriptionWorkOrderContact);    		

		// *** command buttons ***
		setupCommandButtons(BUTTON_STYLE_SAVE);

		// set description text
		try {
			// In read-only mode the description switches to the alternate text and the Save button
			// is removed from the layout. Otherwise it is shown again, since onStart runs again
			// each time the screen returns to the foreground.
			if (isReadOnly) {
				ViewBinder.setValue(R.id.contact_details_description, mLayout, getDisplayText(R.string.ContactDetailsDescriptionRev));
				saveButton.setVisibility(View.GONE);

			} else {
				ViewBinder.setValue(R.id.contact_details_description, mLayout, getDisplayText(R.string.ContactDetailsDescription));
				saveButton.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			// A failure while setting the description is only logged, so the screen still opens.
			Logger.getInstance().error(e);
		}
	}

	@Override
	protected void setListeners() {

		// Registering the focus listener here is what lets the customer field open the lookup.
		customerIdField.setOnFocusChangeListener(this);
		saveButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}
		
	@Override
	protected void updateLayoutState() {

		boolean canEditContact = (Boolean)AppState.SettingsValues.get("work_order_editable");

		// The customer id is always read-only for typing but stays focusable in touch mode and
		// keeps its focus listener, so tapping it still opens the lookup even when editing is
		// allowed.
		super.setReadOnly(R.id.mobile_route_work_order__customer_id);
		View customerView = findViewById(R.id.mobile_route_work_order__customer_id);
		customerView.setFocusableInTouchMode(true);
		customerView.setOnFocusChangeListener(this);
		// When editing is off, every other contact and address field is locked as well.
		if (!canEditContact) {
			super.setReadOnly(contactField);
			super.setReadOnly(phoneField);
			super.setReadOnly(address1Field);
			super.setReadOnly(address2Field);
			super.setReadOnly(cityField);
			super.setReadOnly(zipCodeField);
			super.setReadOnly(stateField);
			super.setReadOnly(countyField);
		}

		// Save is disabled when editing is off, on top of being hidden in onStart.
		saveButton.setEnabled(canEditContact);
	}	
		
}
