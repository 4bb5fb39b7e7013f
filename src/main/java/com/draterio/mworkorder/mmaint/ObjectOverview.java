/*
 * Lists equipment objects, with an autocomplete search box whose every edit requeries the list
 * adapter. Choosing a row takes its object code and contract from the cursor, stores them in
 * ValueLookup, saves the search text and opens ObjectInformationTabs with the same keys. It
 * differs from ObjectMeasuresObjectList in its target screen and application identifier, and it
 * saves no measures filter.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

/*
 * Screen that lists equipment objects and opens the object information for the selected one.
 */

public class ObjectOverview extends CustomizableActivity implements
		TextWatcher, OnClickListener, OnScrollListener, OnItemClickListener {

	private AutoCompleteTextView searchCriteria;
	/**
	 * Read from the Calling intent extra in onCreate.
	 */
	String caller;

	/** Shows the number of records found. */
	void displayRowCount(int count) {
		try {
			// Looked up on every call rather than cached.
			TextView rowCount = (TextView) findViewById(R.id.row_count);
			if (rowCount != null) {
				rowCount.setText(String.format(getString(R.string.RecordsFound), Integer.valueOf(count)));
			}
		} catch (Exception e) {
			traceError(e);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Each edit of the search box reruns the adapter query.
		getListAdapter()
				.reQuery();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected String getIfsAppName() {
		// An identifier different from the one the measurement screens return.
		return "ifs.mobile.client.simplifiedobjectinformation.SimplifiedObjectInformation";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.object_overview);
		caller = getIntent().getStringExtra("Calling");
		searchCriteria = (AutoCompleteTextView) findViewById(R.id.object_overview_search_criteria);
		
		helpText = getResources().getString(
				R.string.ScreenDescriptionObjectOverviewList);
		// The autocomplete history is keyed by this class name, the same key used when the value
		// is saved in onItemClick.
		AutoCompleteHelper.setupAutoComplete(ObjectOverview.class
				.getName(), searchCriteria, this);
		// Unlike the measurement lists, onCreate here does not call setListeners itself.
		setListAdapter(new ObjectOverviewAdapter(this, this));

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		Cursor rsResults = getListAdapter().getItem(
				pos);
		// Object code and contract are read from the adapter's cursor row at pos.
		String son = rsResults.getString(rsResults.getColumnIndex("equipment_object__mch_code"));
		String contract = rsResults.getString(rsResults.getColumnIndex("equipment_object__contract"));
		
		HashMap<String, String> childDefs = new HashMap<String, String>();
		childDefs.put("mch_code", son);
		childDefs.put("contract", contract);
		ValueLookup.setKeyValue("equipment_object", "mch_code", son);
		ValueLookup.setKeyValue("equipment_object", "contract", contract);
		// The current search text is saved to the autocomplete history before leaving.
		AutoCompleteHelper.saveAutoCompleteValue(ObjectOverview.class
				.getName(), searchCriteria);
		// Opens ObjectInformationTabs in SELECT mode, with no filter setting saved.
		startActivity(ActivityNavigator.createActivityIntent(this,
				ObjectInformationTabs.class,
				OperationType.SELECT, childDefs));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the start of a finger drag hides the keyboard.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mLayout.getApplicationWindowToken(),
					0);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		TextView username_textview = (TextView) findViewById(R.id.action_bar_title);
		UserSession userSession = UserSession.getCurrent();
		// If either the session or the title view is missing, the title stays as laid out.
		if (userSession != null && username_textview != null) {
			username_textview.setText(getResources().getString(R.string.Hello)
					+ " " + userSession.displayName);
		}
		getListAdapter().start();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void setListeners() {
		getListView().setOnItemClickListener(this);
		searchCriteria.addTextChangedListener(this);
		getListView().setOnScrollListener(this);
		// Registers the list for long-press context menus.
		registerForContextMenu(getListView());
	}

}
