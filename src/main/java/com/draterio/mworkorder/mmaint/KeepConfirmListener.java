/*
 * Handles the Keep choice of the keep-or-return confirmation: it ends the work order's return
 * travel, then closes the calling activity.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

import com.dorravo.architecture.activities.MetrixBaseActivity;

final class KeepConfirmListener implements DialogInterface.OnClickListener {

	final WorkOrderActionActivity activity;
	final boolean local;
	final MetrixBaseActivity action;
	final String woNo;
	
	KeepConfirmListener(WorkOrderActionActivity activity, boolean local, MetrixBaseActivity action, String woNo) {
		this.activity = activity;
		this.local = local;
		this.action = action;
		this.woNo = woNo;		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// local picks the route-order helper, otherwise the separate-order one;
			// confirmKeepOrReturn passes its isRoute flag here.
			if(local)
				WorkOrderRouteActions.finishReturnTravel(action, woNo);
			else
				SeparateWorkOrderActions.completeReturnTravel(action, woNo);
			// Reached only if the travel update didn't throw; on an exception the activity stays
			// open and traceError gets the error.
			activity.finish();
		} catch (Exception e) {
			activity.traceError(e);
		}
	}
}
