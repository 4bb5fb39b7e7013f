/*
 * Base screen for work-order activities. It sets the title bar from the current work order number,
 * routes the correct_error button to a save of the task form, and checks whether the current work
 * order still exists locally. When the order is not found in the separate or route work-order
 * tables, the first check shows a dialog and records a flag in AppState settings, and later checks
 * finish the activity directly. onStart registers the context menu, sets the title, shows the
 * previous count and calls the layout-state hook, in that order.
 */
package com.draterio.mworkorder.system;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.mmaint.WorkOrderOverview;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

public class WorkOrderBaseActivity extends MworkorderBaseActivity {

	protected static SyncKey getWoTransaction() {
		return SyncKey.create("work_order", "wo_no");
	}

	private boolean woRemovedMessageShown() {
		
		// A missing setting becomes the text "null" through String.valueOf, which does not equal
		// "TRUE", so the message counts as not yet shown.
		String shownStr = String.valueOf(AppState.SettingsValues.get("wo_removed_message_shown"));

		boolean shown = false;
		if (shownStr != null) {
			shown = "TRUE".equals(shownStr);
		}
		return shown;
	}

	@Override
	protected void displayPreviousCount() {
		// this screen shows no previous count
	}

	public void finishIfWorkOrderNotExist() {
		String wo_no = ValueLookup.getValue("work_order", "wo_no");

		// A null or empty work order number skips the whole check.
		if (!StringUtils.isNullOrEmpty(wo_no)) {
			// Single quotes are doubled so the number can sit inside the quoted SQL literals
			// below.
			String escapedWoNo = wo_no == null ? null : wo_no.replace("'", "''");
			// Checks separate work orders by wo_no, then separate work orders by pda_wo_no, then
			// route work orders by wo_no. The first nonzero count wins, and the result is null
			// only when all three counts are zero; the labels themselves are only tested against
			// null.
			String where = DatabaseAccess.count("mobile_separate_work_order", "wo_no = '" + escapedWoNo + "'") > 0 ? "JOB" : DatabaseAccess.count("mobile_separate_work_order",
					"pda_wo_no = '" + escapedWoNo + "'") > 0 ? "JOB" : DatabaseAccess.count("mobile_route_work_order", "wo_no = '" + escapedWoNo + "'") > 0 ? "ROUTE WORK ORDER" : null;

			if (where == null) {

				// The first time, the dialog is shown with finishActivity false, so its OK button
				// goes to the overview. The flag is stored right after showing, so the next call
				// finishes the activity instead.
				if (!woRemovedMessageShown()) {
					showMessageDialog("Information", String.format(getResources().getString(R.string.WORemovedFromServer), wo_no), false);
					AppState.SettingsValues.put("wo_removed_message_shown", "TRUE");
				} else {
					finish();
				}
			}
		}
	}

	public void gotToActivityWoOverview() {
		Intent activityWO = ActivityNavigator.createIntent(this, WorkOrderOverview.class);
		// If the overview is already on the back stack, the activities above it are cleared rather
		// than a second copy being stacked.
		activityWO.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(activityWO);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.correct_error:
			SyncKey sk = SyncKey.create("task", "task_id");
			// The form is saved under the task/task_id sync key; every other view id falls through
			// to the base class.
			UpdateManager.save(this, mLayout, mFormDef, sk, false, SyncServiceMonitor.class, true, "");
			break;
			
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Under Android rules this must come before any setContentView call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onStart() {
		super.onStart();
		registerForContextMenu((ViewGroup) findViewById(R.id.table_layout));
		setupActionBar();
		displayPreviousCount();
		updateLayoutState();
	}

	public void setupActionBar() {
		TextView titleHeader = (TextView) findViewById(R.id.action_bar_title);
		if (titleHeader != null) {
			// In error-handling mode the title shows the session display name with "(Error)" in
			// place of the work order number.
			if (this.mHandlingErrors) {
				titleHeader.setText(MobileConfig.session.displayName + " (Error)");
			} else {
				String wo_no = ValueLookup.getValue("work_order", "wo_no");
				titleHeader.setText(getResources().getString(R.string.WorkOrder) + " " + wo_no);
			}
		}
	}

	protected void setupActionBar(int caption) {
		TextView titleHeader = (TextView) findViewById(R.id.action_bar_title);
		if (titleHeader != null) {
			titleHeader.setText(caption);
		}
	}

	protected void showMessageDialog(String title, String message, boolean finishActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The OK listener either finishes this activity or opens the work order overview,
		// depending on finishActivity.
		builder.setMessage(message).setTitle(title).setPositiveButton("OK", new WorkOrderDialogClickListener(this, finishActivity));

		builder.create().show();
	}

	/**
	 * Empty hook, called last in onStart, for subclasses to refresh their layout.
	 */
	protected void updateLayoutState() {
	}
}
