/*
 * A spinner that acts as a designer field. It reads a read-only flag from its XML attributes and
 * maps string values to adapter items of type SpinnerItem. It saves its selected position in a
 * bundle keyed by its view id. Outside design mode, a read-only spinner built with two arguments
 * loses its background, clicks and focus.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.utilities.SpinnerItem;

public class DesignerSpinnerField extends Spinner implements DesignerField {
	
	/**
	 * Read-only flag from the layout's DesignerField attributes; it is final, so it is fixed at
	 * construction.
	 */
	private final boolean readonly;
	
	public DesignerSpinnerField(Context context) {
		this(context, null);
	}
	
	public DesignerSpinnerField(Context context, AttributeSet attrs) {
		super(context, attrs);
		readonly = isReadOnly(context, attrs);
		if(readonly) {
			// The design-mode check keeps read-only spinners editable while a CustomizableActivity
			// is designing the layout.
			boolean flag = (context instanceof CustomizableActivity)
					&& ((CustomizableActivity)context).isInDesignMode();
			if(!flag) {
				super.setClickable(false);
				super.setBackgroundDrawable(null);
				super.setFocusable(false);
			}
		}
	}
	
	public DesignerSpinnerField(Context context, AttributeSet attrs,
			int defStyle) {
		// This constructor reads the flag but leaves clicks, focus and background unchanged.
		super(context, attrs, defStyle);
		readonly = isReadOnly(context, attrs);
	}
	
	private boolean isReadOnly(Context c, AttributeSet attrs) {
		boolean readonly = false;
		if(attrs!=null) {
			// Index 0 is the first attribute of the DesignerField styleable, and the TypedArray is
			// recycled right after the read.
			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.DesignerField);
			readonly = a.getBoolean(0, false);
			a.recycle();
		}
		return readonly;
	}
	
	@Override
	public void applyAttrs(DesignerExtraAttributes extraAttributes, ColumnInfo column) {
		DesignerField.Util.applyAttrs(getContext(), this, extraAttributes, column);
	}

	@Override
	public void attached(Customizable activity, DesignerRow parent) {
	}

	@Override
	public int getTypeId() {
		return 1006;
	}

	@Override
	public String getValue(DesignerColumnDef column) {
        // Returns null if nothing is selected.
        SpinnerItem item = (SpinnerItem) super.getSelectedItem();
        // The selected item is cast to SpinnerItem, so the adapter must hold SpinnerItems.
        return item == null || item.value == null ? null : item.value;
	}
	
	@Override
	public boolean hasLabel() {
		return false;
	}
	
	@Override
	public boolean hasPropertyDialog(DesignTimeLayoutImpl manager, ColumnInfo field) {
		int caps = manager.getOwner().getCapabilityFlags();
		// True only when bit value 2 is set in the owner's capability flags, so flags 3 give true
		// and flags 5 give false.
		return (caps & 2) == 2;
	}

	@Override
	public void restoreInstanceState(Bundle savedState) {
		// The key is the view id as a string, and -1 means nothing was saved or nothing was
		// selected, so the selection stays as it is.
		int id = savedState.getInt(getId() + "", -1);
		if(id>=0) {
			super.setSelection(id);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		int id = super.getSelectedItemPosition();
		// INVALID_POSITION is stored as -1 so that restoreInstanceState skips it.
		outState.putInt(getId() + "", id!=Spinner.INVALID_POSITION ? id : -1);
	}

	@Override
	public void setValue(DesignerColumnDef column, String value) {
        // A null value or a missing adapter leaves the selection alone; a value that matches no
        // item selects position 0, so "X" over items "A" and "B" selects "A".
        if (value != null) {
            final SpinnerAdapter adapter = super.getAdapter();
            if(adapter!=null) {
                final int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    SpinnerItem item = (SpinnerItem) adapter.getItem(i);
                    if (value.equals(item.value)) {
                        super.setAdapter(adapter);
                        super.setSelection(i);
                        return;
                    }
                }
                super.setSelection(0);
            }
        }
	}

	@Override
	public void setVisibility(int visibility) {
		// DesignerField.Util may replace the requested visibility before it is applied.
		visibility = DesignerField.Util.getFieldVisibility(this, visibility);
		super.setVisibility(visibility);
	}
	
	@Override
	public boolean showProperties(DesignTimeLayoutImpl layout, ColumnInfo field, DesignerField.PropertyListener listener) {
		DesignerGenericFieldPropertyDlg dialog = new DesignerGenericFieldPropertyDlg(layout, field, listener, this);
		dialog.show();
		return true;
	}

}
