/*
 * Wraps a field view together with its column definition. It stores itself as the view's tag under
 * R.id.tag_field so that getField can recover the wrapper from the view, and it sets the view's id
 * to the column id. The remaining methods read geometry and type from that view, and setParent
 * moves it between rows.
 */
package com.draterio.mworkorder.designer;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.data.ColumnInfo;

public class FieldImpl {
	private final ColumnInfo def;

	private View view;

	protected FieldImpl(ColumnInfo def, DesignerField jFieldObject) {
		this.def = def;
		this.view = (View)jFieldObject;
	
		view.setTag(R.id.tag_field, this);
		view.setId(def.id);
	}

	static FieldImpl getField(View editor) {
		return (FieldImpl)editor.getTag(R.id.tag_field);
	}

	final View editor() {
		return view;
	}

	final DesignerField field() {
		return (DesignerField)this.view;
	}

	void layout(int l, int t, int r, int b) { };

	Rect getBoundingRect() {
		Rect r = new Rect();
		r.left = view.getLeft();
		r.top = view.getTop();
		r.right = view.getRight();
		r.bottom = view.getBottom();
		return r;
	}

	ColumnInfo getColumnDef() {
		return def;
	}

	final int getId() {
		return view.getId();
	}

	String getName() {
		return def.friendlyName;
	}

	int getType() {
		return ((DesignerField)view).getTypeId();
	}

	/**
	 * The view is removed from its old parent first, because an Android view can only have one
	 * parent at a time.
	 */
	void setParent(DesignerRow newParent, int index, ViewGroup.LayoutParams p) {
		ViewGroup oldParent = (ViewGroup)view.getParent();
		if (oldParent != null) {
			oldParent.removeView(view);
		}
		newParent.addChildView(view, index, p);
	}
}
