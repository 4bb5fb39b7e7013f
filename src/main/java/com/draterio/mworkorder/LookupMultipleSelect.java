/*
 * Lets the user search lookup values and toggle several result rows before returning them.
 * onCreate reads a SelectQuery from the AppState settings, runs an initial search when includeAll
 * is set, and wires up the buttons and the list. runSearch builds SQL from the definition: its
 * joins list supplies the selected columns and its columns list supplies the from tables. It then
 * adds a LIKE filter from the search box and any fixed conditions, and loads each row as a map
 * into a new LookupMultipleSelectAdapter. Tapping a row toggles it in selectedItems and runs the
 * search again; Select stores selectedItems under "multiLookupDefResults" and finishes.
 */
package com.draterio.mworkorder;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.draterio.mworkorder.system.MworkorderBaseActivity;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.QueryTable;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Displays a set of lookup values from which the user can select several items.
 */
public class LookupMultipleSelect extends MworkorderBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private SelectQuery lookupDef;
	/**
	 * Adapter keys by result-column position; rebuilt on every search.
	 */
	private String[] columnKeys;
	private LookupMultipleSelectAdapter resultAdapter;
	private Button searchButton;
	private Button selectButton;
	private ListView resultList;
	private ViewGroup parentLayout;
	/**
	 * Stays null until the first tap, so Select may store null.
	 */
	ArrayList selectedItems;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search:
				runSearch();
				break;
			case R.id.select:
				// Stores the list object itself, which may be null.
				AppState.SettingsValues.setValue("multiLookupDefResults", selectedItems);
				
				finish();
				// falls through
			default:
				// Any other id, and a Select click after finishing, is also handled by the base
				// activity.
				super.onClick(v);
				break;
		}
	}

	// Populates the layout
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookup_multiple_select);
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
	
		parentLayout = (ViewGroup)AppState.SettingsValues.getValue("lookupParentLayout");
		// The lookupDef setting must be set before this screen starts, because includeAll is read
		// immediately.
		lookupDef = (SelectQuery)AppState.SettingsValues.getValue("lookupDef");
		if (lookupDef.includeAll) runSearch();
		setListeners();

		// set the help
		this.helpText = getResources().getString(R.string.ScreenDescriptionLookup);
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		HashMap item = (HashMap)resultAdapter.getItem(position);
		
		if (selectedItems == null)
			selectedItems = new ArrayList();
		
		// contains uses HashMap equality, which compares contents, so a row from a later search
		// matches an earlier pick with equal values; rows whose values are all the same cannot be
		// told apart.
		if (selectedItems.contains(item))
			selectedItems.remove(item);
		else selectedItems.add(item);

		// Rebuilds the list with the current search text after each toggle.
		runSearch();
	}

	// Sets lookup listeners
	@Override
	protected void setListeners() {
		searchButton = (Button) findViewById(R.id.search);
		searchButton.setOnClickListener(this);
		selectButton = (Button) findViewById(R.id.select);
		selectButton.setOnClickListener(this);
		resultList = (ListView) findViewById(R.id.listview);
		resultList.setOnItemClickListener(this);
	}

	// executes lookup SQL and populates list of items
	private void runSearch() {
		ListView listview = (ListView)findViewById(R.id.listview);

		StringBuilder SQL = new StringBuilder();
		SQL.append("select ");
		columnKeys = new String[lookupDef.joins.size()];

		// add all values to search/display
		for (int i = 0; i < lookupDef.joins.size(); i++) {
			if (i > 0) SQL.append(", ");
			SQL.append(((ColumnDefinition)lookupDef.joins.get(i)).columnName);
			// Column 0 maps to item1, 1 to itemDescription, 2 to item2, 3 to item3, and every
			// later column to item4; with six columns, the sixth value overwrites the fifth in
			// each row map.
			if (i == 0)
				columnKeys[i] = "item1";
			else if (i == 1)
				columnKeys[i] = "itemDescription";
			else if (i == 2)
				columnKeys[i] = "item2";
			else if (i == 3)
				columnKeys[i] = "item3";
			else
				columnKeys[i] = "item4";
		}
		SQL.append(" from ");
		
		// add the from tables
		for (int i = 0; i < lookupDef.columns.size(); i++) {
			// Tables with no alias are comma-joined; a table with an alias becomes a left join on
			// its first join/condition pair, and the alias text itself is never written, for
			// example "from A left join B on x=y".
			if (StringUtils.isNullOrEmpty(((QueryTable)lookupDef.columns.get(i)).alias)) {
				if (i > 0) SQL.append(", ");
				SQL.append(((QueryTable)lookupDef.columns.get(i)).tableName);
			} else {
				SQL.append(" left join ");
				SQL.append(((QueryTable)lookupDef.columns.get(i)).tableName);
				SQL.append(" on ");
				SQL.append(((QueryTable)lookupDef.columns.get(i)).joinList.get(0));
				SQL.append("=");
				SQL.append(((QueryTable)lookupDef.columns.get(i)).conditionList.get(0));
			}
		}

		// calculate the where statement (search may be null)
		boolean searchConditionAdded = false;
		// The search text comes from the search_criteria control in mLayout.
		String whereString = ViewBinder.getControlValue(R.id.search_criteria, mLayout);
		if (!StringUtils.isNullOrEmpty(whereString)) {
			searchConditionAdded = true;
			SQL.append(" where (");
			
			// Every selected column is ORed with the same pattern, so text "pu" over code and name
			// gives "(code LIKE '%pu%' or name LIKE '%pu%')".
			for (int i = 0; i < lookupDef.joins.size(); i++) {
				if (i > 0) SQL.append(" or ");
				SQL.append(((ColumnDefinition)lookupDef.joins.get(i)).columnName);
				SQL.append(" LIKE '%");
				// quotes in the search text are doubled to keep the literal intact
				SQL.append(whereString.replace("'", "''"));
				SQL.append("%'");
			}
			SQL.append(")");
		}
		
		// add any hard-coded conditions
		if (lookupDef.conditions != null && lookupDef.conditions.size() > 0) {
			// Fixed conditions are ANDed; after a search clause they are wrapped, giving "where
			// (...) and (c1='x' and c2='y')".
			if (searchConditionAdded) SQL.append(" and (");
			else SQL.append(" where ");
			
			for (int i = 0; i < lookupDef.conditions.size(); i++) {
				if (i > 0)
					SQL.append(" and ");
				SQL.append(((QueryCondition)lookupDef.conditions.get(i)).column);
				SQL.append(((QueryCondition)lookupDef.conditions.get(i)).operator);
				// Only the value is quoted, while the column and the operator are written as
				// given: status, "=", OPEN gives status='OPEN'.
				SQL.append("'");
				SQL.append(((QueryCondition)lookupDef.conditions.get(i)).value);
				SQL.append("'");
			}
			
			if (searchConditionAdded) SQL.append(")");
		}
		
		List items = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = DatabaseAccess.query(SQL.toString(), null);
			// A missing cursor or no rows leaves items empty, and the list shows nothing.
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					HashMap item = new HashMap();
					for (int i = 0; i < columnKeys.length; i++) {
						// Select order matches columnKeys, so field i is stored under
						// columnKeys[i].
						item.put(columnKeys[i], cursor.getString(i));
					}
					items.add(item);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		// set the results
		resultAdapter = new LookupMultipleSelectAdapter(this, this);
		resultAdapter.items = items;
		listview.setAdapter(resultAdapter);
	}
}
