/*
 * Runs a SQL select statement typed by the user against the local database and lists the returned
 * rows on screen. onCreate sets up the layout and prefills the input with "select ". A click on
 * the search button reads the statement through ViewBinder from mLayout and takes the column names
 * from the text between "select " and "from". It pairs each name with a TextView of lookup_item
 * and hands the rows to a SimpleAdapter. setListeners wires the buttons, and only the search id
 * has a case in onClick.
 */
package com.draterio.mworkorder.system;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.StringUtils;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.services2.ViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query extends MworkorderBaseActivity implements View.OnClickListener {

	private Button searchButton;
	private Button importButton;
	private Button exportButton;
	private SimpleAdapter resultsAdapter;
	private String[] columnNames;
	private int[] columnViewIds;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search:

			ListView resultsList = (ListView) findViewById(R.id.listview);
			String sql = ViewBinder.getControlValue(R.id.search_criteria, mLayout);
			if (StringUtils.isNullOrEmpty(sql)) {
				Toast.makeText(getBaseContext(), "Please provide the SQL statement you wish to run.",
						Toast.LENGTH_LONG).show();
			} else if (sql.indexOf("from") < "select ".length()) {
				Toast.makeText(getBaseContext(), "Please provide the SQL statement you wish to run.",
						Toast.LENGTH_LONG).show();
			} else {
				// column names are the text between the leading "select " and "from"
				String columns = sql.substring("select ".length(), sql.indexOf("from"));
				String[] columnNamesTemp = columns.split(",");
				columnNames = new String[columnNamesTemp.length];
				for (int i = 0; i < columnNamesTemp.length; i++) {
					columnNames[i] = columnNamesTemp[i];
				}
				// Any count above four gets the five-view array.
				if (columnNames.length == 1) {
					// the TextViews in lookup_item.xml in which the rows will display their results
					columnViewIds = new int[] { R.id.itemdescription };
				} else if (columnNames.length == 2) {
					columnViewIds = new int[] { R.id.item1, R.id.itemdescription };
				} else if (columnNames.length == 3) {
					columnViewIds = new int[] { R.id.item1, R.id.itemdescription, R.id.item2 };
				} else if (columnNames.length == 4) {
					columnViewIds = new int[] { R.id.item1, R.id.itemdescription, R.id.item2, R.id.item3 };
				} else {
					columnViewIds = new int[] { R.id.item1, R.id.itemdescription, R.id.item2, R.id.item3, R.id.item4 };
				}

				// variables for query results
				Cursor c = null;
				// this will contain multiple HashMaps, one for each result
				List<Map<String, String>> results = new ArrayList<Map<String, String>>();

				try {
					// Passing null means the statement has no bound arguments.
					c = DatabaseAccess.query(sql, null);
					// no rows: the current list is left unchanged
					if (c == null || !c.moveToFirst()) {
						return;
					}
					while (!c.isAfterLast()) {
						// create the key/value pairs
						HashMap<String, String> kv = new HashMap<String, String>();
						for (int i = 0; i < columnNames.length; i++) {
							// Values are read by position, so the i-th name in the statement text
							// must match the i-th result column.
							kv.put(columnNames[i], c.getString(i));
						}
						results.add(kv);
						c.moveToNext();
					}

				} catch (Exception e) {
					// ignore
				} finally {
					// The finally block also runs on the early return above, so the cursor is
					// closed on every path.
					if (c != null) {
						c.close();
					}
				}

				// If an exception stops the loop, the rows read before it are still shown.
				resultsAdapter = new SimpleAdapter(this, results, R.layout.lookup_item, columnNames, columnViewIds);
				resultsList.setAdapter(resultsAdapter); // shows the results in the list view
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query);
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		EditText searchCriteria = (EditText) findViewById(R.id.search_criteria);
		if (searchCriteria != null) {
			// This supplies the "select " prefix that the search handler counts on. The handler
			// skips the first seven characters without checking what they are.
			searchCriteria.append("select ");
		}
	}

	@Override
	protected void setListeners() {

		searchButton = (Button) findViewById(R.id.search);
		searchButton.setOnClickListener(this);
		
		importButton = (Button) findViewById(R.id.dbImport);
		// The import button is shown and clickable only in demo builds. The export button below is
		// always wired.
		if (!MobileConfig.isDemoBuild(this)) {
			importButton.setVisibility(View.GONE);
		} else {
			importButton.setOnClickListener(this);
		}
		
		exportButton = (Button) findViewById(R.id.dbExport);
		exportButton.setOnClickListener(this);
	}
}
