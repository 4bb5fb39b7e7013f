/*
 * Lays out one tree row as a table: a header with a +/- toggle, an equipment icon and a code-name
 * label, followed by the nested rows of its child nodes. Touching or clicking the label highlights
 * the row, and a click also selects it and dismisses the dialog. bind must run before
 * setHighlighted, which uses the label that bind creates.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.draterio.mworkorder.R;

class TreeRowView extends TableLayout {

	final EquipmentTreeDialog owner;

	TableRow headerRow;
	private View toggleView = null;
	private IconView iconView = null;
	private TextView textView = null;

	/**
	 * Rows start expanded, so the toggle first reads "- ".
	 */
	private boolean expanded = true;

	boolean highlighted = false;

	public TreeRowView(EquipmentTreeDialog treeViewDialog, TreeRowView parent, Context context) {
		super(context);
		this.owner = treeViewDialog;
		setBackgroundDrawable(treeViewDialog.owner.screenBackground);

		if (parent != null) {
			parent.addView(this);
		}
	}

	private void updateToggleText() {
		((TextView) toggleView).setText(expanded ? "- " : "+ ");
	}

	/**
	 * Shows or hides every child view except the header, that is, the nested child rows; GONE also
	 * removes them from layout, so the tree closes up.
	 */
	protected final void toggle() {

		expanded = !expanded;

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child != headerRow) {
				child.setVisibility(expanded ? View.VISIBLE : View.GONE);
			}
		}

		updateToggleText();
	}

	protected void onItemClick(View v) {
		v.setSelected(true);
		owner.dismiss();
	}

	public void bind(EquipmentNode node) {

		headerRow = new TableRow(owner.owner.context);

		toggleView = new TextView(owner.owner.context);
		toggleView.setPadding(toggleView.getPaddingLeft() + 5, toggleView.getPaddingTop(), toggleView.getPaddingRight(), toggleView.getPaddingBottom());

		int visibility;
		// 4 is View.INVISIBLE, which hides the toggle but keeps its space.
		if (getChildCount() > 0) {
			visibility = 4;
		} else {
			visibility = View.VISIBLE;
		}
		toggleView.setVisibility(visibility);

		updateToggleText();

		headerRow.addView(toggleView);

		iconView = new IconView(owner.owner, owner.owner.context);

		IconView icon = iconView;
		DropDownView owner = this.owner.owner;

		// Both icons are loaded once and cached in the DropDownView's normalBackground and
		// pressedBackground fields, so every row reuses the same drawables: the first for nodes
		// with a serial number, the second for the rest.
		if (node.hasSerial) {

			if (owner.normalBackground == null) {
				owner.normalBackground = owner.getResources().getDrawable(R.drawable.equipmentserialobj);
			}

			icon.icon = owner.normalBackground;

		} else {
			if (owner.pressedBackground == null) {
				owner.pressedBackground = owner.getResources().getDrawable(R.drawable.equipmentobj);
			}

			icon.icon = owner.pressedBackground;
		}

		icon.setBackgroundDrawable(icon.icon);

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 0, 5, 0);
		params.gravity = Gravity.CENTER;

		iconView.setLayoutParams(params);

		headerRow.addView(iconView);

		toggleView.setOnClickListener(new ToggleClickListener(this));

		// The header becomes this table's first child, ahead of any nested row that adds itself
		// later; toggle relies on this to skip it.
		super.addView(headerRow);

		textView = new TextView(this.owner.owner.context);
		textView.setText(node.code + " - " + node.name);
		textView.setSelected(false);
		textView.setTextColor(this.owner.owner.textColorLight);
		textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop() + 3, textView.getPaddingRight() + 3, textView.getPaddingBottom() + 3);

		headerRow.addView(textView);

		textView.setOnClickListener(new LabelClickListener(this));
		textView.setOnTouchListener(new LabelTouchListener(this));
	}

	protected final void setHighlighted(boolean highlight) {
		highlighted = highlight;
		textView.setSelected(highlight);
		textView.setTextColor(highlight ? owner.owner.textColorDark : owner.owner.textColorLight);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// A highlighted row paints the owner's arrowBackground across its full width, but only as
		// tall as the label, beneath the row's content.
		if (highlighted) {
			owner.owner.arrowBackground.setBounds(0, 0,
					getWidth(), textView.getHeight());
			owner.owner.arrowBackground.draw(canvas);
		}

		super.onDraw(canvas);
	}

	@Override
	public void setSelected(boolean selected) {
		// Passes the selected state to the header row, so its toggle, icon and label follow it.
		headerRow.setSelected(selected);
		super.setSelected(selected);
	}
}
