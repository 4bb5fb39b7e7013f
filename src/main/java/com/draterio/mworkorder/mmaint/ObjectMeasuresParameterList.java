/*
 * Lists equipment object parameters and requeries the list adapter whenever the search field
 * changes. Picking a row stores its parameter code in ValueLookup and in the child keys, saves
 * PARAM as the measures filter and opens ObjectMeasures for selection through ActivityNavigator.
 * onStart sets the action bar title to a parameter prompt before starting the adapter.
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
import android.widget.EditText;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.HashMap;

/*
 * Screen that lists object parameters to select for measurements.
 */

public class ObjectMeasuresParameterList extends CustomizableActivity implements
		TextWatcher, OnClickListener, OnScrollListener, OnItemClickListener {

	/**
	 * Looked up in setListeners, not in onCreate.
	 */
	EditText searchCriteria;

	/** Shows the number of records found. */
	void displayRowCount(int count) {
		try {
			// Looked up on every call, unlike the cached view in ObjectMeasuresObjectList.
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
		// Each edit to searchCriteria reruns the adapter query.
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
		setContentView(R.layout.object_measures_parameter_list);

		setListAdapter(new ObjectMeasuresParameterListAdapter(this, this));
		// Must follow setContentView, because setListeners finds search_criteria in this layout.
		setListeners();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		Cursor rsResults = getListAdapter().getItem(
				pos);
		// Only the parameter code goes into childDefs; no object keys are added here.
		String parameter_code = rsResults.getString(rsResults.getColumnIndex("equipment_object_param__parameter_code"));

		HashMap<String, String> childDefs = new HashMap<String, String>();
		childDefs.put("parameter_code", parameter_code);
		ValueLookup.setKeyValue("equipment_object_param", "parameter_code", parameter_code);
		// PARAM replaces the SHOW_ALL value that ObjectMeasuresObjectList stores under the same
		// key.
		AppState.SettingsValues.save("Obj_Measures_Filter", "PARAM");
		ActivityNavigator.startActivity(this,
				ActivityNavigator.createActivityIntent(this, ObjectMeasures.class, OperationType.SELECT, childDefs));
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
		// Sets the title before the adapter starts.
		setupActionBar();
		getListAdapter().start();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void setListeners() {
		searchCriteria = (EditText)findViewById(R.id.search_criteria);
		searchCriteria.addTextChangedListener(this);
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
	}
	
	/**
	 * Shows the Select parameter prompt where the other lists show a greeting; nothing is set if
	 * the layout has no title view.
	 */
	@Override
	public void setupActionBar()
	{
		TextView username_textview = (TextView) findViewById(R.id.action_bar_title);
		if (username_textview != null) {
			username_textview.setText(getResources().getString(R.string.SelectParameter));
		}
	}

}
