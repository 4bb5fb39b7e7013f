/*
 * Builds a four-tab customer screen (detail, product, contact, history) on a TabHost and fills the
 * product tab's list with customer rows from a raw SQL query, narrowed by the search text and
 * capped by a stored row limit. onCreate builds the tabs and picks the starting tab from the
 * intent. onStart sets up the action bar and buttons and reloads the list each time the screen
 * becomes visible. The save button opens a customer lookup, and onActivityResult reads the chosen
 * customer id back from the form into customerId, which defineForm uses as its update filter. The
 * next button passes the displayed customer id on to the customer list screen.
 */
package com.draterio.mworkorder.demo;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import com.obtanex.mobile.enumeration.FndBooleanEnumeration;
import com.obtanex.mobile.enumeration.PartyTypeEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.Lookup;
import com.draterio.mworkorder.system.WorkOrderBaseActivity;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoCustomerTabs extends WorkOrderBaseActivity
		implements OnItemClickListener {

	private Button saveButton;
	private Button nextButton;
	private TabHost tabHost;
	private TabHost.TabSpec detailTab;
	private TabHost.TabSpec productTab;
	private TabHost.TabSpec contactTab;
	private TabHost.TabSpec historyTab;
	/**
	 * Set from the form's customer id field in onActivityResult and cleared when save starts a new
	 * lookup; defineForm uses it as the customer_id filter value, so it is null until a lookup has
	 * returned.
	 */
	String customerId = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();

		setContentView(R.layout.demo_customer_tabs);
		// The detail tab's container; ViewBinder reads the search text and the form fields from
		// it, so it must be set before onStart loads the list.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		nextButton = (Button) findViewById(R.id.next);
		saveButton = (Button) findViewById(R.id.save);

		helpText = getResources().getString(R.string.ScreenDescriptionCustomerTabs);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() has to run before any addTab call because the TabHost is found by id in a plain
		// layout rather than supplied by a TabActivity.
		tabHost.setup();

		// Detail Tab 1
		detailTab = tabHost.newTabSpec("detail");
		// Each tab's content is a view already in the layout, picked by id, so switching tabs only
		// changes which of these views is visible.
		detailTab.setContent(R.id.table_layout);
		detailTab.setIndicator("Detail", res.getDrawable(R.drawable.tab_details));

		productTab = tabHost.newTabSpec("product");
		productTab.setContent(R.id.list_product_layout);
		productTab.setIndicator("Product ()", res.getDrawable(R.drawable.tab_stock));

		contactTab = tabHost.newTabSpec("contact");
		contactTab.setContent(R.id.list_contact_layout);
		contactTab.setIndicator("Contact ()", res.getDrawable(R.drawable.tab_team));

		historyTab = tabHost.newTabSpec("history");
		historyTab.setContent(R.id.list_history_layout);
		historyTab.setIndicator("History ()", res.getDrawable(R.drawable.tab_history));

		tabHost.addTab(detailTab);
		tabHost.addTab(productTab);
		tabHost.addTab(contactTab);
		tabHost.addTab(historyTab);

		//Display the desired initial tab when screen is opened.
		int defaultTab = getIntent().getIntExtra("default_tab", 0);
		// The index follows the addTab order above and falls back to 0 (detail) when the caller
		// sets no "default_tab" extra; for example, 3 opens history.
		tabHost.setCurrentTab(defaultTab);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Overwrites the help text set in onCreate, so once the screen has started the general
		// demo description is the one in effect.
		helpText = getResources().getString(R.string.ScreenDescriptionDemo);
		setupActionBar(R.string.DemoTitle);
		setupCommandButtons(BUTTON_STYLE_UPDATE_NEXT);

		// load the customer address list
		loadCustomerList();
	}

	/*
	 * loadCustomerList
	 * 
	 * Description: Fills the product list with customer addresses
	 */

	private void loadCustomerList() {
		Resources res = getResources();
		int i = 0;
		// Serves as the row map keys and as the SimpleAdapter's from-list, so its order must match
		// both the SELECT column order and the view ids in to.
		String[] columns = { "metrix_row_id", "obj_id", "obj_version", "address" };
		// Stays null when there is no search text, so the query then runs with no bound arguments.
		String[] filterArgs = null;
		Cursor cursor = null;

		// The addresses are shown in the product tab's list view.
		ListView listContainer = (ListView) findViewById(R.id.listview_product);

		try {
			// format filtered search query
			StringBuilder lSql = new StringBuilder();
			// SQL statement

			lSql.append("select ");
			lSql.append("metrix_row_id" + ",");
			lSql.append("obj_id" + ",");
			lSql.append("obj_version" + ",");
			lSql.append("address");
			lSql.append(" from customer");
			// Filters
			String filter = ViewBinder.getValue(R.id.search_criteria, mLayout);
			// With search text oak the query becomes select
			// metrix_row_id,obj_id,obj_version,address from customer where (address like ?) bound
			// to %oak%, matching any address that contains it.
			if (!StringUtils.isEmpty(filter)) {
				lSql.append(" where (");
				// Set filtering columns, the filter text is passed as a query argument
					lSql.append("address like ?");
				
				lSql.append(")");
				filterArgs = new String[] { "%" + filter + "%" };
			}
						
			//Add max row limit
			String paramValue = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name='MAX_ROWS'");
			// The where clause must come before the limit, which is why the limit is appended
			// last; when MAX_ROWS is missing or empty, every matching row is returned.
			if (! StringUtils.isEmpty(paramValue)) {
				lSql.append(" limit " + paramValue);
			}
			// filterArgs fills the single ? placeholder when a search is active.
			cursor = DatabaseAccess.query(lSql.toString(), filterArgs);
			// Fill the list only when rows were returned
			if (cursor != null && cursor.moveToFirst()) {
				// The view ids pair with columns by position.
				int[] to = new int[] { R.id.customer__metrix_row_id, R.id.customer__obj_id,
						R.id.customer__obj_version, R.id.customer__address };
				List<Map<String, String>> fillMaps = new ArrayList<Map<String, String>>();
				while (!cursor.isAfterLast()) {
					Map<String, String> map = new HashMap<String, String>();
					// i walks 0 to 3 so each cursor column lands under the key at the same
					// position in columns; it is reset to 0 after every row.
					map.put(columns[i++], cursor.getString(0)); // metrix_row_id
					// (double)
					map.put(columns[i++], cursor.getString(1)); // object_id
					map.put(columns[i++], cursor.getString(2)); // obj_version
					map.put(columns[i++], cursor.getString(3)); // address
					fillMaps.add(map);
					i = 0;
					cursor.moveToNext();
				}
				cursor.close();
				// SimpleAdapter pairs each key in columns with the view id at the same index in to
				// and inflates demo_customer_address_list_item once per map.
				SimpleAdapter serviceObjects = new SimpleAdapter(this, fillMaps, R.layout.demo_customer_address_list_item,
						columns, to);
				// When the query returns no rows this is skipped, so any adapter set earlier stays
				// on screen.
				listContainer.setAdapter(serviceObjects);
			}

		} catch (SQLException e) {
			// Failures are only traced, so the screen still opens, keeping whatever list it
			// already showed.
			traceError(e);
		} catch (Exception e) {
			traceError(e);
		}
		loadHistoryList();
		loadHistoryList();
	}

	/*
	 * loadHistoryList
	 * 
	 * Description: Looks up the history list
	 */

	private void loadHistoryList() {
		Resources res = getResources();	
		ListView listContainer = (ListView) findViewById(R.id.listview_history);
	}

	@Override
	protected void defaultValues() {
		super.defaultValues();
	}

	@Override
	protected void defineForm() {
		ArrayList<TableTransaction> groupTables = new ArrayList<TableTransaction>();
		TableTransaction customerTable;

		// The form updates the customer row whose customer_id equals customerId.
		customerTable = new TableTransaction("customer",
				OperationType.UPDATE);

		String searchStr = customerId;
		customerTable.filters.add(new ColumnFilter(
				"customer_id", ComparisonOperator.EQUALS,
				searchStr, String.class));

		// Each ColumnInfo ties a view id to a customer column, with its type and display label.
		customerTable.items.add(new ColumnInfo(R.id.customer__metrix_row_id,
				"metrix_row_id", false, double.class, "Metrix Row ID"));
		customerTable.items.add(new ColumnInfo(R.id.customer__obj_id,
				"obj_id", false, String.class, "Object ID"));
		customerTable.items.add(new ColumnInfo(R.id.customer__obj_version,
				"obj_version", false, String.class, "Object Version"));					
		customerTable.items
				.add(new ColumnInfo(R.id.customer__customer_id,
						"customer_id", true, String.class,
						true, "Customer Id"));
		customerTable.items.add(new ColumnInfo(R.id.customer__name,
				"name", true, String.class, "Name"));
		// This and party_type take their choice lists from the enumerations, built with this
		// activity as context.
		customerTable.items.add(new ColumnInfo(
				R.id.customer__default_domain,
				"default_domain", true, String.class,
				FndBooleanEnumeration.getChoices(this),
				"Default Domain"));
		customerTable.items.add(new ColumnInfo(
				R.id.customer__party_type, "party_type",
				true, String.class,
				PartyTypeEnumeration.getOptions(this),
				"Party Type"));
		customerTable.items.add(new ColumnInfo(
				R.id.customer__creation_date,
				"creation_date", true, Date.class,
				"Creation Date"));
		groupTables.add(customerTable);

		// The form definition holds only the customer table.
		mFormDef = new TransactionGroup(groupTables);
	}

	@Override
	protected void setListeners() {
		// Both buttons route to onClick below, which tells them apart by view id.
		saveButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case (R.id.save): {
			// Cleared before each lookup; onActivityResult sets it again from the form when the
			// lookup returns.
			customerId = null;
			// The three columns paired with view ids are tied to fields of the detail form; the
			// last three carry no view id.
			SelectQuery joinQuery = new SelectQuery("customer");
			joinQuery.joins.add(new ColumnDefinition("customer_id",
					R.id.customer__customer_id));
			joinQuery.joins
					.add(new ColumnDefinition("name",
							R.id.customer__name));
			joinQuery.joins
					.add(new ColumnDefinition("party_type",
							R.id.customer__party_type));
			joinQuery.joins
					.add(new ColumnDefinition("default_domain"));
			joinQuery.joins
					.add(new ColumnDefinition("default_language_code"));
			joinQuery.joins
			.add(new ColumnDefinition("party"));
				
			// The lookup's title is built from two string resources.
			joinQuery.alias = StringUtils.getLabel(this,
		    		R.string.LookupHelpA, R.string.customer);				
			

			Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
			// The lookup definition and the target layout travel through the shared
			// AppState.SettingsValues map under these keys, not in the intent.
			AppState.SettingsValues.put("lookupDef", joinQuery);
			AppState.SettingsValues
					.put("lookupParentLayout", mLayout);
	          
			// startActivityForResult returns immediately; the lookup's choice is read in
			// onActivityResult once the lookup returns.
			startActivityForResult(intent, 1026);
			// Reload customer list
			loadCustomerList();
			}
			break;
		case (R.id.next):
			// navigate next
			SyncKey.create("customer",
					"customer_id");

			HashMap<String, Object> params = new HashMap<String, Object>();
			// The parameter key is wo_no, but its value is the customer id shown in the detail
			// form.
			params.put("wo_no", ViewBinder.getValue(R.id.customer__customer_id, mLayout));
			Intent nextIntent = ActivityNavigator.createIntent(this, DemoCustomerList.class, OperationType.UPDATE, params);
			startActivity(nextIntent);
			break;

		default:
			// Any other id falls through to the base class's click handling.
			super.onClick(view);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1026 matches the request made by the save button; the id is read from the form field
		// rather than from data, whatever resultCode is.
		if (requestCode == 1026) {
			customerId = ViewBinder.getValue(R.id.customer__customer_id, mLayout);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
