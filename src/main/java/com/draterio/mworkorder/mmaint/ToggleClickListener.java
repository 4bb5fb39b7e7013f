/*
 * Expands or collapses a tree row when its toggle text is clicked.
 */
package com.draterio.mworkorder.mmaint;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

	final TreeRowView row;
	
	ToggleClickListener(TreeRowView treeRowView) {
		this.row = treeRowView;
	}

	public final void onClick(View v) {
		row.toggle();
	}
}
