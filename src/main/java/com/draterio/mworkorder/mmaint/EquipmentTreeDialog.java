/*
 * Builds and shows a popup tree of the equipment objects whose contract equals the owning
 * DropDownView's subtitle. showAt calls loadTree to turn the query rows into a forest. It then
 * keeps only the top-level tree that contains the owner's title code, builds nested row views for
 * it and places the window at the given offsets. Rows read before their parent are parked as
 * ParentGroupNode entries until groupChildren attaches them.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Dialog;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.dorravo.architecture.database.DatabaseAccess;

import java.util.ArrayList;

final class EquipmentTreeDialog extends Dialog {

	final DropDownView owner;

	EquipmentTreeDialog(DropDownView owner) {
		super(owner.context);
		this.owner = owner;
		setOnDismissListener(new TreeDialogDismissListener(this, owner));
	}
	
	/**
	 * Searches depth-first, testing each node before its children in their sorted order, and
	 * returns the first node whose code matches, or null.
	 */
	private EquipmentNode findNode(EquipmentNode node, String code) {

		EquipmentNode location = null;
		
		if (node != null) {
			if (node.code.compareTo(code) == 0) {
				location = node;
			} else {
				
				if (node.children != null) {
					
					for (int i = 0; i < node.children.length; i++) {
						location = findNode(node.children[i], code);
						
						if (location != null) {
							break;
						}
					}
				}
			}
		}

		return location;
	}
	
	private EquipmentNode findNodeInList(ArrayList list, String code) {
		
		EquipmentNode location = null;
		
		// A null code matches nothing, so a row with no parent code always becomes a top-level
		// group.
		if (code != null) {
			
			int size = list.size();
			
			for (int i = 0; i < size; i++) {
				location = findNode((EquipmentNode) list.get(i), code);
				
				if (location != null) {
					break;
				}
			}
		}
		
		return location;
	}
	
	private ArrayList loadTree() {

		StringBuilder sb = new StringBuilder();
		
		sb.append("select ");
		sb.append("mch_code").append(",");
		sb.append("mch_name").append(",");
		sb.append("sup_mch_code").append(",");
		sb.append("serial_no");
		sb.append(" from ").append("equipment_object");
		sb.append(" where ").append("equipment_object").append(".").append("contract").append(" = '").append(owner.subtitle).append("'");
		sb.append(" order by ").append("sup_mch_code");

		ArrayList list = new ArrayList(2);
		
		Cursor c = null;
		try {
			c = DatabaseAccess.query(sb.toString(), null);
			
			if (c != null) {
				
				c.moveToFirst();
				
				while (!c.isAfterLast()) {
					
					EquipmentNode child = new EquipmentNode(this, c.getString(0), c.getString(1), c.getString(3));
					String parentId = c.getString(2);
					EquipmentNode parent = findNodeInList(list, parentId);
					
					if (parent != null) {
						
						parent.addChild(child);
					} else {
						// The parent has not been loaded yet, so the child becomes a top-level
						// entry that remembers its parent code; every list entry is therefore a
						// ParentGroupNode.
						list.add(new ParentGroupNode(this, child, parentId));
					}
					c.moveToNext();
				}
				
				groupChildren(list);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return list;
	}
	
	private void addNodeRows(TreeRowView parent, EquipmentNode node) {
		
		if (node != null) {
			TreeChildRow childView = new TreeChildRow(this, parent, owner.context);
			// bind must run first because setHighlighted uses the label that bind creates; the row
			// whose code equals the owner's title starts highlighted.
			childView.bind(node);
			childView.setHighlighted(owner.title != null && owner.title.equals(node.code));
			
			if (node.children != null) {
				
				for (int i = 0; i < node.children.length; i++) {
					addNodeRows(childView, node.children[i]);
				}
			}
		}
	}
	
	/**
	 * Moves each top-level group under its parent once that parent is found anywhere in the
	 * forest; the groups left over are the roots. For example, X (parent P) is read before P
	 * (parent R), so both become groups. X is then copied under P as a plain node, and P stays a
	 * root because R was never loaded.
	 */
	private void groupChildren(ArrayList list) {
		
		int size = list.size();
		for (int i = 0; i < size; i++) {

			// top-level group whose parent was not yet loaded when it was read
			ParentGroupNode groupNode = (ParentGroupNode) list.get(i);
			
			EquipmentNode parent = findNodeInList(list, groupNode.parentCode);
			if (parent != null) {
				
				list.remove(i);
				size = list.size();
				
				parent.addChild(new EquipmentNode(this, groupNode));
				
				// Restarts the scan after a removal because indexes shifted and earlier groups may
				// now find their parent. The loop then increments, so it resumes at index 0.
				i = -1;
			}
		}
	}
	
	final void showAt(int offsetX, int offsetY) {

		final TreeRootView rootView = new TreeRootView(this, owner.context);
		rootView.setBackgroundColor(owner.backgroundColor);
		
		final ArrayList list = loadTree();
		EquipmentNode rootNode = null;
		
		int size = list.size();
		for (int i = 0; i < size; i++) {
			rootNode = (EquipmentNode) list.get(i);

			// Only the first top-level tree that contains the current code is shown; if none does,
			// the dialog is never shown.
			if (findNode(rootNode, this.owner.title) != null) {
				break;
			} else {
				rootNode = null;
			}
		}
		
		if (rootNode != null) {
			addNodeRows(rootView, rootNode);
			// dialog title is disabled => title never appears
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// scroll view is the root view for the dialog
			ScrollView scrollView = new ScrollView(owner.context);
			scrollView.setScrollContainer(true);
			scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			scrollView.addView(rootView);
			scrollView.setBackgroundColor(owner.backgroundColor);
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ScrollView.LayoutParams.FILL_PARENT,
					ScrollView.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 5, 10, 5);
			
			rootView.setLayoutParams(params);
			
			// The no-title feature requested above must already be set here, because Android
			// rejects window feature requests once content has been added.
			super.setContentView(scrollView);

			// Pins the window's top-left corner at the given offsets, dims what lies behind it to
			// 0.3, and lets a touch outside dismiss it.
			WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
			wmlp.gravity = Gravity.TOP | Gravity.LEFT;
			wmlp.x = offsetX;
			wmlp.y = offsetY;
			wmlp.verticalMargin = 0;
			wmlp.dimAmount = 0.3f;

			this.getWindow().setAttributes(wmlp);
			
			super.setCanceledOnTouchOutside(true);
			
			// The owner stays highlighted while the tree is open; the dismiss listener set in the
			// constructor clears it again.
			DropDownView.highlight(owner);
			
			show();
		}
	}
}
