/*
 * Immutable holder that keeps the activity, work order number, route action position, round action
 * sequence and completion filter together, so all five can be passed or restored as one value.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;

/**
 * Last shown route action of a route work order: its list position, round action sequence and filter.
 */
final class RouteActionState {

	final Activity activity;
	final String woNo;
	final int position;
	final int roundActionSeq;
	final CompletionFilter filterMode;

	RouteActionState(Activity activity, String woNo, int position, int roundActionSeq, CompletionFilter filterMode) {
		this.activity = activity;
		this.woNo = woNo;
		this.position = position;
		this.roundActionSeq = roundActionSeq;
		this.filterMode = filterMode;
	}
}
