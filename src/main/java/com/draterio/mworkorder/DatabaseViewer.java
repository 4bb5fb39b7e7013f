package com.draterio.mworkorder;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.system.MworkorderBaseActivity;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.DbTarget;
import com.dorravo.architecture.utilities.SpinnerItem;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for viewing the content of the database. The user selects a table or view and its records are listed.
 */
public class DatabaseViewer extends MworkorderBaseActivity implements android.widget.AdapterView.OnItemSelectedListener {

    /**
     * Filled once in onStart; refreshRecords uses the toString() of its selected item as the table
     * name.
     */
    Spinner tableSpinner;
	private ListView listView;
	/**
	 * Rebuilt on every refresh from a list of maps, one per record, keyed by column name.
	 */
	SimpleAdapter adapter;
	
	/**
	 * Lists all views in the database
	 * @return List of all view names
	 */
	private List listViewNames() {
		List viewNames = null;
		Cursor cursor = null;
		try {
			viewNames = new ArrayList();
			cursor = DatabaseAccess.query("select name from sqlite_master where type ='view'", null);
			// Null comes back both for a missing cursor and for a database with no views, so
			// onStart checks for null rather than for an empty list.
			if (cursor == null)
				return null;
			if (!cursor.moveToFirst())
				return null;
			
			while (!cursor.isAfterLast()) {
				viewNames.add(cursor.getString(0));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			// After a failure the method still returns the names gathered before it, so the result
			// can be partial.
			this.traceError(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return viewNames;
	}

	
	/**
	 * Lists columns of the specified table
	 * @param tableName Table for which the columns should be listed
	 * @return Column names of the table
	 */
	private static List listColumns(String tableName) {
		Cursor cursor = null;
		List columnNames = new ArrayList();
		try {
			cursor = DatabaseAccess.query("pragma table_info ("+tableName+")", null);
			if (cursor == null)
				return null;
			if (!cursor.moveToFirst())
				return null;
			
			while (!cursor.isAfterLast()) {
				columnNames.add(cursor.getString(1));
				cursor.moveToNext();
			}
		} finally {
			// There is no catch, so query errors reach the caller; only the cursor is closed here.
			if (cursor != null)
				cursor.close();
		}
		
		return columnNames;
	}
	
	/**
	 * Filters out the metadata columns that are not interesting for database viewing purposes
	 * @param columnNames Column names that should be filtered
	 * @return List of column names without metadata
	 */
	private static List filterColumns(List columnNames) {
		List filteredColumns = new ArrayList();
		Iterator it = columnNames.iterator();
		while (it.hasNext()) {
			String col = (String) it.next();
			// The match is exact and case-sensitive, and the remaining columns keep their table
			// order.
			if (!"obj_id".equals(col) && !"obj_version".equals(col))
				filteredColumns.add(col);
		}
		return filteredColumns;
	}
	
	private void showRecordCount(int count){
		try{
			TextView rowCount = (TextView)findViewById(R.id.row_count);
			// RecordsFound is used as a format string that takes the count; if the layout has no
			// row_count view, nothing is shown.
			if(rowCount != null)
				rowCount.setText(String.format(getString(R.string.RecordsFound), count));
		} catch (Exception e){
			this.traceError(e);
		}
	}
	
	/**
	 * Reads all records for the selected table and shows them to user
	 */
	private void refreshRecords() {
		Cursor cursor = null;
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		
		try {
			// Clearing first means an empty table or a failed query leaves an empty list instead
			// of the previous table's rows.
			this.listView.setAdapter((SimpleAdapter) null);
			
			final String tableName = tableSpinner.getSelectedItem().toString();
			if (StringUtils.isNullOrEmpty(tableName)) return;
			final List cols = filterColumns(listColumns(tableName));

			// read 5 first non-metadata columns to show
			int colCount = cols.size() < 5 ? cols.size() : 5;
			// from holds the column names that are both the SELECT list and the adapter keys; with
			// eight filtered columns, colCount is 5 and colString becomes "c1, c2, c3, c4, c5".
			String[] from = new String[colCount];
			String colString = "";
			Iterator it = cols.iterator();
			int i = 0;
			while (it.hasNext()) {
				String col = (String)it.next();
				// The check runs before the assignment, so the loop stops after exactly colCount
				// names.
				if (i == colCount) break;
				from[i++] = col;
				if (!StringUtils.isNullOrEmpty(colString))
					colString = colString+", "+col;
				else
					colString = colString+col;
			}
			
			// Pairs each key in from, in order, with one of five text views; if there are no
			// columns, from is empty and to stays null.
			int[] to = null;
			if (from.length == 1)
				to = new int[] {R.id.itemdescription};
			else if (from.length == 2)
				to = new int[] {R.id.itemdescription, R.id.item1};
			else if (from.length == 3)
				to = new int[] {R.id.itemdescription, R.id.item1, R.id.item2};
			else if (from.length == 4)
				to = new int[] {R.id.itemdescription, R.id.item1, R.id.item2, R.id.item3};
			else if (from.length == 5)
				to = new int[] {R.id.itemdescription, R.id.item1, R.id.item2, R.id.item3, R.id.item4};
			
			// Only the displayed columns are selected, so cursor field j lines up with from[j] and
			// cols.get(j).
			cursor = DatabaseAccess.query("select "+colString+" from "+tableName, null);
			
			if (cursor != null) {
				// An empty result returns without setting an adapter; the finally block still
				// reports a count of 0.
				if (!cursor.moveToFirst())
					return;
				
				while (!cursor.isAfterLast()) {
					HashMap<String,String> item = new HashMap<String,String>();
					for (int j = 0; j < from.length; j++)
						item.put(from[j], cols.get(j)+": "+cursor.getString(j));
					items.add(item);
					cursor.moveToNext();
				}
				
				adapter = new SimpleAdapter(this, items, R.layout.database_viewer_lookup_item, from, to);				
				this.listView.setAdapter(adapter);
			}
		} catch (Exception e) {
			// The error message is shown to the user, and the finally block then reports the
			// number of rows read before the failure.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			this.traceError(e);
		} finally {
			this.showRecordCount(items.size());
			if (cursor != null)
				cursor.close();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.database_viewer);
		// mLayout is inherited from the base activity and points at this screen's table_layout.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		
		this.tableSpinner = (Spinner)findViewById(R.id.database_viewer__tables);
		this.listView = (ListView) findViewById(R.id.database_viewer__listview);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		this.refreshRecords();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		this.refreshRecords();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		// The spinner is built only while it is empty, so returning to this screen keeps the
		// current list and selection.
		if (tableSpinner.getCount() == 0){
			try {
				List tableNames = new ArrayList();
				ArrayAdapter<SpinnerItem> tableSpinnerAdapter;
				tableSpinnerAdapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item);
				tableSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				// Only the keys of the TABLES setting are used, as table names; its values are
				// ignored.
				HashMap mTables = (HashMap) AppState.SettingsValues.getValue(DbTarget.TABLES);
				if (mTables != null){
					Iterator<String> iter = mTables.keySet().iterator();
					while(iter.hasNext()){
						tableNames.add(iter.next());
					}
				}
				List viewNames = this.listViewNames();
				if (viewNames != null)
					tableNames.addAll(viewNames);
				// Tables and views are sorted together in natural String order, which puts
				// uppercase names before lowercase ones.
				Collections.sort(tableNames);
				Iterator<String> iter = tableNames.iterator();
				while(iter.hasNext()){
					String viewName = iter.next();
					// Each name is passed as both SpinnerItem arguments.
					tableSpinnerAdapter.add(new SpinnerItem(viewName, viewName));
				}
				
				tableSpinner.setAdapter(tableSpinnerAdapter);
			} catch (Exception e) {
				this.traceError(e);
			}
		}

		// set the help
		this.helpText = getResources().getString(R.string.ScreenDescriptionDBViewer);

	}
	
	
	/**
	 * Connects the spinner to onItemSelected above, and passes list item taps to a
	 * DatabaseItemClickListener built with this activity.
	 */
	@Override
	protected void setListeners() {
		// set listener for Spinner onClick
		tableSpinner.setOnItemSelectedListener(this);
		
		// set listener for clicking on a listview item
		listView.setOnItemClickListener(new DatabaseItemClickListener(this));
	}
}
