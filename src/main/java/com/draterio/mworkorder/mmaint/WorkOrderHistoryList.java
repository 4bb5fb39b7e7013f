/*
 * Lists past work orders and opens the details of one when it is tapped. onCreate sets the layout,
 * help text and a WorkOrderHistoryListAdapter. onStart puts the object's mch_code into the title
 * bar and starts the adapter. setListeners routes item clicks to onItemClick, which launches
 * WorkOrderHistoryTab with the tapped row's work order number under a SELECT operation.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.constants.OperationType;

import java.util.HashMap;

public class WorkOrderHistoryList extends CustomizableActivity implements AdapterView.OnItemClickListener {
	
	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedhistoricaloverview.SimplifiedHistoricalOverview";
	}

    @Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
        setContentView(R.layout.work_order_history_list);
        
        // set help text for screen
		helpText = getResources().getString(R.string.ScreenDescriptionWOHist);
        
        // create list adapter
        setListAdapter(new WorkOrderHistoryListAdapter(this, this));       
    }

		@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter's items are cursors positioned on the tapped row, so the work order number
		// is read from that row's historical_separate__wo_no column.
		Cursor selectedItem = getListAdapter().getItem(position);
		String wo_no = selectedItem.getString(selectedItem.getColumnIndex("historical_separate__wo_no"));
		
		// The key "wo_no" is the one WorkOrderHistoryTab reads in onStart to title its screen.
		HashMap<String, Object> keyValueMap = new HashMap<String, Object>();
		keyValueMap.put("wo_no", wo_no);
		Intent detailsTabIntent = ActivityNavigator.createActivityIntent(this, WorkOrderHistoryTab.class, OperationType.SELECT, keyValueMap);
		startActivity(detailsTabIntent);
	}
    
    @Override
    public void onStart() {
		super.onStart();
	
	    TextView mchCodeTitle = (TextView) findViewById(R.id.action_bar_title);
		if (mchCodeTitle != null)
			mchCodeTitle.setText(getResources().getString(R.string.Object) + " " + mActivityDef.keyValues.get("mch_code"));
		
		// The adapter is started in every onStart, after the title is set, so it is started again
		// each time the screen becomes visible.
		getListAdapter().start();
	}

	@Override
	protected void setListeners() {
		// Without this registration onItemClick is never called and taps open nothing.
		getListView().setOnItemClickListener(this);
		
	}

}
