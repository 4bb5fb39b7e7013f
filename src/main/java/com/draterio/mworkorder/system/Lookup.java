/*
 * Builds and runs a SQL select from a SelectQuery definition that the calling screen left in
 * AppState.SettingsValues, together with the layout to fill. onCreate works out the display
 * columns and the initial search text, and runs the query at once when the definition asks for all
 * rows or a search text exists. runSearch assembles the select, from, join, where and order by
 * parts, passing the search text and condition values as bound arguments, and fills the list.
 * Tapping a row copies each display column into the parent layout view whose id is that column's
 * displayOrder, then finishes with RESULT_OK.
 */
package com.draterio.mworkorder.system;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.draterio.mworkorder.R;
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
 * Lookup screen: lists the rows of the lookup definition held in AppState under "lookupDef" and writes the chosen
 * row back into the fields of the calling layout.
 */
public class Lookup extends MworkorderBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private SelectQuery lookupDef;
	private ViewGroup parentLayout;
	/**
	 * Rebuilt by runSearch: index 0 is "item1", 1 is "itemdescription", then "item2", "item3" and
	 * so on, matching the adapter's from array.
	 */
	private String[] columnKeys;
	/**
	 * Rows of the last search, each a map from the keys in columnKeys to that column's string
	 * value; onItemClick reads it by list position.
	 */
	private List items = new ArrayList();
	// the columns shown and handed back: those joined, then those listed beside the tables
	private List display;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookup);
		mLayout = (ViewGroup)findViewById(R.id.table_layout);

		parentLayout = (ViewGroup)AppState.SettingsValues.get("lookupParentLayout");
		lookupDef = (SelectQuery)AppState.SettingsValues.get("lookupDef");
		display = new ArrayList(lookupDef.joins);
		for (Object column : lookupDef.columns) {
			if (column instanceof ColumnDefinition) display.add(column);
		}
		// The first non-empty value among searchValue, groupBy and title is used; for example, an
		// empty searchValue and a groupBy of "A" give "A".
		String searchValue = !StringUtils.isNullOrEmpty(lookupDef.searchValue) ? lookupDef.searchValue
				: !StringUtils.isNullOrEmpty(lookupDef.groupBy) ? lookupDef.groupBy : lookupDef.title;
		if (!StringUtils.isNullOrEmpty(searchValue)) {
			ViewBinder.setControlValue(R.id.search_criteria, mLayout, searchValue);
		}
		if (lookupDef.includeAll || !StringUtils.isNullOrEmpty(searchValue)) runSearch();

		String help = !StringUtils.isNullOrEmpty(lookupDef.alias) ? lookupDef.alias : lookupDef.helpText;
		// alias takes precedence over helpText, and when both are empty the generic lookup
		// description string is used.
		this.helpText = StringUtils.isNullOrEmpty(help) ? getResources().getString(R.string.ScreenDescriptionLookup) : help;
	}

	@Override
	protected void setListeners() {
		((Button) findViewById(R.id.search)).setOnClickListener(this);
		((ListView) findViewById(R.id.listview)).setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search) {
			runSearch();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		HashMap item = (HashMap)items.get(position);
		for (int i = 0; i < display.size(); i++) {
			// displayOrder serves as a view id in the parent layout, and 0 means the column is not
			// written back; display index i pairs with columnKeys[i] because both come from the
			// same display list.
			int viewId = ((ColumnDefinition)display.get(i)).displayOrder;
			if (viewId != 0 && parentLayout != null) {
				ViewBinder.setControlValue(viewId, parentLayout, (String)item.get(columnKeys[i]));
			}
		}
		setResult(RESULT_OK);
		finish();
	}

	// runs the lookup query and lists its rows
	private void runSearch() {
		ArrayList args = new ArrayList();
		StringBuilder sql = new StringBuilder("select ");
		if (lookupDef.distinct) sql.append("distinct ");
		columnKeys = new String[display.size()];
		for (int i = 0; i < display.size(); i++) {
			if (i > 0) sql.append(", ");
			sql.append(((ColumnDefinition)display.get(i)).columnName);
			columnKeys[i] = i == 0 ? "item1" : (i == 1 ? "itemdescription" : "item" + i);
		}
		sql.append(" from ");
		// fromEnd marks where the first table name starts, so a comma goes only before later plain
		// tables; aliased tables become left joins on their first join and condition pair. For
		// example, tables A, aliased B and C give "from A left join B on x=y, C".
		int fromEnd = sql.length();
		for (int i = 0; i < lookupDef.columns.size(); i++) {
			if (!(lookupDef.columns.get(i) instanceof QueryTable)) continue;
			QueryTable table = (QueryTable)lookupDef.columns.get(i);
			if (StringUtils.isNullOrEmpty(table.alias)) {
				if (sql.length() > fromEnd) sql.append(", ");
				sql.append(table.tableName);
			} else {
				sql.append(" left join ").append(table.tableName).append(" on ")
					.append(table.joinList.get(0)).append("=").append(table.conditionList.get(0));
			}
		}

		String search = ViewBinder.getControlValue(R.id.search_criteria, mLayout);
		boolean searchAdded = !StringUtils.isNullOrEmpty(search);
		if (searchAdded) {
			sql.append(" where (");
			for (int i = 0; i < display.size(); i++) {
				if (i > 0) sql.append(" or ");
				sql.append(((ColumnDefinition)display.get(i)).columnName).append(" like ?");
				// Every display column gets its own bound argument, so a search for "ab" over
				// three columns adds "%ab%" three times, in column order.
				args.add("%" + search + "%");
			}
			sql.append(")");
		}
		for (int i = 0; i < lookupDef.conditions.size(); i++) {
			QueryCondition condition = (QueryCondition)lookupDef.conditions.get(i);
			// Conditions open the where clause only when there was no search text; for example, no
			// search and two conditions give " where c1=? and c2=?". A condition with a null value
			// is written as column, a space and the operator, with no argument.
			sql.append(searchAdded || i > 0 ? " and " : " where ");
			if (condition.value == null) {
				sql.append(condition.column).append(" ").append(condition.operator);
			} else {
				sql.append(condition.column).append(condition.operator).append("?");
				args.add(condition.value);
			}
		}
		for (int i = 0; i < lookupDef.orders.size(); i++) {
			sql.append(i == 0 ? " order by " : ", ").append(lookupDef.orders.get(i));
		}

		items = new ArrayList();
		Cursor cursor = null;
		try {
			// The order of args matches the ? marks: search arguments first, then condition
			// values. cursor.getString(i) relies on the select listing the columns in columnKeys
			// order.
			cursor = DatabaseAccess.rawQuery(sql.toString(), (String[])args.toArray(new String[args.size()]));
			while (cursor != null && cursor.moveToNext()) {
				HashMap item = new HashMap();
				for (int i = 0; i < columnKeys.length; i++) {
					item.put(columnKeys[i], cursor.getString(i));
				}
				items.add(item);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// Eleven keys are mapped to row views; display columns beyond these are still queried and
		// returned on selection but are not shown in the list.
		String[] from = new String[] { "item1", "itemdescription", "item2", "item3", "item4", "item5", "item6", "item7", "item8", "item9", "item10" };
		int[] to = new int[] { R.id.item1, R.id.itemdescription, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7, R.id.item8, R.id.item9, R.id.item10 };
		((ListView) findViewById(R.id.listview)).setAdapter(new LookupListAdapter(this, this, items, R.layout.lookup_item, from, to, "item1"));
	}
}
