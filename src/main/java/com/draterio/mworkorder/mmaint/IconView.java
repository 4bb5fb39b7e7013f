/*
 * Draws a node's equipment icon as its background and sizes itself to that icon.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

final class IconView extends View {

	final DropDownView owner;

	Drawable icon;
	
	public IconView(DropDownView owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	/**
	 * icon must be set before the first measure pass, because its intrinsic size becomes the
	 * view's size.
	 */
	@Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
	}
}
