/*
 * A multi-line text field for designer rows. It keeps its text in a Bundle under its view id, has
 * no label, and opens the generic property dialog. It becomes unfocusable when the bound column
 * sets a character limit.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.draterio.mworkorder.ui.widget.MaxLengthTextView;
import com.dorravo.architecture.data.ColumnInfo;

public class DesignerLargeEditTextField extends MaxLengthTextView implements DesignerField {

	public DesignerLargeEditTextField(Context context) {
		super(context);
	}

	public DesignerLargeEditTextField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DesignerLargeEditTextField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void attached(Customizable activity, DesignerRow parent) {
		; // not used
	}
	
	@Override
	public void restoreInstanceState(Bundle state) {
		// The key is the view id as a decimal string, so id 42 reads the entry "42". A missing
		// entry leaves the current text alone.
		String value = state.getString(this.getId() + "");
		if (value != null) {
			super.setText(value);
		}
	}

	@Override
	public void saveInstanceState(Bundle state) {
		CharSequence text = super.getText();
		// Empty text is not written, so a later restore keeps whatever text the field already has.
		if (text != null && text.length() > 0) {
			state.putString(this.getId() + "", text.toString());
		}
	}
		
	/**
	 * True only when bit value 2 is set in the owner's capability flags, for example flags 3 gives
	 * true and flags 1 gives false.
	 */
	@Override
	public boolean hasPropertyDialog(DesignTimeLayoutImpl owner, ColumnInfo col) {
	    // depends on the capability flags of the owner
	    return (owner.getOwner().getCapabilityFlags() & 2) == 2;
	}
	
	@Override
    public boolean showProperties(DesignTimeLayoutImpl owner, ColumnInfo col, PropertyListener listener) {
	    // show the generic field property dialog
	    DesignerGenericFieldPropertyDlg propDlg = new DesignerGenericFieldPropertyDlg(owner, col, listener, this);
	    propDlg.show();
	    return true;
	}
	
	@Override
	public boolean hasLabel() {
		return false;
	}
	
	/**
	 * The shared attributes are applied first, then focus is switched off for limited columns.
	 */
	@Override
	public void applyAttrs(DesignerExtraAttributes attrs, ColumnInfo binding) {
		Util.applyAttrs(getContext(), this, attrs, binding);
		
		// if maximum numbers of characters have been specified we make sure this view is not focusable or editable
		if (binding.maximumCharacters > 0) {
			super.setFocusable(false);
			super.setFocusableInTouchMode(false);
		}
	}
	
	@Override
	public int getTypeId() {
		return 1008;
	}

	@Override
	public void setValue(DesignerColumnDef binding, String value) {
		super.setText(value);
	}

    @Override
    public String getValue(DesignerColumnDef binding) {
    	// A null text becomes an empty string, so callers never receive null.
    	CharSequence v = super.getText();
    	return v == null ? "" : v.toString();
    }
}
