/*
 * Holds a row declared in XML, with its requested index and layout params, until buildLayout
 * places it.
 */
package com.draterio.mworkorder.designer;

import android.view.ViewGroup;

class ChildView {
	DesignerRow row;
	int index;
	ViewGroup.LayoutParams params;
}
