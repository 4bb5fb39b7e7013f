package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

import com.dorravo.architecture.actions.SurveyAction;

/**
 * Handles the Keep choice: it only finishes return travel and closes the screen, and the work
 * order is not returned.
 */
final class KeepConfirmListener implements DialogInterface.OnClickListener {

	final WorkOrderActionActivity activity;
	final boolean local;
	final SurveyAction action;
	final String woNo;
	
	KeepConfirmListener(WorkOrderActionActivity activity, boolean local, SurveyAction action, String woNo) {
		this.activity = activity;
		this.local = local;
		this.action = action;
		this.woNo = woNo;		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			if(local)
				WorkOrderRouteActions.finishReturnTravel(action, woNo);
			else
				WorkOrderStateUpdater.completeReturnTravel(action, woNo);
			// finish is skipped if completing the travel throws; the error is traced instead.
			activity.finish();
		} catch (Exception e) {
			activity.traceError(e);
		}
	}
}
