/*
 * Lists equipment objects for registering measurements, and requeries the list adapter on every
 * edit of an autocomplete search box. Selecting a row reads its object code and contract, stores
 * them in ValueLookup and in the child keys, remembers the search text, saves the SHOW_ALL
 * measures filter and opens ObjectMeasures for selection. Starting a touch scroll hides the
 * keyboard, and onStart greets the signed-in user before starting the adapter.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.AutoCompleteHelper;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.HashMap;

/*
 * Screen that lists equipment objects for registering measurements.
 */

public class ObjectMeasuresObjectList extends CustomizableActivity implements
		TextWatcher, OnClickListener, OnScrollListener, OnItemClickListener {

	private AutoCompleteTextView searchCriteria;
	/**
	 * Read from the Calling intent extra in onCreate.
	 */
	String caller;
	/**
	 * Cached by displayRowCount after its first successful lookup.
	 */
	TextView rowCount;

	/** Shows the number of records found. */
	void displayRowCount(int count) {
		try {
			// The view is looked up only while the cache is empty; if the layout has no such view,
			// the lookup repeats on later calls and no count is shown.
			if (rowCount == null) {
				rowCount = (TextView) findViewById(R.id.row_count);
			}
			if (rowCount != null) {
				rowCount.setText(String.format(getString(R.string.RecordsFound), Integer.valueOf(count)));
			}
		} catch (Exception e) {
			traceError(e);
		}
	}

	/**
	 * Runs on each change to the search box, which setListeners registers, and reruns the adapter
	 * query.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		getListAdapter().reQuery();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedobjectmeasurement.SimplifiedObjectMeasurement";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.object_overview);
		caller = getIntent().getStringExtra("Calling");
		mLayout = (ViewGroup) this.findViewById(R.id.table_layout);
		searchCriteria = (AutoCompleteTextView) findViewById(R.id.object_overview_search_criteria);
		TextView overViewTitle = (TextView) findViewById(R.id.object_overview__title);
		TextView subTitle = (TextView) findViewById(R.id.object_overview__sub_title);
		// The autocomplete history is keyed by this class name, the same key that
		// saveAutoCompleteValue uses in onItemClick.
		AutoCompleteHelper.setupAutoComplete(ObjectMeasuresObjectList.class
				.getName(), searchCriteria, this);

		helpText = getResources().getString(
				R.string.ScreenDescriptionMeasuresOverview);
		overViewTitle.setText(getResources().getString(
				R.string.Measures));
		subTitle.setText(getResources().getString(
				R.string.RegisterMeasurements));
		setListAdapter(new ObjectMeasuresObjectListAdapter(this, this));
		// Called last because it needs searchCriteria and the list view set up above.
		setListeners();

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		Cursor rsResults = getListAdapter().getItem(
				pos);
		String son = rsResults.getString(rsResults.getColumnIndex("equipment_object__mch_code"));
		String contract = rsResults.getString(rsResults.getColumnIndex("equipment_object__contract"));
		
		HashMap<String, String> childDefs = new HashMap<String, String>();
		childDefs.put("mch_code", son);
		childDefs.put("contract", contract);
		// The same code and contract go both into the child keys for ObjectMeasures and into
		// ValueLookup under equipment_object.
		ValueLookup.setKeyValue("equipment_object", "mch_code", son);
		ValueLookup.setKeyValue("equipment_object", "contract", contract);
		AutoCompleteHelper.saveAutoCompleteValue(ObjectMeasuresObjectList.class
				.getName(), searchCriteria);

		
		/* Save the filter value. */
		AppState.SettingsValues.save("Obj_Measures_Filter",
				"SHOW_ALL");
		
		// Opens ObjectMeasures in SELECT mode with the object keys. ObjectMeasuresParameterList
		// saves PARAM instead of SHOW_ALL under the same setting.
		startActivity(ActivityNavigator.createActivityIntent(this,
				ObjectMeasures.class,
				OperationType.SELECT, childDefs));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the start of a finger drag hides the keyboard; other scroll state changes leave it
		// as it is.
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

		registerForContextMenu(getListView());
	}

}
