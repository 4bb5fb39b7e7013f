/*
 * Lets the user pick a customer id and open that customer's preview for update. onCreate finds the
 * views, and setListeners wires the Next button and the customer id field. When the customer id
 * field gains focus, the Lookup activity starts with a customer query passed through AppState.
 * Pressing Next reads the customer id from mLayout and opens DemoCustomerPreview with it as the
 * only filter. updateLayoutState keeps the name and party type fields disabled and shows the party
 * type as translated text.
 */
package com.draterio.mworkorder.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obtanex.mobile.enumeration.PartyTypeEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.Lookup;
import com.draterio.mworkorder.system.WorkOrderBaseActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.HashMap;

public class DemoCustomerLookup extends WorkOrderBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	private Button nextButton;

	private EditText customerIdField;
	private EditText nameField;
	private EditText partyTypeField;

	/**
	 * Only delegates to the base class, so the defaults are those of WorkOrderBaseActivity.
	 */
	@Override
	protected void defaultValues() {
		super.defaultValues();
	}

	/**
	 * This page defines no editable form fields.
	 */
	@Override
	protected void defineForm() {
	}



	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.next:
			// The key customer_id must match the key DemoCustomerPreview.defineForm reads from
			// mActivityDef.keys; whatever text the field holds is passed on unchecked.
			HashMap<String, String> filters = new HashMap<String, String>();
	    	filters.put("customer_id", ViewBinder.getValueById(R.id.customer__customer_id, mLayout));
	    	    	    	
	    	Intent intent = ActivityNavigator.createActivityIntent(this, DemoCustomerPreview.class, OperationType.UPDATE, filters);
	    	startActivity(intent);
			break;

		// Clicks on the customer id field stop here so they never reach super.onClick; the lookup
		// is opened by focus instead.
		case R.id.customer__customer_id:
			break;

		default:
			super.onClick(v);
			break;
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_customer_lookup);
		
		nextButton = (Button)findViewById(R.id.next);
		// These fields must be assigned before setListeners and updateLayoutState use them, or
		// those calls fail with null references.
		customerIdField = (EditText)findViewById(R.id.customer__customer_id);
		nameField = (EditText)findViewById(R.id.customer__name);
		partyTypeField = (EditText)findViewById(R.id.customer__party_type);

	}

	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.customer__customer_id:

			if (hasFocus) {

				// When the user draws focus to this field, show a lookup of the
				// appropriate data source and populate the form from the result
				SelectQuery query = new SelectQuery("customer");
	            // Only the first three columns are tied to view ids; the last three are queried
	            // without a target view.
	            query.joins.add(new ColumnDefinition("customer_id", R.id.customer__customer_id));
	            query.joins.add(new ColumnDefinition("name", R.id.customer__name));
	            query.joins.add(new ColumnDefinition("party_type", R.id.customer__party_type));
	            query.joins.add(new ColumnDefinition("default_domain"));
	            query.joins.add(new ColumnDefinition("default_language_code"));
	            query.joins.add(new ColumnDefinition("party"));

	            query.alias = StringUtils.formatStringResource(this, R.string.LookupHelpA, R.string.customer);
	            // groupBy is given the text already in the customer id field at the moment it
	            // gains focus.
	            query.groupBy = ViewBinder.getValueById(R.id.customer__customer_id, mLayout);

				Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
				// The query and the parent layout are handed over through the shared AppState
				// under these two keys, not through the intent, and both are put before the
				// activity starts.
				AppState.INSTANCE.put("lookupDef", query);
				AppState.INSTANCE.put("lookupParentLayout", mLayout);
				// 1026 is the request code the result comes back with.
				startActivityForResult(intent, 1026);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		helpText = getResources().getString(R.string.DemoCustomerLookupScreenDescription);
		setupActionBar(R.string.DemoCustomerLookupTitle);
		setupCommandButtons(BUTTON_STYLE_NEXT);

	}

	@Override
	protected void setListeners() {
		nextButton.setOnClickListener(this);
		customerIdField.setOnClickListener(this);
		customerIdField.setOnFocusChangeListener(this);
	}
	
	@Override
	protected void updateLayoutState() {

		// set the Name field to read-only
		nameField.setEnabled(false);

		// set the party type field to read-only and set its text value to be the translated enumeration string
		partyTypeField.setEnabled(false);
		try {
			// The raw party type value in the field is replaced by its translated text; if
			// translation throws, the error is traced and the field keeps its raw value.
			ViewBinder.setValue(partyTypeField, PartyTypeEnumeration.translate(ViewBinder.getValue(partyTypeField), this));
		} catch (Exception e) {
			traceError(e);
		}
	}

}
