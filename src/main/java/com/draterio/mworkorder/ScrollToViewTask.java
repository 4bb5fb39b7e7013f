/*
 * Posted to run later. It climbs the parent chain, sums the layout offsets, and smooth-scrolls
 * only when the view is not already visible.
 */
package com.draterio.mworkorder;

import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

// Scrolls the outermost scroll view so that the view becomes visible
final class ScrollToViewTask implements Runnable {

	final View view;

	ScrollToViewTask(View element) {
		this.view = element;
	}

	public final void run() {
		//Find scrollview from the form itself (recursive up to the root)
		ScrollView scrollview = ViewHelper.findScrollView(view.getParent());
		if (scrollview != null) {
			ScrollView root;
			// Each pass searches above the last scroll view found, so with nested scroll views the
			// topmost one wins.
			do {
				root = scrollview;
				scrollview = ViewHelper.findScrollView(scrollview.getParent());
			} while (scrollview != null);
			scrollview = root;
		}

		if (scrollview != null) {
			View container = (View) view.getParent();
			int positionY = 0;
			while (!container.equals(scrollview)) {
				positionY += container.getTop();
				container = (View) container.getParent();
			}

			int startY = positionY + view.getTop();
			int endY = positionY + view.getBottom();

			Rect currentPosition = new Rect();
			scrollview.getHitRect(currentPosition);
			if (!view.getLocalVisibleRect(currentPosition)) {
				int height = view.getHeight();
				// Targets the view's midpoint less its height; for a view spanning 400 to 460, the
				// scroll goes to 430 - 60 = 370.
				scrollview.smoothScrollTo(0, ((startY + endY) / 2) - height);
				view.requestFocus();
			}
		}
	}
}
