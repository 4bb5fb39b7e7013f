/*
 * Shows one customer's details for the current work order on two tabs: a detail form and a list of
 * the customer's addresses. onCreate finds the customer number in the route or the separate work
 * order table, chosen by the work_order_type setting, then fills the form that defineForm
 * describes. onStart reads the form's address fields into one line, looks up the contract name,
 * description and type for the work order's contract id and line number, and reloads the address
 * list. Tapping the joined address or a list row opens a geo: map search, but not in demo builds.
 * customerNo, set in onCreate, feeds the queries in onStart and the action bar title.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.forms.FormPopulator;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerInfo extends CustomizableActivity implements AdapterView.OnItemClickListener{	
	private String customerNo;
	private TextView fullAddressView;
	private ListView addressList;
		
	private String lineNo;
	private String contractId;
	private String contractName;
	private String contractDescription;
	private String contractType;
	
	private AddressListAdapter addressAdapter;
	private String[] addressColumns;
	
	private int addressCount = 0;
	
	/**
	 * Values are put into SQL text as escaped literals: sqlEscapeString wraps the text in single
	 * quotes and doubles any quote inside, so O'Hare becomes 'O''Hare'. String.valueOf turns a
	 * null into the text null, so the query compares against 'null' instead of failing.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Reads every address row of customerNo and shows each one as a single comma-joined line in
	 * listview_address. The adapter is set only when at least one row exists.
	 */
	private void loadAddresses() {
		ListView addressListView = (ListView) findViewById(R.id.listview_address);
		String SQL = " from customer_info_address"
			+" where customer_info_address.customer_id = " + quote(customerNo);
			// Column positions 0 to 6 follow this select order, and the getString indexes in the
			// loop below rely on it.
			Cursor addressSearchCursor = DatabaseAccess.query("select customer_info_address.address_id,"
				+" customer_info_address.address_1,"
				+"customer_info_address.address_2,"
				+"customer_info_address.city,"
				+"customer_info_address.state,"
				+"customer_info_address.zip_code,"
				+"customer_info_address.county" + SQL, null);
		
		if (addressSearchCursor != null && addressSearchCursor.moveToFirst()) {				
			// The two map keys: the id, and the joined address that onItemClick reads back under
			// the same key.
			addressColumns = new String[] {"customer_info_address.address_id", "customer_info_address.address"};

			ArrayList<HashMap<String,String>> rows = new ArrayList<HashMap<String,String>>();
			
			while (addressSearchCursor.isAfterLast() == false) {
				HashMap<String, String> row = new HashMap<String, String>();
				String address = "";
			
				row.put(addressColumns[0], addressSearchCursor.getString(0));
				
				// Empty parts are skipped, and every part after the first gets a ", " prefix. For
				// address_1 "1 Main St", an empty address_2 and city "Springfield" the result is
				// "1 Main St, Springfield". If address_1 is empty and address_2 is "Suite 4", it
				// is ", Suite 4".
				if (!StringUtils.isEmpty(addressSearchCursor.getString(1))) {
					address = addressSearchCursor.getString(1);
				}
				if (!StringUtils.isEmpty(addressSearchCursor.getString(2))) {
					address += ", " + addressSearchCursor.getString(2);
				}
				if (!StringUtils.isEmpty(addressSearchCursor.getString(3))) {
					address += ", " + addressSearchCursor.getString(3);
				}
				if (!StringUtils.isEmpty(addressSearchCursor.getString(4))) {
					address += ", " + addressSearchCursor.getString(4);
				}
				if (!StringUtils.isEmpty(addressSearchCursor.getString(5))) {
					address += ", " + addressSearchCursor.getString(5);
				}
				if (!StringUtils.isEmpty(addressSearchCursor.getString(6))) {
					address += ", " + addressSearchCursor.getString(6);
				}
			
				row.put(addressColumns[1], address);
				// Each row read raises addressCount, and onInitializeTabs shows that count in the
				// address tab label.
				addressCount++;
				
				rows.add(row);
				addressSearchCursor.moveToNext();
			}
			addressSearchCursor.close();
	
			addressAdapter = new AddressListAdapter(this);
			addressAdapter.items = rows;
			
			addressListView.setAdapter(addressAdapter);
		}				
	}
		
	static RowHolder cachedInfo;
	
	/**
	 * Describes the form for FormPopulator: the customer row picked by customer_id equal to
	 * customerNo, plus its address columns from customer_info_address through a left outer join on
	 * customer_id. The customer has no address row then only leaves the address fields empty. The
	 * customer columns are flagged true and the address columns false in ColumnInfo's third
	 * argument.
	 */
	@Override
	protected void defineForm() 
	{		
		ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();
		
		TableTransaction detailTable = new TableTransaction("customer", OperationType.SELECT);
		detailTable.columns.add(new ColumnInfo(R.id.customer__customer_id, "customer_id", true, String.class, getDisplayText(R.string.CustomerID)));
		detailTable.columns.add(new ColumnInfo(R.id.customer__description, "name", true, String.class, getDisplayText(R.string.Description)));
		detailTable.columns.add(new ColumnInfo(R.id.customer__association, "association_no", true, String.class, getDisplayText(R.string.Association)));
		detailTable.filters.add(new ColumnFilter("customer_id", ComparisonOperator.EQUALS, customerNo, String.class));
		
		ForeignKeyJoin addressDetailJoin = new ForeignKeyJoin("customer", "customer_id", "customer_id", JoinType.LEFT_OUTER);
		TableTransaction addressDetailTransaction = new TableTransaction("customer_info_address", OperationType.SELECT, addressDetailJoin);
		addressDetailTransaction.columns.add(new ColumnInfo(R.id.customer_info_address__address1, "address_1", false, String.class, getDisplayText(R.string.Address1)));
		addressDetailTransaction.columns.add(new ColumnInfo(R.id.customer_info_address__address2, "address_2", false, String.class, getDisplayText(R.string.Address2)));
		addressDetailTransaction.columns.add(new ColumnInfo(R.id.customer_info_address__city, "city", false, String.class, getDisplayText(R.string.City)));
		addressDetailTransaction.columns.add(new ColumnInfo(R.id.customer_info_address__state, "state", false, String.class, getDisplayText(R.string.State)));
		addressDetailTransaction.columns.add(new ColumnInfo(R.id.customer_info_address__zip_code, "zip_code", false, String.class, getDisplayText(R.string.ZipCode)));
		addressDetailTransaction.columns.add(new ColumnInfo(R.id.customer_info_address__county, "county", false, String.class, getDisplayText(R.string.County)));
		
		tables.add(detailTable);
		tables.add(addressDetailTransaction);
		
		mFormDef = new TransactionGroup(tables);
	}
	
	@Override
	public void onClick(View v) {
		// Only the full address view is handled here, and every other id goes to the superclass
		// handler.
		switch(v.getId()) 
		{	
			case R.id.customer__full_address:
				if (MobileConfig.isDemoBuild(this) == false) {
					// The text comes from the full address field that onStart fills.
					String address = ViewBinder.getText(R.id.customer__full_address, mLayout);
					// The address text is URI encoded, spaces and commas aside, before it goes into
					// the geo URI.
					Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address, " ,")));
					startActivity(geoIntent);
				}
				break;
			default:
			{
				super.onClick(v);		
			}
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The setting decides which work order table holds the customer number. Both look up the
		// row whose wo_no matches the current work order.
		if (((WorkOrderType) AppState.SettingsValues.get("work_order_type")) == WorkOrderType.Route)
			customerNo = DatabaseAccess.queryValue("mobile_route_work_order", "customer_no", 
					"wo_no=" + quote(ValueLookup.getValue("work_order", "wo_no")));
		else
			customerNo = DatabaseAccess.queryValue("mobile_separate_work_order", "customer_no", 
					"wo_no=" + quote(ValueLookup.getValue("work_order", "wo_no")));			
		
		setContentView(R.layout.customer_info);

		fullAddressView = (TextView)findViewById(R.id.customer__full_address);
				
		addressList = (ListView) findViewById(R.id.listview_address);
	
		// populate the tables
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		// Binds the definition in mFormDef to the views under table_layout. onStart later reads
		// the address fields from this layout.
		FormPopulator.populateForm(this, mLayout, mFormDef);	
	
		helpText = getResources().getString(R.string.ScreenDescriptionCustomerTabs);
	}

	/**
	 * Two tabs, Detail and addresses. The address label carries the row count, for example "(3)".
	 * The default_tab extra picks the starting tab, and without it the Detail tab at index 0 is
	 * shown.
	 */
	@Override
	protected void onInitializeTabs()
	{
		Resources res = getResources();
		TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup();
		
		TabHost.TabSpec detailsSpec = tabHost.newTabSpec("detail");
		detailsSpec.setContent(R.id.table_layout);
		detailsSpec.setIndicator(getResources().getString(R.string.Detail), res.getDrawable(R.drawable.tab_details));
		
		TabHost.TabSpec addressSpec = tabHost.newTabSpec("address");
		addressSpec.setContent(R.id.list_address_layout);
		addressSpec.setIndicator(getResources().getString(R.string.CustomerAddresses) + " (" + addressCount + ")", res.getDrawable(R.drawable.tab_team));
		
		tabHost.addTab(detailsSpec);
		tabHost.addTab(addressSpec);

		int selectedTab = getIntent().getIntExtra("default_tab", 0) ;
		tabHost.setCurrentTab(selectedTab);
	}
	
	@Override
	protected void setListeners() {
		// Both handlers are on this activity: onClick for the joined address line and onItemClick
		// for list rows.
		fullAddressView.setOnClickListener(this);
		addressList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parentView, View childView,
			int position, long id) {
		HashMap<String, String> rowInfo;

		@SuppressWarnings("unchecked")
		ListAdapter listAdapter = (ListAdapter)addressAdapter;
		// The item at the tapped position is one of the row maps built in loadAddresses.
		rowInfo = (HashMap<String, String>)listAdapter.getItem(position);
		
		String address = rowInfo.get("customer_info_address.address");
		
		if (MobileConfig.isDemoBuild(this) == false) {
			Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address, " ,")));
			startActivity(geoIntent);
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		TextView actionBarTitle = (TextView)findViewById(R.id.action_bar_title);
		if (actionBarTitle != null) {
			actionBarTitle.setText(getResources().getString(R.string.Customer) + "  " + customerNo);
		}
		
		try {
			// The parts are joined in a different order from loadAddresses: zip code comes before
			// state here. An exception while reading or writing the fields is traced and skips
			// only this block.
			String address1 = ViewBinder.getText(R.id.customer_info_address__address1, mLayout);
			String address2 = ViewBinder.getText(R.id.customer_info_address__address2, mLayout);
			String city = ViewBinder.getText(R.id.customer_info_address__city, mLayout);
			String zipCode = ViewBinder.getText(R.id.customer_info_address__zip_code, mLayout);
			String state = ViewBinder.getText(R.id.customer_info_address__state, mLayout);
			String county = ViewBinder.getText(R.id.customer_info_address__county, mLayout);
			
			String address = "";
			
			if (!StringUtils.isEmpty(address1)) {
				address = address1;
			}
			if (!StringUtils.isEmpty(address2)) {
				address += ", " + address2;
			}
			if (!StringUtils.isEmpty(city)) {
				address += ", " + city;
			}
			if (!StringUtils.isEmpty(zipCode)) {
				address += ", " + zipCode;
			}
			if (!StringUtils.isEmpty(state)) {
				address += ", " + state;
			}
			if (!StringUtils.isEmpty(county)) {
				address += ", " + county;
			}
			
			ViewBinder.setText(R.id.customer__full_address, mLayout, address);
		}
		catch (Exception ex) { traceError(ex); }		
		
		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		String woNo = ValueLookup.getValue("work_order", "wo_no");		
		
		// The contract id and line number come from the same work order table that onCreate chose
		// for the customer number.
		if (workOrderType == WorkOrderType.Route) {
			contractId = DatabaseAccess.queryValue("mobile_route_work_order", "contract_id", "wo_no=" + quote(woNo));	
			lineNo = DatabaseAccess.queryValue("mobile_route_work_order", "line_no", "wo_no=" + quote(woNo));
		}
		else {
			contractId = DatabaseAccess.queryValue("mobile_separate_work_order", "contract_id", "wo_no=" + quote(woNo));
			lineNo = DatabaseAccess.queryValue("mobile_separate_work_order", "line_no", "wo_no=" + quote(woNo));
		}
		
		ArrayList<HashMap<String,String>> contractRows;

		// getFirstValue takes the named column from the first returned row. The contract type is
		// matched on contract_id alone, without the line number.
		String sql = "select psc_contr_product.contract_name, psc_contr_product.description"
					+ " from psc_contr_product"
					+ " where psc_contr_product.contract_id = " + quote(contractId)
					+" AND psc_contr_product.line_no=" + quote(lineNo);
		contractRows = DatabaseAccess.queryRows(sql);		
		
		contractName = StringUtils.getFirstValue(contractRows, "contract_name");			
		contractDescription = StringUtils.getFirstValue(contractRows, "description");
		contractType = DatabaseAccess.queryValue("psc_contr_product", "contract_type", "contract_id=" + quote(contractId));
		
		try {
			ViewBinder.setText(R.id.customer__contract_description, mLayout, contractName);
			ViewBinder.setText(R.id.customer__contract_type, mLayout, contractType);
			ViewBinder.setText(R.id.customer__contract_line_description, mLayout, contractDescription);
		}
		catch (Exception ex) { traceError(ex); }
		
		// The address list is rebuilt on every start, so its rows follow the current database
		// contents.
		loadAddresses();		
	}	
}
