/*
 * A tree row for one equipment node; it reports a new pick to the dropdown's selection listener
 * before the dialog closes.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;

final class TreeChildRow extends TreeRowView {

	final EquipmentTreeDialog owner4;
	EquipmentNode node;

	public TreeChildRow(EquipmentTreeDialog treeViewDialog, TreeRowView parent, Context context) {
		super(treeViewDialog, parent, context);
		this.owner4 = treeViewDialog;
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Child rows sit inside their parent's row, so these 15-pixel left margins add up: a node
		// two levels below the root is indented 30.
		params.setMargins(15, 3, 0, 3);

		setLayoutParams(params);
	}

	@Override
	protected final void onItemClick(View v) {
	
		// Clicking the node that is already the owner's current code only closes the dialog,
		// without notifying the listener.
		if (owner4.owner.selectionListener != null && !owner4.owner.title.equals(node.code)) {
			owner4.owner.selectionListener.onSelect(node.code);
		}
		
		super.onItemClick(v);
	}
	
	@Override
	public final void bind(EquipmentNode node) {
		this.node = node;
		super.bind(node);
	}

}
