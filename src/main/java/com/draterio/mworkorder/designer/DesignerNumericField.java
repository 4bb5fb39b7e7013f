/*
 * Provides a numeric edit field whose key listener wraps a DecimalInputFilter, so the accepted
 * characters and the soft keyboard type both follow the filter's sign, length and decimal limits.
 * Limits are first taken from styled attributes at construction, then replaced in applyAttrs by
 * precision and scale attributes or by an integer column type. Values are shown and read as text
 * in the default locale's decimal format and converted to and from Double.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.mmaint.DecimalInputFilter;
import com.dorravo.architecture.data.ColumnInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DesignerNumericField extends DesignerEditField {

	public DesignerNumericField(Context context) {
		super(context);
		setDecimalAttrs(context, null);
	}

	public DesignerNumericField(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDecimalAttrs(context, attrs);
	}

	public DesignerNumericField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDecimalAttrs(context, attrs);
	}

	/**
	 * Missing number class makes the field signed and decimal, and the rest of the setup reads the
	 * input type after that change.
	 */
	private void setDecimalAttrs(Context context, AttributeSet attrs) {

		// configure defaults for numeric input (supporting sign and decimals)
		if ((getInputType() & InputType.TYPE_CLASS_NUMBER) != InputType.TYPE_CLASS_NUMBER) {
			setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

		// configure default/specified length/decimals
		int inputType = getInputType();
		int length = -1;
		int decimals = -1;

		// In an edit-mode preview, or without attributes, length and decimals stay -1.
		if (attrs != null && !isInEditMode()) {
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumericTextBox, 0, 0);
			// Index 0 of the NumericTextBox styleable gives the length and index 1 the decimals,
			// both -1 when unset.
			length = a.getInt(0, -1);
			decimals = a.getInt(1, -1);
			a.recycle();

			// make non-focusable/editable
			a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DesignerField, 0, 0);
			// When the first DesignerField attribute is true, the key listener is removed through
			// the base class.
			if (a.getBoolean(0, false)) {
				super.setKeyListener(null);
			}
			a.recycle();
		}

		boolean signed = (inputType & InputType.TYPE_NUMBER_FLAG_SIGNED) == InputType.TYPE_NUMBER_FLAG_SIGNED;
		// Without explicit decimals, a field lacking the decimal flag gets 0 decimals, while one
		// with the flag keeps -1. For example, a plain number field allows no decimals.
		if (decimals < 0) {
			decimals = (inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL) == InputType.TYPE_NUMBER_FLAG_DECIMAL ? -1 : 0;
		}
		// The listener derives its input type from the filter, so the keyboard matches what the
		// filter accepts. A read-only field keeps no listener.
		if (!isReadOnly())
			setKeyListener(new DecimalDigitsKeyListener(DecimalInputFilter.forNumbers(signed, length, decimals)));
	}

	@Override
	public void applyAttrs(DesignerExtraAttributes attrs, ColumnInfo columnDef) {

		// apply to base
		super.applyAttrs(attrs, columnDef);
		// a read-only field has no key listener and gets none
		if (isReadOnly())
			return;

		// apply precision/scale attrs
		int length = attrs.get("precision", -1);
		int decimals = attrs.get("scale", -1);
		boolean signed = (getInputType() & InputType.TYPE_NUMBER_FLAG_SIGNED) == InputType.TYPE_NUMBER_FLAG_SIGNED;
		// Explicit precision or scale takes priority over the column type. Without them an int
		// column allows unlimited integers, and any other type keeps the current listener.
		if (length >= 0 || decimals >= 0) {
			setKeyListener(new DecimalDigitsKeyListener(DecimalInputFilter.forNumbers(signed, length, decimals)));
		} else if (columnDef.dataType == Integer.TYPE) {
			setKeyListener(new DecimalDigitsKeyListener(DecimalInputFilter.forUnlimitedIntegers(signed)));
		}
	}

	@Override
	public int getTypeId() {
		return 1004;
	}

	public Double getValue() {
		// An empty field gives null. For example, "3,5" with a comma separator becomes "3.5" and
		// so 3.5; text that is not numeric throws NumberFormatException.
		Editable value = super.getText();
		// The text is typed and set with the locale's decimal separator.
		return value != null && value.length() > 0 ? Double.valueOf(value.toString().replace(DecimalFormatSymbols.getInstance().getDecimalSeparator(), '.')) : null;
	}

	@Override
	public boolean hasPropertyDialog(DesignTimeLayoutImpl layout, ColumnInfo columnDef) {
		// capability flag 2 enables the property editor
		return (layout.getOwner().getCapabilityFlags() & 2) == 2;
	}

	public void setValue(int value) {
		// Uses String.valueOf, with no locale formatting.
		super.setText(String.valueOf(value));
	}

	public void setValue(Double value) {
		if (value == null) {
			super.setText("");
		} else {
			// Grouping is off so the text holds only the decimal separator that getValue replaces.
			// With a comma separator, 1234.5 shows as "1234,5". The default locale instance also
			// rounds to at most three fraction digits.
			DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
			formatter.setGroupingUsed(false);
			setText(formatter.format(value));
		}
	}

	@Override
	public boolean showProperties(DesignTimeLayoutImpl layout, ColumnInfo columnDef, DesignerField.PropertyListener listener) {
		// Always opens the generic property dialog and returns true.
		DesignerGenericFieldPropertyDlg dialog = new DesignerGenericFieldPropertyDlg(layout, columnDef, listener, this);
		dialog.show();
		return true;
	}

	/**
	 * Delegates both character filtering and the accepted character set to one DecimalInputFilter.
	 */
	public static class DecimalDigitsKeyListener extends NumberKeyListener {

		private DecimalInputFilter filter;

		public DecimalDigitsKeyListener(DecimalInputFilter digits) {
			this.filter = digits;
		}

		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			return filter.filter(source, start, end, dest, dstart, dend);
		}

		protected char[] getAcceptedChars() {
			return filter.getAllowedChars();
		}

		public int getInputType() {
			// For example, a signed filter without decimals gives TYPE_CLASS_NUMBER |
			// TYPE_NUMBER_FLAG_SIGNED.
			int result = InputType.TYPE_CLASS_NUMBER;
			if (filter.isSignAllowed()) {
				result |= InputType.TYPE_NUMBER_FLAG_SIGNED;
			}
			if (filter.hasDecimals()) {
				result |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
			}
			return result;
		}
	}
}
