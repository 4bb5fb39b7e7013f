/*
 * Gives touch feedback on a TextView. Press or move paints a fixed highlight colour, and release,
 * cancel or outside touches restore the White colour resource.
 */
package com.draterio.mworkorder.mmaint;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draterio.mworkorder.R;

final class PmActionTouchListener implements View.OnTouchListener {
	final WorkOrderPMAction action;
	/**
	 * The view to recolour; it need not be the view the listener is attached to.
	 */
	final TextView view;

	PmActionTouchListener(final WorkOrderPMAction act, final TextView v) {
		action = act;
		view = v;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
			// Uses the field, not the onTouch parameter of the same name.
			this.view.setBackgroundColor(-3221011);

		}
		if ((event.getAction() == MotionEvent.ACTION_OUTSIDE) || (event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
			this.view.setBackgroundColor(action.getResources().getColor(R.color.White));
		}

		// Returning false leaves the event unconsumed, so click handling on the view still runs.
		return false;
	}
}
