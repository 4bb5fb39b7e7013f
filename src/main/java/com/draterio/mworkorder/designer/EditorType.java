/*
 * Maps editor type codes and field kinds to eight shared descriptors. Each descriptor pairs an
 * editable layout and a read-only layout with a description string. create(Context, ...) picks one
 * of the two layouts, inflates it into a DesignerField and applies the extra attributes. Static
 * helpers prepare text fields: applyFormatting adds case and number input filters, and for date,
 * time and numeric formats it fills the column def's display and db formatters.
 * setFormattingBounds caps the number of digits, and addFilter and removeFilter edit a TextView's
 * filter array by identity.
 */
package com.draterio.mworkorder.designer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.DateKeyListener;
import android.text.method.DateTimeKeyListener;
import android.text.method.TimeKeyListener;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obtanex.uimodel.FieldFormat;
import com.obtanex.uimodel.FieldUiType;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.mmaint.DecimalInputFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.YesNo;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class EditorType {
	/**
	 * Public editor codes; toType maps each one to its shared instance, and getType returns the
	 * code.
	 */
	public static final int EDITOR_TYPE_EDIT_TEXT = 1000;
	public static final int EDITOR_TYPE_TEXT_LABEL = 1001;
	public static final int EDITOR_TYPE_HYPERLINK = 1003;
	public static final int EDITOR_TYPE_EDIT_NUMERIC = 1004;
	public static final int EDITOR_TYPE_SPIN_EDIT = 1006;
	public static final int EDITOR_TYPE_DATE_EDIT = 1007;
	public static final int EDITOR_TYPE_LARGE_EDIT_TEXT = 1008;
	public static final int EDITOR_TYPE_CHECK_BOX = 1011;

	/**
	 * Older read-only codes; toType folds each into the editable type of the same kind, while
	 * read-only state comes from the flags and attributes handled in create.
	 */
	private static final int OLD_EDITOR_TYPE_READONLY_TEXT = 1002;
	private static final int OLD_EDITOR_TYPE_READONLY_SPINNER = 1009;
	private static final int OLD_EDITOR_TYPE_READONLY_CHECK = 1010;
	private static final int OLD_EDITOR_TYPE_READONLY_DATE_EDIT = 1012;
	
	/**
	 * Constructor order is type, editable layout, read-only layout, description; the label and the
	 * hyperlink use the same layout for both states.
	 */
	private static final EditorType TEXT_LABEL = new EditorType(EDITOR_TYPE_TEXT_LABEL, R.layout.designer_template_label,
			R.layout.designer_template_label, R.string.designer_label_field);
	
	private static final EditorType EDIT_TEXT = new EditorType(EDITOR_TYPE_EDIT_TEXT, R.layout.designer_template_editable_text, 
			R.layout.designer_template_readonly_editable_text, R.string.designer_editable_text);
	
	private static final EditorType HYPERLINK = new EditorType(EDITOR_TYPE_HYPERLINK, R.layout.designer_template_hyperlink_text, 
			R.layout.designer_template_hyperlink_text, R.string.designer_hyperlink);
	
	private static final EditorType SPINNER = new EditorType(EDITOR_TYPE_SPIN_EDIT, R.layout.designer_template_spinner, 
			R.layout.designer_template_readonly_spinner, R.string.designer_spinner_field);
	
	private static final EditorType NUMERIC = new EditorType(EDITOR_TYPE_EDIT_NUMERIC, R.layout.designer_template_numeric, 
			R.layout.designer_template_readonly_numeric, R.string.designer_decimal_input);
	
	private static final EditorType DATE = new EditorType(EDITOR_TYPE_DATE_EDIT, R.layout.designer_template_date_time, 
			R.layout.designer_template_readonly_date_time, R.string.designer_date_time_picker);
	
	private static final EditorType LARGE_TEXT = new EditorType(EDITOR_TYPE_LARGE_EDIT_TEXT, R.layout.designer_template_large_edit_text, 
			R.layout.designer_template_readonly_text, R.string.designer_large_edit_text);
	
	private static final EditorType CHECK_BOX = new EditorType(EDITOR_TYPE_CHECK_BOX, R.layout.designer_template_check_box, 
			R.layout.designer_template_readonly_check_box, R.string.designer_check_box);

	/**
	 * desc is a string resource id; resourceId and readOnlyResourceId are layout ids chosen
	 * between in create.
	 */
	private final int desc, type, resourceId, readOnlyResourceId;

	/**
	 * Never returns null: an unknown code falls back to EDIT_TEXT, and 1009, for example, resolves
	 * to SPINNER.
	 */
	static EditorType toType(int type) {
		switch (type) {
		case EDITOR_TYPE_TEXT_LABEL:
			return TEXT_LABEL;
		case EDITOR_TYPE_EDIT_TEXT:
		case OLD_EDITOR_TYPE_READONLY_TEXT:
			return EDIT_TEXT;
		case EDITOR_TYPE_SPIN_EDIT:
		case OLD_EDITOR_TYPE_READONLY_SPINNER:
			return SPINNER;
		case EDITOR_TYPE_LARGE_EDIT_TEXT:
			return LARGE_TEXT;
		case EDITOR_TYPE_CHECK_BOX:
		case OLD_EDITOR_TYPE_READONLY_CHECK:
			return CHECK_BOX;
		case EDITOR_TYPE_DATE_EDIT:
		case OLD_EDITOR_TYPE_READONLY_DATE_EDIT:			
			return DATE;		
		case EDITOR_TYPE_EDIT_NUMERIC:
			return NUMERIC;
		case EDITOR_TYPE_HYPERLINK:
			return HYPERLINK;
		default:
			return EDIT_TEXT;
		}
	}

	/**
	 * Appends the new filter after the existing ones so their order is kept; a view with two
	 * filters ends up with three, the new one at index 2.
	 */
	static void addFilter(TextView editor, InputFilter newFilter) {
		InputFilter [] filters = editor.getFilters();
		
		// A null or empty array counts as zero, so a single-slot array is built instead of
		// copying.
		final int len = filters != null && filters.length > 0
		                ? filters.length
		                : 0;

		InputFilter [] newFilters = 
			len > 0 ? new InputFilter[len + 1] : new InputFilter[1];
		
		if (len > 0) {
			System.arraycopy(filters, 0, newFilters, 0, len);
		}
		
		// Index len is the last slot in both cases.
		newFilters[len] = newFilter;
		editor.setFilters(newFilters);
	}

	/**
	 * Per the InputFilter contract, returning null accepts the inserted text unchanged, and that
	 * happens only when the range has no upper-case character; otherwise the whole inserted range
	 * is replaced by its lower-case form.
	 */
	private static class AllLowerCase implements InputFilter {
		@Override
		@SuppressLint("DefaultLocale")
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)	{
			for (int index = start; index < end; index++) { 
				if (Character.isUpperCase(source.charAt(index))) {
					// Only the start..end range is copied, because the return value replaces
					// exactly that inserted slice.
					char[] v = new char[end - start];
					TextUtils.getChars(source, start, end, v, 0);
					String s = new String(v).toLowerCase();

					if (source instanceof Spanned) {
						final SpannableString spannableString = new SpannableString(s);
						// Spans from start..end are copied to offset 0 of the new string, so
						// styling on pasted text survives.
						TextUtils.copySpansFrom((Spanned) source, start, end, null, spannableString, 0);
						return spannableString;
					} else {
						return s;
					}
				}
			}
			
			return null;
		}
	}

	// Returns the given characters in lower case, followed by every upper case
	// character (and a space) not already present, so that key listeners which
	// limit the accepted keys accept both cases.
	@SuppressLint("DefaultLocale")
	static char[] fixNonCaseSensitiveCharSet(char[] unfixedValue) {
		String baseString = new String(unfixedValue);
		StringBuilder builder = new StringBuilder();
		
		String lowerCase = baseString.toLowerCase();
		String upperCase = baseString.toUpperCase();
		
		builder.append(lowerCase);
		
		// The space is added here so it is accepted too; "am" gives "am", then 'A', 'M' and ' '
		// are appended, giving "amAM ".
		upperCase = upperCase + " ";
		
		final int len = upperCase.length();
		for (int index = 0; index < len; index++) {
			char upperChar = upperCase.charAt(index);
			
			boolean found = false;
			// The linear search also covers the lower-case part, so characters that have no case,
			// such as digits, are not added twice.
			for (int j = 0; j < builder.length(); j++) {
				if (builder.charAt(j) == upperChar) {
					found = true;
					break;
				}
			}
			
			if (!found) {
				builder.append(upperChar);
			}
		}
		
		char [] copy = new char[builder.length()];
		
		builder.getChars(0, copy.length, copy, 0);

		return copy;
	}

	static class DateTimeKeyListenerEx extends DateTimeKeyListener {
		/**
		 * The field initializer runs after the superclass constructor, so super.getAcceptedChars()
		 * yields the base set, which is then widened to both cases.
		 */
		private final char[] ACCEPTED_CHARS = fixNonCaseSensitiveCharSet(super.getAcceptedChars());
		
		@Override
		protected char[] getAcceptedChars() {
			return ACCEPTED_CHARS;
		}
	}

	static class TimeKeyListenerEx extends TimeKeyListener {
		private final char[] ACCEPTED_CHARS = fixNonCaseSensitiveCharSet(super.getAcceptedChars());
		
		@Override
		protected char[] getAcceptedChars() {
			return ACCEPTED_CHARS;
		}
	}

	/**
	 * Does nothing unless the field is a TextView. Case filters depend only on the format; the
	 * rest runs only while def.formatter is still null.
	 */
	public static void applyFormatting(DesignerField jFieldObject, DesignerColumnDef def) {
		if (jFieldObject instanceof TextView) {
			final FieldFormat uiFormatType = def.getUiFormatType();

			// These do not use a format, just a style.
			if (uiFormatType == FieldFormat.UPPER_CASE) {
				addFilter(((TextView)jFieldObject), new InputFilter.AllCaps());
			} else if (uiFormatType == FieldFormat.LOWER_CASE) {
				addFilter(((TextView)jFieldObject), new AllLowerCase());
			}
			
			// Once a formatter is set, this whole block is skipped on later calls, so the
			// formatters and the date or number filter are set only once per def.
			if (def != null && def.formatter == null) {
				if (uiFormatType == FieldFormat.DATE) {
					// The display format follows the device's locale settings, while dbFormatter
					// comes from the preference named date_format.
					def.formatter = DateFormat.getDateFormat(((TextView)jFieldObject).getContext());
					def.dbFormatter = Preferences.getFormat("date_format", YesNo.Yes);
					addFilter((TextView)jFieldObject, new DateKeyListener());
				} else if (uiFormatType == FieldFormat.TIME) {
					def.formatter = DateFormat.getTimeFormat(((TextView)jFieldObject).getContext());
					def.dbFormatter = Preferences.getFormat("time_format", YesNo.Yes);
					addFilter((TextView)jFieldObject, new TimeKeyListenerEx());
				} else if (uiFormatType == FieldFormat.DATE_TIME) {
					// Both casts assume the locale formats are SimpleDateFormat; patterns such as
					// "M/d/yy" and "h:mm a" combine into "M/d/yy h:mm a".
					String dateFormat = ((SimpleDateFormat)DateFormat.getDateFormat(((TextView)jFieldObject).getContext())).toPattern();
					String timeFormat = ((SimpleDateFormat)DateFormat.getTimeFormat(((TextView)jFieldObject).getContext())).toPattern();
					def.formatter = new SimpleDateFormat(dateFormat + " " + timeFormat);
					
					def.dbFormatter = Preferences.getFormat("date_time_format_with_seconds", YesNo.Yes);
					addFilter(((TextView)jFieldObject), new DateTimeKeyListenerEx());
				} else if (uiFormatType == FieldFormat.DECIMAL) {
					// The filter's total digit count is the capped integer digits plus the capped
					// fraction digits; a locale pattern with unlimited integer digits and three
					// fraction digits gives 14 + 3 = 17.
					DecimalFormat decimalInstance = ((DecimalFormat)DecimalFormat.getInstance());
					setFormattingBounds(def, decimalInstance);
					
					InputFilter inputFilter = DecimalInputFilter.forNumbers(
							true,
							decimalInstance.getMaximumIntegerDigits() + decimalInstance.getMaximumFractionDigits(), 
							decimalInstance.getMaximumFractionDigits());
					
					addFilter(((TextView)jFieldObject), inputFilter);
				} else if (uiFormatType == FieldFormat.CURRENCY) {
					DecimalFormat currencyInstance = ((DecimalFormat)DecimalFormat.getCurrencyInstance());
					setFormattingBounds(def, currencyInstance);
					
					DecimalFormatSymbols formatSymbols = currencyInstance.getDecimalFormatSymbols();
					// Strip out the currency symbol.
					formatSymbols.setCurrencySymbol("");
					// getDecimalFormatSymbols returns a copy, so the changed symbols only take
					// effect once they are set back. The formatter stored on def is this same
					// instance.
					currencyInstance.setDecimalFormatSymbols(formatSymbols);
					
					InputFilter inputFilter = DecimalInputFilter.forCurrency(
							currencyInstance.getMaximumIntegerDigits() + currencyInstance.getMaximumFractionDigits(), 
							currencyInstance.getMaximumFractionDigits());
					
					addFilter(((TextView)jFieldObject), inputFilter);
				} else if (uiFormatType == FieldFormat.INTEGER) {
					DecimalFormat numberInstance = ((DecimalFormat)DecimalFormat.getNumberInstance());
					// Fraction digits are forced to zero before the caps apply, so only the
					// 14-digit integer cap limits the filter.
					numberInstance.setMinimumFractionDigits(0);
					numberInstance.setMaximumFractionDigits(0);
					setFormattingBounds(def, numberInstance);
					
					InputFilter inputFilter = DecimalInputFilter.forIntegers(numberInstance.getMaximumIntegerDigits());
					addFilter(((TextView)jFieldObject), inputFilter);
				}
			}
		}
	}

	/**
	 * Only lowers the limits: a fraction maximum of 6 becomes 5, while 2 stays 2. It always
	 * overwrites def.formatter with the given instance.
	 */
	static void setFormattingBounds(DesignerColumnDef def, DecimalFormat decimalInstance) {
		if (decimalInstance.getMaximumFractionDigits() > 5) {
			decimalInstance.setMaximumFractionDigits(5);
		}
		if (decimalInstance.getMaximumIntegerDigits() > 14) {
			decimalInstance.setMaximumIntegerDigits(14);
		}
		// Grouping is never used for these formats.
		decimalInstance.setGroupingUsed(false);
		def.formatter = decimalInstance;
	}

	/**
	 * Matches by reference, so only that exact filter object goes, and every copy of it; the
	 * view's filters are replaced only when at least one match was found.
	 */
	static void removeFilter(TextView editor, InputFilter filterToRemove) {
		final int tmpSize = 4;
		int startIndex = 0;
		ArrayList<InputFilter> tmp = new ArrayList<InputFilter>(tmpSize);
		InputFilter[] filters;
		boolean filterFound = false;

		filters = editor.getFilters();
		if(filters != null) {
			for(int i = startIndex; i <filters.length; i++) {
				if(filters[i] != filterToRemove) {
					tmp.add(filters[i]);
				}
				else {
					filterFound = true;
				}
			}

			if(filterFound) {
				editor.setFilters(tmp.toArray(new InputFilter[tmp.size()]));
			}
		} 
	}

	public int getDescriptionResourceId() {
		return desc;
	}

	public int getType() {
		return type;
	}

	/**
	 * Private, so the eight constants above are the only instances and can be compared by
	 * reference.
	 */
	private EditorType(final int type, final int resourceId, final int readOnlyResourceId, int desc) {
		this.type = type;
		this.resourceId = resourceId;
		this.readOnlyResourceId = readOnlyResourceId;
		this.desc = desc;
	}

	/**
	 * The combo, check box and long-text UI kinds win over the data type. Otherwise primitive
	 * double picks NUMERIC and Date picks DATE; boxed Double and everything else pick EDIT_TEXT.
	 */
	static EditorType create(Type dataType, FieldUiType fieldType) {
		EditorType editorType = null;

		switch (fieldType) {
		case CHECK_BOX:
		case CHECK_BOX_REVERSE:
			editorType = toType(EditorType.EDITOR_TYPE_CHECK_BOX);
			break;
		case COMBO_BOX:
			editorType = toType(EditorType.EDITOR_TYPE_SPIN_EDIT);
			break;
		case LONG_TEXT_EDIT:
			editorType = toType(EditorType.EDITOR_TYPE_LARGE_EDIT_TEXT);
			break;
		default :
			if (double.class.equals(dataType)) {
				editorType = NUMERIC;
			} else if (Date.class.equals(dataType)) {
				editorType = DATE;
			} else {
				editorType = EDIT_TEXT;
			}
			break;
		}
		return editorType;
	}

	/**
	 * This is the code 1000 of EDIT_TEXT.
	 */
	static int defaultType() {
		return EDIT_TEXT.getType();
	}

	/**
	 * A readOnly of true wins; otherwise the attributes' read_only value decides, defaulting to
	 * false. createAsEditable overrides both, so readOnly false with read_only true and
	 * createAsEditable false gives the read-only layout.
	 */
	DesignerField create(Context context, DesignerRow parent, DesignerExtraAttributes attrs, ColumnInfo def,
						 boolean readOnly, final boolean createAsEditable) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final boolean readOnlyFinal = (readOnly || attrs == null) ? readOnly : attrs.get("read_only", false);
		final boolean isReadOnly = !createAsEditable ? readOnlyFinal : false;
		final int resourceToUse = isReadOnly ? this.readOnlyResourceId : this.resourceId;

		// Inflating with attachToRoot false uses the parent only for layout params, so the caller
		// still has to add the view. The cast requires the layout's root view to implement
		// DesignerField.
		DesignerField field = (DesignerField)inflater.inflate(resourceToUse, parent, false);

		if (attrs != null) {
			field.applyAttrs(attrs, def);
		}

		return field;
	}
}
