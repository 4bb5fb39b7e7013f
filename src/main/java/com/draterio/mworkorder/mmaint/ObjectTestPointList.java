/*
 * Lists the test points of an object, with a search box that re-runs the list query on every edit.
 * Tapping a row records the chosen test point and opens ObjectMeasures in select mode for it.
 * Starting a touch scroll hides the soft keyboard. onCreate sets the layout, the adapter and the
 * listeners, in that order. onStart starts the adapter and sets the title.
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
import android.widget.EditText;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.HashMap;

public class ObjectTestPointList extends CustomizableActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	EditText searchField;

	/**
	 * Writes the count into the RecordsFound format string, for example 5 yields that text with 5
	 * in place. A screen without a row_count view is skipped, and any formatting error is traced
	 * rather than thrown.
	 */
	void updateRowCount(int count) {
		try {
			TextView rowCount = (TextView) findViewById(R.id.row_count);
			if (rowCount != null) {
				rowCount.setText(String.format(getString(R.string.RecordsFound), Integer.valueOf(count)));
			}
		} catch (Exception e) {
			traceError(e);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The edited text is not passed on here; each change, even a single character, just asks
		// the adapter to run its query again.
		getListAdapter().reQuery();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	protected String getIfsAppName() 
	{return "ifs.mobile.client.simplifiedobjectmeasurement.SimplifiedObjectMeasurement";}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.object_test_point_list);
		
		setListAdapter(new ObjectTestPointAdapter(this, this));
		
		// This must follow setContentView, because setListeners looks up search_criteria and would
		// get null before the layout exists.
		setListeners();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cursor is positioned at the tapped row. The test point id is read from the adapter's
		// prefixed column name, table__column.
		Cursor m = getListAdapter().getItem(position);
		String testPoint = m.getString(m.getColumnIndex("equipment_object_test_pnt__test_point_id"));		
		
		HashMap<String,String> value = new HashMap<String,String>();
		value.put("test_point_id", testPoint);
		
		// The id is stored as the current value, and the measures filter setting is set to
		// TEST_PNT. Both are written before navigation, so they are in place when ObjectMeasures
		// starts.
		ValueLookup.setCurrentValue("equipment_object_test_pnt", "test_point_id", testPoint);
		
		AppState.SettingsValues.setValue("Obj_Measures_Filter", "TEST_PNT");

		ActivityNavigator.startNewActivity(this, ActivityNavigator.createActivityIntent(this, ObjectMeasures.class, OperationType.SELECT, value));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the start of a finger-driven scroll hides the keyboard; fling and idle states leave
		// it alone.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mLayout.getApplicationWindowToken(), 0);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// The adapter is started on every onStart, so returning to this screen runs its start
		// again.
		getListAdapter().start();
		setupActionBar();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	protected void setListeners() {
		searchField = (EditText) findViewById(R.id.search_criteria);
		searchField.addTextChangedListener(this);
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
	}
	
	@Override
	public void setupActionBar() 
	{
		TextView t = (TextView)findViewById(R.id.action_bar_title);
		if(t!=null)	{
			String title =getResources().getString(R.string.SelectTestPoint);
			t.setText(title);
		}
	}
}
