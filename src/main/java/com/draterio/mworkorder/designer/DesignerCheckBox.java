/*
 * Checkbox field of the form designer that maps its checked state to and from stored string
 * values. When a column has lookup values, the first entry stands for checked and the second for
 * unchecked; without them, Y and N are used. A column whose UI type is CHECK_BOX_REVERSE inverts
 * the mapping in both directions. A read-only attribute from XML makes the box inert outside
 * design mode, and the checked state is saved to a Bundle under the view id.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.obtanex.uimodel.FieldUiType;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.utilities.SpinnerItem;

public class DesignerCheckBox extends CheckBox implements DesignerField {

	/**
	 * Set by applyAttrs; stays false until a DesignerColumnDef with the reverse UI type is
	 * applied.
	 */
	private boolean reversed = false;
    private final boolean readonly;
	
	public DesignerCheckBox(Context context) {
		this(context, null);
	}
	
	public DesignerCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        readonly = isReadOnly(context, attrs);
        if (readonly) {
            // In design mode a read-only box stays clickable, so the designer can still select it.
            boolean designerMode = (context instanceof CustomizableActivity && ((CustomizableActivity)context).isInDesignMode());
            if (!designerMode) {
                super.setClickable(false);
                super.setBackgroundDrawable(null);
                super.setFocusable(false);
            }
        }	
    }

	/**
	 * Unlike the two-argument constructor, this one records the read-only flag but leaves
	 * clickability, background and focus unchanged.
	 */
	public DesignerCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readonly = isReadOnly(context, attrs);
	}

    /**
     * Reads the first attribute of the DesignerField styleable. It defaults to false when there
     * are no attributes.
     */
    private boolean isReadOnly(Context context, AttributeSet attrs) {
        boolean result = false;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DesignerField);
            result = ta.getBoolean(0, false);
            ta.recycle();
        }
        return result;
    }

    @Override
	public void applyAttrs(DesignerExtraAttributes attributes, ColumnInfo col) {
		Util.applyAttrs(getContext(), this, attributes, col);
		if (col instanceof DesignerColumnDef) {
			FieldUiType uiType = ((DesignerColumnDef)col).getUiObjectType();
			reversed = uiType == FieldUiType.CHECK_BOX_REVERSE;
		}
	}
	
	@Override
	public void attached(Customizable owner, DesignerRow row) {
	}

	@Override
	public int getTypeId() {
		return 1011;
	}
	
	@Override
	public String getValue(DesignerColumnDef col) {
		// Example: with lookup values A and B and no reversal, checked gives A and unchecked gives
		// B; when reversed, a checked box gives B.
		boolean checked = super.isChecked();
		if (reversed) {
			checked = !checked;
		}
        // With fewer than two lookup values, the result falls back to Y and N.
        if (col.lookupValues != null && col.lookupValues.size() >= 2) {
            SpinnerItem opt = (SpinnerItem) col.lookupValues.get(checked ? 0 : 1);
            return opt.value;
        }
        return checked ? "Y" : "N";
	}

	@Override
	public boolean hasLabel() {
		return false;
	}

	@Override
	public boolean hasPropertyDialog(DesignTimeLayoutImpl layout, ColumnInfo col) {
		// Offers a property dialog only when bit value 2 of the owner's capability flags is set.
		return (layout.getOwner().getCapabilityFlags() & 2) == 2;
	}

	@Override
	public void restoreInstanceState(Bundle bundle) {
		// The key is the view id as a string, matching saveInstanceState; an absent key restores
		// the box unchecked.
		super.setChecked(bundle.getBoolean("" + getId(), false));
	}
	
	@Override
	public void saveInstanceState(Bundle bundle) {
		bundle.putBoolean("" + getId(), super.isChecked());
	}

	@Override
	public void setValue(DesignerColumnDef col, String value) {
        if (col.lookupValues != null) {
            for (int i = 0, size = col.lookupValues.size(); i < size; ++i) {
                SpinnerItem opt = (SpinnerItem) col.lookupValues.get(i);
                if (opt.value.equals(value)) {
                    // Even indexes mean checked and odd ones unchecked, flipped when reversed, so
                    // getValue's first and second entries round-trip. Example: value B at index 1
                    // without reversal gives 1 % 2 == 0, which is false, so the box is unchecked.
                    super.setChecked((i % 2) == (reversed ? 1 : 0));
                    return;
                }
            }
        }
        // Values not found in the lookup list also land here, so any string other than Y reads as
        // unchecked, or as checked when reversed.
        super.setChecked("Y".equals(value) != reversed);
    }

    @Override
	public void setVisibility(int visibility) {
		// Visibility requests pass through the shared field helper, which may substitute a
		// different value.
		super.setVisibility(Util.getFieldVisibility(this, visibility));
	}

	@Override
	public boolean showProperties(DesignTimeLayoutImpl layout, ColumnInfo col, DesignerField.PropertyListener listener) {
		DesignerGenericFieldPropertyDlg dlg = new DesignerGenericFieldPropertyDlg(layout, col, listener, this);
		dlg.show();
		return true;
	}
}
