package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.dorravo.architecture.activities.MetrixBaseActivity;

/**
 * Handles the Return choice: it finishes return travel first and then returns the work order,
 * using route or separate actions depending on the flag.
 */
final class ReturnConfirmListener implements DialogInterface.OnClickListener {

	final WorkOrderActionActivity activity;
	final boolean local;
	final MetrixBaseActivity action;
	final String woNo;
	
	ReturnConfirmListener(WorkOrderActionActivity activity, boolean local, MetrixBaseActivity action, String woNo) {
		this.activity = activity;
		this.local = local;
		this.action = action;
		this.woNo = woNo;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			if(local)
			{
				// finish return travel
				WorkOrderRouteActions.finishReturnTravel(action, woNo);
				// return work order
				WorkOrderRouteActions.returnWorkOrder(action, woNo);
			}
			else
			{
				// finish return travel
				SeparateWorkOrderActions.completeReturnTravel(action, woNo);
				// return work order
				SeparateWorkOrderActions.returnOrder(action, woNo);
			}
			// Overview and finish only happen if both updates succeed; any exception skips them
			// and is logged and reported to the user.
			activity.openWorkOrderOverview();
			activity.finish();
		} catch (Exception e) {
			// failures are logged and reported
			Log.e("ReturnConfirmListener", "Return of work order " + woNo + " failed", e);
			Toast.makeText(activity, "Unable to return the work order.", Toast.LENGTH_LONG).show();
		}
	}
}
