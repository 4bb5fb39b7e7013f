/*
 * Handles a tap on a row's label by highlighting the row, redrawing its header and passing the
 * click to the row's onItemClick.
 */
package com.draterio.mworkorder.mmaint;

import android.view.View;

final class LabelClickListener implements View.OnClickListener {

	final TreeRowView row;

	LabelClickListener(TreeRowView treeRowView) {
		row = treeRowView;
	}
	
	public final void onClick(View v) {
		row.highlighted = true;
		row.headerRow.invalidate();

		row.onItemClick(v);
	}
}
