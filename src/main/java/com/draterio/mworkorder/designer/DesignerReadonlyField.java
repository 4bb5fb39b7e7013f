/*
 * A read-only text field for the designer with type id 1000, no label and no property dialog. Its
 * value is the text shown, saved to and restored from a Bundle keyed by the view id.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorravo.architecture.data.ColumnInfo;

public class DesignerReadonlyField extends TextView implements DesignerField {
	
	public DesignerReadonlyField(Context context) {
		super(context);
	}

	public DesignerReadonlyField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DesignerReadonlyField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getTypeId() {
		return 1000;
	}
	
	public void applyAttrs(DesignerExtraAttributes attrs, ColumnInfo colInfo) {
		// A positive maximumCharacters on the column definition is set to 0 in place before the
		// shared attributes are applied, so the definition passed in is changed.
		if (colInfo instanceof DesignerColumnDef) {
			DesignerColumnDef c = (DesignerColumnDef)colInfo;
			if (c.maximumCharacters>0) {
				c.maximumCharacters = 0;
			}
		}
		Util.applyAttrs(getContext(), this, attrs, colInfo);
	}

	public boolean hasLabel() {
		return false;
	}

	public void attached(Customizable owner, DesignerRow dRow) {
	}

	public boolean hasPropertyDialog(DesignTimeLayoutImpl implementation, ColumnInfo column) {
		return false;
	}

	public void restoreInstanceState(Bundle savedInstanceState) {
		// The key is the view id as a decimal string; a missing entry leaves the current text
		// unchanged.
		String s = savedInstanceState.getString(""+getId());
		if (s!=null) {
			super.setText(s);
		}
	}
	
	public void saveInstanceState(Bundle out) {
		CharSequence text = super.getText();
		// Empty text is not stored, so a later restore keeps whatever text is present.
		if (text!=null && text.length()>0) {
			out.putString(""+getId(), text.toString());
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// The requested visibility is passed through Util.getFieldVisibility before being applied.
		super.setVisibility(Util.getFieldVisibility(this, visibility));
	}

	public boolean showProperties(DesignTimeLayoutImpl layout, ColumnInfo column, PropertyListener listener) {
		return false;
	}

	public String getValue(DesignerColumnDef column) {
		CharSequence s = super.getText();
		// Missing text is returned as an empty string.
		if (s==null) {
			return "";
		}
		return s.toString();
	}

	public void setValue(DesignerColumnDef column, String value) {
		super.setText(value);
	}
}
