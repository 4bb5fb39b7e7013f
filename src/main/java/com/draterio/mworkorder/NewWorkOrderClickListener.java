/*
 * Opens the work order overview from the Home screen on click, with the filter extra set to new.
 */
package com.draterio.mworkorder;

import android.content.Intent;
import android.view.View;

import com.draterio.mworkorder.mmaint.WorkOrderOverview;
import com.dorravo.architecture.utilities.ActivityNavigator;

final class NewWorkOrderClickListener implements android.view.View.OnClickListener {

	final Home home;

	NewWorkOrderClickListener(Home home) {
		this.home = home;
	}

	public final void onClick(View v) {
		Intent launch = ActivityNavigator.createIntent(home, WorkOrderOverview.class);
		launch.putExtra("filter", "new");
		home.startActivity(launch);
	}
}
