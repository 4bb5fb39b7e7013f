/*
 * Edits a label's text. populate copies the label's current text into the dialog's field, and
 * apply writes the edited text back to both the label view and its stored attributes.
 */
package com.draterio.mworkorder.designer;

import android.widget.TextView;

import com.draterio.mworkorder.R;

/**
 * Property dialog of a label: its text.
 */
class DesignerLabelPropertyDlg extends DesignerFieldPropertyDlg {

	DesignerLabelPropertyDlg(DesignTimeLayoutImpl layout, DesignerField.PropertyListener listener, DesignerLabelField label) {
		super(layout, listener, label);
	}

	@Override
	protected DesignTimeFieldImpl apply() {
		// The typed text is read before the base apply runs.
		String text = ((TextView) findViewById(R.id.designer_addfield_label)).getText().toString();
		DesignTimeFieldImpl result = super.apply();
		// The view and the ATTR_LABEL attribute are updated only when the base apply gives a
		// result; a null result leaves the label as it was.
		if (result != null) {
			((TextView) getPropertyOwner()).setText(text);
			result.getAttrs().put(DesignerField.ATTR_LABEL, text);
		}
		return result;
	}

	@Override
	protected int getTemplateResourceId() {
		return R.layout.designer_property_dlg_label;
	}

	@Override
	protected int getTitleResourceId() {
		return R.string.designer_label_field;
	}

	@Override
	protected void populate() {
		((TextView) findViewById(R.id.designer_addfield_label)).setText(((TextView) getPropertyOwner()).getText());
	}
}
