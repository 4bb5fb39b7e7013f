/*
 * Lists inventory stock through StockListAdapter, filtered by the text in an autocomplete search
 * field. Each edit of that field requeries the adapter, the adapter is started on every onStart,
 * and the static updateRowCount shows the record count. Tapping a row stores its part_no and
 * contract in ValueLookup, saves the search text for autocomplete, and opens StockInformationTabs,
 * which reads those two values back.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AutoCompleteHelper;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.HashMap;

/**
 * This activity displays list of inventory stock
 */
public class StockList extends CustomizableActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private AutoCompleteTextView searchCriteriaField;

	// Shows the number of records found; used by the list adapter
	static void updateRowCount(StockList list, int count) {
		// Errors while finding the view or formatting the count are traced, not thrown, so a count
		// update cannot stop the list. For example, count 12 is filled into the RecordsFound
		// format.
		try {
			TextView rowCount = (TextView)list.findViewById(R.id.row_count);
			if (rowCount != null) {
				rowCount.setText(String.format(list.getString(R.string.RecordsFound), Integer.valueOf(count)));
			}
		} catch (Exception ex) {
			list.traceError(ex);
		}
	}

	@Override
	public void afterTextChanged(Editable text) {
		// Requeries on every change, so each typed or deleted character starts a new query.
		getListAdapter().reQuery();
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_list);
		
		// Get reference to controls that need to be accessed from code
		searchCriteriaField = (AutoCompleteTextView)findViewById(R.id.stock_list_search_criteria);
		
		// Define application specific information used by the base class
		helpText = getResources().getString(R.string.ScreenDescriptionStockList);
		
		// Setup list adapter for displaying stock
        AutoCompleteHelper.setupAutoComplete(StockList.class.getName(), searchCriteriaField, this);
		// Autocomplete is keyed by this class name, the same key that saveAutoCompleteValue uses
		// in onItemClick.
		StockListAdapter listAdapter = new StockListAdapter(this, this);
		setListAdapter(listAdapter);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		final Cursor cursor = getListAdapter().getItem(position);
		// Columns are read by their table-prefixed names; getColumnIndex returns -1 when a name is
		// not in the cursor.
		final String partNo = cursor.getString(cursor.getColumnIndex("mobile_inventory_stock__part_no"));
		final String contract = cursor.getString(cursor.getColumnIndex("mobile_inventory_stock__contract"));
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("part_no", partNo);
		params.put("contract", contract);
		// StockInformationTabs.onCreate reads these two lookups; the params map only travels on
		// the intent.
		ValueLookup.setValue("mobile_material_location", "part_no", partNo); // part_no lookup
		ValueLookup.setValue("mobile_material_location", "contract", contract); //contract lookup
        AutoCompleteHelper.saveAutoCompleteValue(StockList.class.getName(), searchCriteriaField);
		startActivity(ActivityNavigator.createIntent(this, StockInformationTabs.class, OperationType.SELECT, params));
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisible, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		// Only a touch-driven scroll hides the keyboard; flings and the idle state leave it as it
		// is.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(mLayout.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The adapter is started on every start, after the base class start.
		getListAdapter().start();
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	protected void setListeners() {
		getListView().setOnItemClickListener(this);
		searchCriteriaField.addTextChangedListener(this);
		getListView().setOnScrollListener(this);
		// Registers the list for long-press context menus.
		registerForContextMenu(getListView());
	}

	@Override
	public void setupActionBar() {
		// Set the text of the title bar
		TextView titleBarMessage = (TextView)findViewById(R.id.action_bar_title);
		UserSession userSession = UserSession.getCurrent();
		// With no session or no title view, the title is left unchanged.
		if (userSession != null) {
			if (titleBarMessage != null) {
				titleBarMessage.setText(getResources().getString(R.string.Hello) + " " + userSession.displayName);
			}
		}
	}

}
