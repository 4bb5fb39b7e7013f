/*
 * Shows the rows of the mm_mobile_log table as a list, newest log_id first, and lets the user open
 * one entry or clear the log. onCreate reads log_id, log_date, class and title into one map per
 * row and binds the maps to the list item layout through a SimpleAdapter. onItemClick stores the
 * tapped row's log_id in AppState.SettingsValues under "logId" and starts MobileLogPreview, which
 * reads that key. The save button is relabelled "Clear Log" and asks for confirmation first,
 * handing the yes answer to MobileLogClickListener.
 */
package com.draterio.mworkorder.system;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MobileLogList extends WorkOrderBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private SimpleAdapter adapter;
	
	private Button clearButton;
	/**
	 * columnNames and columnViewIds pair up by index: the map value under key i is shown in the
	 * view with id i. Both are set only when the query returns at least one row.
	 */
	private String []	columnNames;
	private int []		columnViewIds;

	@Override
	public void onClick(View v) {
		// R.id.save is the button held in clearButton; every other id goes to the base class
		// handler.
		switch (v.getId()) {
		case R.id.save:
			// ask for confirmation before the log is cleared
			MobileLogClickListener yesButton = new MobileLogClickListener(this);
			DialogHelper.showConfirmDialog(getResources().getString(R.string.MobileLogRemoveConfirm),
					getResources().getString(R.string.MobileLogRemoveConfirmMessage),
					getResources().getString(R.string.DemoButtonYes), yesButton,
					getResources().getString(R.string.DemoButtonNo), null, this);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_log_list);
		mLayout = (ViewGroup) findViewById(R.id.table_layout);		
		listView = (ListView) findViewById(R.id.listview);
		clearButton = (Button) findViewById(R.id.save);
		try  {			
			ListView lv = ((ListView) findViewById(R.id.listview));
			
			StringBuilder sqlQuery = new StringBuilder();
			sqlQuery.append("select ")
					.append("log_id,")
					.append("log_date,")
					.append("class,")
					.append("title")
					.append(" from mm_mobile_log")
					.append(" order by log_id desc");
			
			Cursor cursor = DatabaseAccess.query(sqlQuery.toString(), (String[])null);
			// moveToFirst returns false on an empty result, so an empty log leaves the list
			// without an adapter.
			if (cursor != null && cursor.moveToFirst()) {
				columnViewIds = new int[] { R.id.mm_mobile_log__log_id, R.id.mm_mobile_log__log_date,
						R.id.mm_mobile_log__class, R.id.mm_mobile_log__title};

				columnNames = new String[] { "log_id", "log_date", "class", "title" };
				
				List<HashMap<String, String>> entries = new ArrayList<HashMap<String, String>>();
				while (!cursor.isAfterLast()) {
					HashMap<String, String> map = new HashMap<String, String>();
					// The getString indexes 0 to 3 follow the column order of the select, so
					// reordering the query means changing these indexes too.
					map.put(columnNames[0], cursor.getString(0)); // id 
					map.put(columnNames[1], cursor.getString(1));
					map.put(columnNames[2], cursor.getString(2));
					map.put(columnNames[3], cursor.getString(3));
					
					entries.add(map);
					cursor.moveToNext();
				}
				// The rows are copied into plain maps before the cursor is closed, so the adapter
				// never needs the cursor.
				cursor.close();
								
				adapter = new SimpleAdapter(this, entries, R.layout.mobile_log_list_item, columnNames, columnViewIds);			
				lv.setAdapter(adapter);
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			// getItem returns the map built in onCreate for this position, and "log_id" matches
			// columnNames[0].
			HashMap<String, String> log = (HashMap<String, String>) adapter.getItem(position);
			String logId = log.get("log_id");
			
			// MobileLogPreview reads this "logId" entry in its onStart, so it must be stored
			// before the activity is started.
			AppState.SettingsValues.put("logId", logId);
			startActivity(ActivityNavigator.createIntent(this, MobileLogPreview.class));
		} catch (Exception ex) {

		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		setupCommandButtons(BUTTON_STYLE_ADD);
		clearButton.setText("Clear Log");
		helpText = getResources().getString(R.string.ScreenDescriptionMobileLog);
	}
	
	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(this);
		clearButton.setOnClickListener(this);
	}

}
