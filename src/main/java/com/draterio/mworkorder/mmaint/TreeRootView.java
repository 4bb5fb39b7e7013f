/*
 * Top container of the tree; it has no parent row, so it is not attached on creation, and showAt
 * wraps it in a scroll view.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;

final class TreeRootView extends TreeRowView {

	final EquipmentTreeDialog owner5;

	public TreeRootView(EquipmentTreeDialog treeViewDialog, Context context) {
		super(treeViewDialog, null, context);
		this.owner5 = treeViewDialog;
		setScrollContainer(true);
	}

}
