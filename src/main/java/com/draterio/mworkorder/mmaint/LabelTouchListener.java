/*
 * Gives touch feedback on a row's label while a finger is down.
 */
package com.draterio.mworkorder.mmaint;

import android.view.MotionEvent;
import android.view.View;

final class LabelTouchListener implements View.OnTouchListener {

	final TreeRowView row;

	LabelTouchListener(TreeRowView treeRowView) {
		row = treeRowView;
	}

	public final boolean onTouch(View v, MotionEvent event) {

		// Forwarding the event to the view's own handler keeps its click listener firing, even
		// though this listener consumes the event.
		v.onTouchEvent(event);

		boolean processed = true;

		// Only ACTION_DOWN sets pressed and highlighted; any later action, such as a move or the
		// release, clears both.
		boolean down = event.getAction() == MotionEvent.ACTION_DOWN;

		v.setPressed(down);
		row.highlighted = down;
		row.headerRow.invalidate();

		return processed;
	}
}
