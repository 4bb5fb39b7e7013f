/*
 * Shows the current work order's journal entries in a list backed by JournalListAdapter, with no
 * buttons or click handling of its own.
 */
package com.draterio.mworkorder.mmaint;

import android.os.Bundle;
import android.view.ViewGroup;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;

public class WorkOrderJournalList extends CustomizableActivity {
	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_order_journal_list);
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		setListAdapter(new JournalListAdapter(this, this));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		finishIfWorkOrderNotExist();
		helpText = getResources().getString(R.string.ScreenDescriptionWOJournal);
		// Runs on every return to the screen, so the work order check and adapter start repeat
		// each time.
		getListAdapter().start();
	}
}
