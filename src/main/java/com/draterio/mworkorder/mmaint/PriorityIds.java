/*
 * Holds the high and low priority id text loaded once by the overview adapter.
 */
package com.draterio.mworkorder.mmaint;

final class PriorityIds {
	final WorkOrderOverviewAdapter adapter;

	String highPriorityIds;
	String lowPriorityIds;

	PriorityIds(final WorkOrderOverviewAdapter adapter) {
		this.adapter = adapter;
	}
}
