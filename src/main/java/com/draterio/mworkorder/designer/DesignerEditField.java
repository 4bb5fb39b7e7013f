/*
 * Provides the basic text field used in designer layouts. Its value is the plain EditText text. A
 * read-only flag from the DesignerField styleable suppresses click and long-click handling. Text
 * is saved into a Bundle under the view id and restored from it. Property editing opens the
 * generic field dialog only when the owning layout's capability flags allow it.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.data.ColumnInfo;

public class DesignerEditField extends EditText implements DesignerField {

    /**
     * Read from styleable index 0 in the attribute constructors; it defaults to false when no
     * attributes are given.
     */
    private boolean readOnly;

    public DesignerEditField(final Context context) {
        // Passing null attributes makes the read-only flag false.
        this(context, null);
    }

    public DesignerEditField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readOnly = isReadOnly(context, attrs);
    }

    public DesignerEditField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readOnly = isReadOnly(context, attrs);
    }

    private boolean isReadOnly(final Context context, final AttributeSet attrs) {
        boolean readOnly = false;

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DesignerField);
            readOnly = a.getBoolean(0, false);
            a.recycle();
        }

        return readOnly;
    }

    @Override
    public void applyAttrs(final DesignerExtraAttributes attrs, final ColumnInfo column) {
        final Context context = getContext();
        DesignerField.Util.applyAttrs(context, this, attrs, column);

        // A field with a maximum length is made non-focusable.
        if (column.maximumCharacters > 0) {
            super.setFocusable(false);
            super.setFocusableInTouchMode(false);
        }
    }

    /**
     * Does nothing here; subclasses such as the date/time field override it to install listeners.
     */
    @Override
    public void attached(final Customizable owner, final DesignerRow row) {
    }

    @Override
    public int getTypeId() {
        return 1000;
    }

    @Override
    public String getValue(final DesignerColumnDef columnDef) {
        // super.getText() calls EditText directly, so a subclass's getText override does not
        // change this value. Null text becomes "".
        final CharSequence currentText = super.getText();
        return (currentText == null) ? "" : currentText.toString();
    }

    @Override
    public boolean hasLabel() {
        return false;
    }

    @Override
    public boolean hasPropertyDialog(final DesignTimeLayoutImpl layout, final ColumnInfo column) {
        // True only when the layout owner's capability flags include the bit with value 2.
        return ((layout.getOwner().getCapabilityFlags() & 2) == 2);
    }

    boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean performClick() {
        // A read-only field returns false without running the click listeners.
        return readOnly ? false : super.performClick();
    }

    @Override
    public boolean performLongClick() {
        return readOnly ? false : super.performLongClick();
    }

    @Override
    public void restoreInstanceState(final Bundle state) {
        // The key is the view id as a string, so id 42 uses "42". With no saved entry, the current
        // text is kept.
        final String text = state.getString("" + getId());
        if (text != null) {
            super.setText(text);
        }
    }

    @Override
    public void saveInstanceState(final Bundle outState) {
        final Editable text = super.getText();
        // Empty text is not saved, so a later restore leaves whatever text the field then has.
        if (text != null && text.length() > 0) {
            outState.putString("" + getId(), text.toString());
        }
    }

    @Override
    public void setValue(final DesignerColumnDef column, final String value) {
        super.setText(value);
    }

    @Override
    public void setVisibility(final int visibility) {
        // The requested visibility is first passed through Util.getFieldVisibility, and its result
        // is what gets applied.
        super.setVisibility(Util.getFieldVisibility(this, visibility));
    }

    @Override
    public boolean showProperties(final DesignTimeLayoutImpl layout, final ColumnInfo column, final DesignerField.PropertyListener listener) {
        // Opens the generic property dialog and returns true once it is shown.
        final DesignerGenericFieldPropertyDlg dlg = new DesignerGenericFieldPropertyDlg(layout, column, listener, this);
        dlg.show();
        return true;
    }

}
