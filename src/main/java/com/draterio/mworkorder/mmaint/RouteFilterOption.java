/*
 * Holder that pairs a route work order action with a display label, icon and title resource ids,
 * and a completion filter. Only action is final; the other public fields can be reassigned after
 * construction.
 */
package com.draterio.mworkorder.mmaint;

final class RouteFilterOption {
	public String label;
	public int iconId;
	public int titleId;
	public CompletionFilter completionFilter;
	final RouteWorkOrderAction action;

	public RouteFilterOption(RouteWorkOrderAction action, String label, int iconId, int titleId, CompletionFilter completionFilter) {
		this.action = action;
		this.label = label;
		this.iconId = iconId;
		this.titleId = titleId;
		this.completionFilter = completionFilter;
	}
}
