/*
 * Screen for starting the out-queue load test. The user picks a STARTED work order from a spinner
 * and enters location and status counts, and the execute button then runs a LoadTestTask. The
 * activity is both the owner the task reads its inputs from and the argument passed to execute.
 * loadStarted is set on the first valid click and loadFinished is set by the task when it ends;
 * once finished, the same button opens the sync service monitor.
 */
package com.draterio.mworkorder.test;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.SyncServiceMonitor;
import com.draterio.mworkorder.system.MworkorderBaseActivity;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.UserSession;

import java.util.ArrayList;
import java.util.List;

public class OutQueueLoadTest extends MworkorderBaseActivity
		implements
			View.OnFocusChangeListener,
			View.OnClickListener,
			LoadTestListener {

	EditText locationCountInput;
	EditText stateCountInput;
	Spinner woSpinner;
	String selectedWo = null;
	
	int locationCount;
	int stateCount;
	
	TextView progressView;
	Button executeButton;
	
	boolean loadFinished = false;
	boolean loadStarted = false;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.out_queue_load_test);
		
		locationCountInput = (EditText)findViewById(R.id.location_count);
		stateCountInput = (EditText)findViewById(R.id.state_count);
		progressView = (TextView)findViewById(R.id.progress);
		executeButton = (Button)findViewById(R.id.buttonExe);
		executeButton.setOnClickListener(this);
		
		TextView tv = ((TextView) findViewById(R.id.action_bar_title));
		// The title is set only when a user session exists.
		if (tv != null && UserSession.getCurrent() != null) {
			tv.setText("Out Queue Load Test");
		}
		progressView.setText(" ");
		
		woSpinner = (Spinner) findViewById(R.id.wo_list);
		
		List woNoAndState = new ArrayList();
		
		// Lists only the orders whose objstate is STARTED.
		String query = "select "
		+ "wo_no" + ","
		+ "objstate" + " from  "
		+ "mobile_work_order_overview "
		+ " where " + "objstate" + "='" + "STARTED" + "'";
		
		Cursor workOrderStatesCusr = null;

		try {
				workOrderStatesCusr = DatabaseAccess.query(query, null);

				if (workOrderStatesCusr != null && workOrderStatesCusr.moveToFirst()) {
					while (workOrderStatesCusr.isAfterLast() == false) {
						String woNo = workOrderStatesCusr.getString(0);
						String state = workOrderStatesCusr.getString(1);
						// Only the order number goes into the spinner list; the state column is
						// read but not shown.
						woNoAndState.add(woNo);
						workOrderStatesCusr.moveToNext();
					}
				}
		} catch (Exception e) {
			Logger.getInstance().error(e);
		} finally {
			if (workOrderStatesCusr != null) {
				workOrderStatesCusr.close();
			}
		}
		
		ArrayAdapter woNoAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, woNoAndState);
		woNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		woSpinner.setAdapter(woNoAdapter); 

		// Focus goes to the execute button rather than to a count field.
		executeButton.requestFocus();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private boolean validateInputs() {
		boolean valid = true;
		try {
			// After a run has started or finished, the inputs are not read again and validation
			// passes.
			if (!loadFinished && !loadStarted) {
				// With an empty spinner, getSelectedItem gives null and toString throws; the catch
				// below turns that into the input toast.
				selectedWo = woSpinner.getSelectedItem().toString();
				
				if (selectedWo == null || (selectedWo != null && selectedWo.length() == 0)) {
					Toast.makeText(this, "Please select a workorder", Toast.LENGTH_LONG).show();
					valid = false;
				} else {
					// Empty or non-numeric counts throw NumberFormatException, which is caught and
					// shown as a toast; for example, "abc" leaves valid false and nothing starts.
					locationCount = Integer.parseInt(locationCountInput.getText().toString());
					stateCount = Integer.parseInt(stateCountInput.getText().toString());
				}
			}
		} catch(Exception e) {
			Toast.makeText(this, "Please specify location count, status count and WoNo", Toast.LENGTH_LONG).show();
			valid = false;
		}
		
		return valid;
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonExe:
			if (validateInputs()) {
				if (!loadFinished) {
					// Set before the task runs, so later clicks skip re-reading the inputs.
					loadStarted = true;
					LoadTestTask loadTestTask = new LoadTestTask(this, progressView, executeButton);
					// The activity passes itself as the LoadTestListener argument.
					loadTestTask.execute(this);
				} else {
					// Reached only after the task has set loadFinished, when FinishedRunnable has
					// relabelled the button.
					Intent intent = ActivityNavigator.createIntent(this, SyncServiceMonitor.class);
					startActivity(intent);
				}
				
			}
			break;
		default:
			break;
		}
	}
}
