/*
 * Makes a read-only designer field that reports the text-label editor type, always offers a
 * property dialog, and opens that dialog on request.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.util.AttributeSet;

import com.dorravo.architecture.data.ColumnInfo;

/**
 * A label the user places in a designed layout; its text is set in its property dialog.
 */
public class DesignerLabelField extends DesignerReadonlyField {

	public DesignerLabelField(Context context) {
		super(context);
	}

	public DesignerLabelField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getTypeId() {
		return EditorType.EDITOR_TYPE_TEXT_LABEL;
	}

	@Override
	public boolean hasPropertyDialog(DesignTimeLayoutImpl implementation, ColumnInfo column) {
		// Every label has a dialog, whatever the layout or column.
		return true;
	}

	@Override
	public boolean showProperties(DesignTimeLayoutImpl layout, ColumnInfo column, PropertyListener listener) {
		// The dialog is shown, the listener is handed to it, and the method returns at once.
		new DesignerLabelPropertyDlg(layout, listener, this).show();
		return true;
	}
}
