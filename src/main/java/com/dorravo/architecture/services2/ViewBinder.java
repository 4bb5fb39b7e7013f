/*
 * Maps layout controls to string values and back: spinners by the value of their selected item,
 * compound buttons as Y or N, and text views by their text. A weak map beside the controls keeps
 * full values, so a text view showing an abbreviated string still reads back in full. Most public
 * methods are aliases forwarding to getValue or setValue by id, view or ColumnInfo. The id forms
 * throw when the layout lacks the control, while findView and the getControl methods return null
 * instead.
 */
package com.dorravo.architecture.services2;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.SpinnerItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads and writes the values of the controls (text fields, spinners, check boxes) of a layout by their ids.
 */
public final class ViewBinder {

	private static final String ELLIPSIS = "...";

	/**
	 * Keyed weakly by view, so entries disappear once a control is garbage collected; WeakHashMap
	 * is not thread-safe, so every access locks it.
	 */
	private static final Map<View, String> fullValues = new WeakHashMap<View, String>();

	private ViewBinder() {
	}

	public static View findView(int id, ViewGroup layout) {
		return layout.findViewById(id);
	}

	public static View getControl(int id, ViewGroup layout) {
		return layout.findViewById(id);
	}

	public static View getControlById(int id, ViewGroup layout) {
		return layout.findViewById(id);
	}

	public static View getControl(ColumnInfo column, ViewGroup layout) {
		return layout.findViewById(column.id);
	}

	private static View findControl(int id, ViewGroup layout) {
		View view = layout.findViewById(id);

		if (view == null) {
			throw new IllegalArgumentException("The layout has no control with the id " + id + ".");
		}
		return view;
	}

	public static String getValue(View view) {
		if (view instanceof Spinner) {
			// An empty spinner holds no value, like an empty text field.
			String value = getSelectedValue((Spinner) view);
			return value == null ? "" : value;
		}

		// CompoundButton must be tested before TextView, since check boxes and switches are
		// TextView subclasses and would otherwise read back their label.
		if (view instanceof CompoundButton) {
			return ((CompoundButton) view).isChecked() ? "Y" : "N";
		}

		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			String fullValue;

			synchronized (fullValues) {
				fullValue = fullValues.get(view);
			}

			// A shortened text ("first words...") stands for the full value stored beside it.
			if (fullValue != null && (fullValue.equals(text) || (text.endsWith(ELLIPSIS) && fullValue.startsWith(text.substring(0, text.length() - ELLIPSIS.length()))))) {
				// Example: a stored Replace the pump seal shown as Replace the... has the prefix
				// Replace the, so the full value is returned.
				return fullValue;
			}
			// Text edited so that it no longer equals or abbreviates the stored value is returned
			// as typed.
			return text;
		}
		throw new IllegalArgumentException("The control " + view + " holds no value.");
	}

	/**
	 * Check boxes are checked only for Y in any case, so null or N clears them, and text views
	 * show null as empty. The full-value map is not touched, so a stored full value is still
	 * returned while the new text equals or abbreviates it.
	 */
	public static void setValue(View view, String value) {
		if (view instanceof Spinner) {
			setSpinnerValue((Spinner) view, value);
		} else if (view instanceof CompoundButton) {
			((CompoundButton) view).setChecked("Y".equalsIgnoreCase(value));
		} else if (view instanceof TextView) {
			((TextView) view).setText(value == null ? "" : value);
		} else {
			throw new IllegalArgumentException("The control " + view + " holds no value.");
		}
	}

	/**
	 * Throws IllegalArgumentException when the layout has no control with the id, or when the
	 * control is none of the three supported kinds.
	 */
	public static String getValue(int id, ViewGroup layout) {
		return getValue(findControl(id, layout));
	}

	public static void setValue(int id, ViewGroup layout, String value) {
		setValue(findControl(id, layout), value);
	}

	public static String getValue(ColumnInfo column, ViewGroup layout) {
		return column.getValue(layout);
	}

	public static void setValue(ColumnInfo column, ViewGroup layout, String value) {
		column.setValue(layout, value);
	}

	public static String getControlValue(int id, ViewGroup layout) {
		return getValue(id, layout);
	}

	public static String getControlValue(View view) {
		return getValue(view);
	}

	public static String getControlValue(ColumnInfo column, ViewGroup layout) {
		return column.getValue(layout);
	}

	public static String getFieldValue(int id, ViewGroup layout) {
		return getValue(id, layout);
	}

	public static String getText(int id, ViewGroup layout) {
		return getValue(id, layout);
	}

	public static String getText(View view) {
		return getValue(view);
	}

	public static String getValueById(int id, ViewGroup layout) {
		return getValue(id, layout);
	}

	public static String getViewValue(int id, ViewGroup layout) {
		return getValue(id, layout);
	}

	public static String getViewValue(View view) {
		return getValue(view);
	}

	public static String readValue(int id, ViewGroup layout) {
		return getValue(id, layout);
	}

	public static String getStringData(int id, ViewGroup layout) {
		return getValue(id, layout);
	}

	public static String getColumnValue(ColumnInfo column, ViewGroup layout) {
		return column.getValue(layout);
	}

	public static void setControlValue(int id, ViewGroup layout, String value) {
		setValue(id, layout, value);
	}

	public static void setControlValue(ColumnInfo column, ViewGroup layout, String value) {
		column.setValue(layout, value);
	}

	public static void setControlValue(View view, String value) {
		setValue(view, value);
	}

	public static void setText(int id, ViewGroup layout, String value) {
		setValue(id, layout, value);
	}

	public static void setText(View view, String value) {
		setValue(view, value);
	}

	public static void setFieldValue(int id, ViewGroup layout, String value) {
		setValue(id, layout, value);
	}

	/**
	 * Keeps the full value of the column's control; the text shown may be a shortened form of it.
	 */
	public static void setFieldValue(ColumnInfo column, ViewGroup layout, String value) {
		// Only records the value and leaves the shown text alone; a later getValue returns this
		// value while that text equals or abbreviates it. Throws when the column's control is
		// missing.
		View control = findControl(column.id, layout);

		synchronized (fullValues) {
			fullValues.put(control, value);
		}
	}

	/**
	 * Same as setFieldValue, whereas setColumnText below writes through ColumnInfo.setValue
	 * instead.
	 */
	public static void setColumnValue(ColumnInfo column, ViewGroup layout, String value) {
		setFieldValue(column, layout, value);
	}

	public static void setColumnText(ColumnInfo column, ViewGroup layout, String value) {
		column.setValue(layout, value);
	}

	public static void setValueById(int id, ViewGroup layout, String value) {
		setValue(id, layout, value);
	}

	public static void setViewValue(int id, ViewGroup layout, String value) {
		setValue(id, layout, value);
	}

	public static void setStringData(int id, ViewGroup layout, String value) {
		setValue(id, layout, value);
	}

	public static void setLabel(int id, ViewGroup layout, String value) {
		setValue(id, layout, value);
	}

	public static void applyValue(View view, String value) {
		setValue(view, value);
	}

	public static void updateText(View view, String value) {
		setValue(view, value);
	}

	public static void updateValue(View view, String value) {
		setValue(view, value);
	}

	public static void setLabelText(View view, String value) {
		setValue(view, value);
	}

	public static void setTextValue(View view, String value) {
		setValue(view, value);
	}

	public static void setViewText(View view, String value) {
		setValue(view, value);
	}

	public static void setVisibilityById(int id, ViewGroup layout, int visibility) {
		// A missing control throws IllegalArgumentException here rather than failing on a null
		// view.
		findControl(id, layout).setVisibility(visibility);
	}

	/**
	 * Writes a value of any type into the control: dates and numbers in their display format.
	 */
	public static void bindValue(View view, Object value) {
		String text;

		// Null becomes an empty text, which clears text views and unchecks check boxes; a spinner
		// keeps its selection unless one of its items has an empty value.
		if (value == null) {
			text = "";
		} else if (value instanceof Date) {
			text = Preferences.formatDate((Date) value);
		} else if (value instanceof Number) {
			// NumberFormat uses the default locale and at most three fraction digits, so 1234.5678
			// shows as 1,234.568 in a US locale.
			text = NumberFormat.getInstance().format(value);
		} else {
			text = value.toString();
		}
		setValue(view, text);
	}

	public static String getSelectedValue(Spinner spinner) {
		Object item = spinner.getSelectedItem();

		if (item == null) {
			return null;
		}

		if (item instanceof SpinnerItem) {
			return ((SpinnerItem) item).value;
		}
		// Items other than SpinnerItem yield their toString.
		return item.toString();
	}

	public static int getIntValue(Spinner spinner) {
		// An empty spinner or a non-numeric value makes parseInt throw NumberFormatException.
		return Integer.parseInt(getSelectedValue(spinner));
	}

	public static void setSpinnerValue(Spinner spinner, String value) {
		SpinnerAdapter adapter = spinner.getAdapter();

		if (adapter == null) {
			throw new IllegalStateException("The spinner has no items.");
		}

		// A linear search compares with equals and selects the first matching position; a null or
		// absent value leaves the selection unchanged.
		for (int position = 0; position < adapter.getCount(); position++) {
			Object item = adapter.getItem(position);
			String itemValue = (item instanceof SpinnerItem) ? ((SpinnerItem) item).value : String.valueOf(item);

			if (itemValue != null && itemValue.equals(value)) {
				spinner.setSelection(position);
				return;
			}
		}
	}

	public static void bindSpinner(Activity activity, View view, List items) {
		bindSpinnerToValues(activity, view, items);
	}

	/**
	 * Fills the spinner with the given items; the selected value is kept where the new items still hold it.
	 */
	public static void bindSpinnerToValues(Activity activity, View view, List items) {
		// A view that is not a Spinner fails here with ClassCastException.
		Spinner spinner = (Spinner) view;
		// The old selection is read before the adapter is replaced, because afterwards
		// getSelectedItem would answer from the new items.
		String selectedValue = spinner.getAdapter() == null ? null : getSelectedValue(spinner);

		// The items are copied, so later changes to the caller's list do not reach the adapter;
		// ArrayAdapter shows each item's toString.
		ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, new ArrayList(items));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		if (selectedValue != null) {
			setSpinnerValue(spinner, selectedValue);
		}
	}

	/**
	 * Fills the spinner from a query whose first column is the value and second column the text shown.
	 */
	public static void bindSpinnerToQuery(Activity activity, View view, String query) {
		ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
		Cursor cursor = DatabaseAccess.rawQuery(query, null);

		try {
			// A null cursor leaves the spinner with no items.
			while (cursor != null && cursor.moveToNext()) {
				String value = cursor.getString(0);
				// A single-column query uses the value as the shown text too, so select code from
				// t gives items whose text is their code.
				String text = cursor.getColumnCount() > 1 ? cursor.getString(1) : value;
				// SpinnerItem takes the shown text first and the value second.
				items.add(new SpinnerItem(text, value));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		bindSpinnerToValues(activity, view, items);
	}
}
