/*
 * Provides a date/time field in which typing is disabled and the value lives in a Date called
 * selection. The date is changed only through a picker dialog. When a non-read-only field is
 * attached, clicks and late focus open showPicker. showPicker takes a label from the preceding
 * label sibling, parses the current text if no date is held yet, and opens the nested
 * DateTimePickerDialog. The dialog's Set button builds a Calendar from the picker and calls
 * setSelection, which stores the Date and rewrites the text. getValue and setValue turn selection
 * into and out of strings, using the column's dbFormatter when it is a DateFormat and the
 * seconds-precision preference format otherwise.
 */
package com.draterio.mworkorder.designer;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.DateKeyListener;
import android.text.method.TimeKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ViewHelper;
import com.draterio.mworkorder.ui.widget.DateTimePicker;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.YesNo;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DesignerDateTimeField extends DesignerEditField {

    /**
     * Builds and shows one picker dialog for one field. showPicker creates a new instance for each
     * opening and passes this field as both owner and field.
     */
    static class DateTimePickerDialog {
        /**
         * The mode decides which picker panes are shown and which Calendar fields the Set button
         * copies.
         */
        private static final int DATE_ONLY = 1;
        private static final int DATE_TIME = 0;
        private static final int TIME_ONLY = 2;

        final DesignerDateTimeField owner;
        private final Context context;
        final DesignerDateTimeField field;
        private final String dlgLabel;
        final int type;
        final Dialog mDateTimeDialog;

        DateTimePickerDialog(final DesignerDateTimeField owner, final Context context,
                final DesignerDateTimeField field, final String dlgLabel) {
            super();
            this.owner = owner;
            this.context = context;
            this.field = field;
            this.dlgLabel = dlgLabel;

            // Any DateKeyListener filter selects date-only mode and any TimeKeyListener filter
            // selects time-only mode. If both kinds are present, the later one in the array wins;
            // with neither, the mode is date and time.
            int t = DATE_TIME;
            final InputFilter[] filters = field.getFilters();

            if (filters != null) {
                for (final InputFilter filter : filters) {
                    if (filter instanceof DateKeyListener) {
                        t = DATE_ONLY;

                    } else if (filter instanceof TimeKeyListener) {
                        t = TIME_ONLY;
                    }
                }
            }

            type = t;
            // The Dialog is made once here and reused by the button listeners through
            // mDateTimeDialog.
            mDateTimeDialog = new Dialog(context);
        }

        /**
         * Applies the hour and minute typed into the time picker's text fields to the picker.
         */
        final void updateTime(final DateTimePicker dateTimePicker) {
            // Walks the TimePicker's child views by position (first layout, then its first layout,
            // then number pickers 0 and 1, then child 1 of each) to reach the text boxes that hold
            // the typed hour and minute.
            final TimePicker timePicker = dateTimePicker.getTimePicker();
            final LinearLayout pickerLayout = (timePicker != null) ? (LinearLayout) timePicker.getChildAt(0) : null;
            final LinearLayout numberPickers = (pickerLayout != null) ? (LinearLayout) pickerLayout.getChildAt(0) : null;
            final NumberPicker hourPicker = (numberPickers != null) ? (NumberPicker) numberPickers.getChildAt(0) : null;
            final NumberPicker minutePicker = (numberPickers != null) ? (NumberPicker) numberPickers.getChildAt(1) : null;
            final EditText hourValue = (hourPicker != null) ? (EditText) hourPicker.getChildAt(1) : null;
            final EditText minuteValue = (minutePicker != null) ? (EditText) minutePicker.getChildAt(1) : null;

            // Typed digits may not yet be committed to the picker, so they are read straight from
            // the text boxes and pushed in with setTime. Blank text counts as "00".
            if (minuteValue != null) {
                String mins = minuteValue.getText().toString();
                final String hours = hourValue.getText().toString();

                if (StringUtils.isBlank(mins)) {
                    mins = "00";
                }

                int hour = Integer.parseInt(StringUtils.isBlank(hours) ? "00" : hours);
                if (!timePicker.is24HourView()) {
                    // In 12-hour view the typed hour is moved into the picker's current half of
                    // the day: typing "3" while the picker is at hour 15 gives 3 + 12 = 15, and
                    // typing "12" while it is at hour 9 gives 0.
                    hour = (hour % 12) + ((timePicker.getCurrentHour() >= 12) ? 12 : 0);
                }

                dateTimePicker.setTime(hour, Integer.parseInt(mins));
            }
        }

        /**
         * Shows a date and/or time picker depending on the input filters of the field.
         */
        void showDateTimeDialog(final Date date) {
            final LayoutInflater factory = LayoutInflater.from(context);
            final RelativeLayout datetimePickerView = (RelativeLayout) factory.inflate(R.layout.date_time_dialog, null);

            // The label view is shown only when a label was found; otherwise the layout's own
            // visibility is left as is.
            if (dlgLabel != null) {
                final TextView contentLabelTextView = (TextView) datetimePickerView.findViewById(R.id.contentLabel);
                contentLabelTextView.setText(dlgLabel);
                contentLabelTextView.setVisibility(View.VISIBLE);
            }

            final DateTimePicker dateTimePicker = (DateTimePicker) datetimePickerView.findViewById(R.id.DateTimePicker);
            // The picker follows the device's 12/24-hour setting.
            dateTimePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(context));

            // In a single-mode dialog the switch buttons are hidden and the ViewSwitcher is fixed
            // on child 0 (date) or child 1 (time).
            if (type != DATE_TIME) {
                datetimePickerView.findViewById(R.id.ViewSwitchButtons).setVisibility(View.GONE);

                final ViewSwitcher viewSwitcher = (ViewSwitcher) datetimePickerView.findViewById(R.id.DateTimePickerVS);
                viewSwitcher.setDisplayedChild((type == DATE_ONLY) ? 0 : 1);
            }

            // A null date opens the picker at the current moment.
            final Date dt = (date == null) ? new Date() : date;
            final Calendar c = Calendar.getInstance();
            c.setTime(dt);

            dateTimePicker.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            dateTimePicker.setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

            final Button setDateTimeButton = (Button) datetimePickerView.findViewById(R.id.SetDateTime);
            setDateTimeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Calendar dateTime = Calendar.getInstance();
                    // The result starts at January 1 of the current year, 00:00. In time-only mode
                    // the date stays on that January 1, and in date-only mode the time stays at
                    // midnight.
                    dateTime.set(dateTime.get(Calendar.YEAR), 0, 1, 0, 0);

                    final DateTimePicker dateTimePicker = (DateTimePicker) mDateTimeDialog.findViewById(R.id.DateTimePicker);
                    // Typed text must be applied before the values are read below, or digits still
                    // in the text boxes would be lost.
                    updateTime(dateTimePicker);

                    if ((type == DATE_ONLY) || (type == DATE_TIME)) {
                        dateTime.set(Calendar.YEAR, dateTimePicker.getValue(Calendar.YEAR));
                        dateTime.set(Calendar.MONTH, dateTimePicker.getValue(Calendar.MONTH));
                        dateTime.set(Calendar.DAY_OF_MONTH, dateTimePicker.getValue(Calendar.DAY_OF_MONTH));
                    }

                    if ((type == TIME_ONLY) || (type == DATE_TIME)) {
                        dateTime.set(Calendar.HOUR_OF_DAY, dateTimePicker.getValue(Calendar.HOUR_OF_DAY));
                        dateTime.set(Calendar.MINUTE, dateTimePicker.getValue(Calendar.MINUTE));
                    }

                    final Date newDateValue = dateTime.getTime();
                    // setSelection stores the Date and rewrites the field text before the dialog
                    // closes.
                    field.setSelection(newDateValue);
                    mDateTimeDialog.dismiss();
                }
            });

            final View cancelDateTimeButton = datetimePickerView.findViewById(R.id.CancelDialog);
            cancelDateTimeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Cancel leaves the field's selection untouched.
                    mDateTimeDialog.cancel();
                }
            });

            final View resetDateTimeButton = datetimePickerView.findViewById(R.id.ResetDateTime);
            resetDateTimeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final DateTimePicker dateTimePicker = (DateTimePicker) mDateTimeDialog.findViewById(R.id.DateTimePicker);
                    dateTimePicker.reset();
                }
            });

            // Android needs window features requested before the content view is set, so this call
            // must stay ahead of setContentView.
            mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDateTimeDialog.setContentView(datetimePickerView);
            mDateTimeDialog.show();
        }
    }

    /**
     * Read once from the layout attributes in the constructor. The one-argument constructor always
     * sets it to false.
     */
    private final boolean readonly;
    /**
     * Set in init from the preference format with seconds. It is the fallback whenever the column
     * has no DateFormat dbFormatter.
     */
    private DateFormat dateFormat;

    /**
     * Null means no date has been picked or parsed yet. getText then falls back to the widget's
     * own text, and getValue returns "".
     */
    private Date selection = null;

    public DesignerDateTimeField(final Context context) {
        super(context);
        readonly = false;
        init(context);
    }

    public DesignerDateTimeField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readonly = isReadOnly(context, attrs);
        init(context);
    }

    public DesignerDateTimeField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readonly = isReadOnly(context, attrs);
        init(context);
    }

    /**
     * Initialize the designer date time field.
     */
    private void init(final Context context) {

        // A read-only field outside design mode is neither clickable nor focusable.
        if (readonly) {
            // Design mode is reported only by a CustomizableActivity context; any other context
            // counts as not in design mode.
            final boolean isDesignMode = (context instanceof CustomizableActivity) ?
                    ((CustomizableActivity) context).isInDesignMode() : false;

            if (!isDesignMode) {
                super.setClickable(false);
                super.setBackgroundDrawable(null);
                super.setFocusable(false);
            }
        }

        // Remove the key listener so no text can be typed into the field.
        super.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        super.setKeyListener(null);

        // Date time format with seconds.
        dateFormat = Preferences.getFormat("date_time_format_with_seconds", YesNo.Yes);
    }

    /**
     * Reads index 0 of the DesignerField styleable as the read-only flag. The TypedArray is
     * recycled after the read, and with no attributes the result is false.
     */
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
        super.applyAttrs(attrs, column);

        // Keeping the field unfocusable after the superclass applies its attributes means a tap
        // goes to the click listener, which opens the picker.
        super.setFocusable(false);
        super.setFocusableInTouchMode(false);
    }

    @Override
    public void attached(final Customizable owner, final DesignerRow row) {
        super.attached(owner, row);

        if (!readonly) {
            ViewHelper.addContextMenu(getContext(), this);

            // The attach time is captured once. Focus gained within 500 ms of attaching is
            // ignored: focus at 300 ms opens nothing, while focus at 800 ms opens the picker.
            final long currentTimeMillis = System.currentTimeMillis();
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, final boolean hasFocus) {
                    if (hasFocus && ((System.currentTimeMillis() - currentTimeMillis) > 500)) {
                        showPicker();
                    }
                }
            });
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showPicker();
                }
            });
        }
    }

    @Override
    public Editable getText() {
        // While a date is held, the text is rebuilt from it on every call as a new builder, so
        // edits to the returned Editable do not reach the view.
        return (selection != null) ? new SpannableStringBuilder(Preferences.formatDate(selection)) : super.getText();
    }

    @Override
    public int getTypeId() {
        return 1007;
    }

    @Override
    public String getValue(final DesignerColumnDef column) {
        // A DateFormat dbFormatter on the column takes precedence; any other formatter type, or
        // none, falls back to dateFormat.
        final DateFormat fullDateTimeFormat = (column.dbFormatter instanceof DateFormat) ? (DateFormat) column.dbFormatter : dateFormat;
        return (selection != null) ? fullDateTimeFormat.format(selection) : "";
    }

    @Override
    public boolean hasPropertyDialog(final DesignTimeLayoutImpl layout, final ColumnInfo column) {
        return ((layout.getOwner().getCapabilityFlags() & 2) == 2);
    }

    public void setSelection(final Date value) {
        selection = value;

        // The Date is stored even when no FieldImpl is found for this view, but the text is then
        // left unchanged.
        final FieldImpl field = FieldImpl.getField(this);
        if (field != null) {
            if (selection == null) {
                setText("");

            } else {
                // With no column formatter the preference date format is used. Otherwise the
                // column formatter is cast to DateFormat.
                if (field.getColumnDef().formatter == null) {
                    setText(Preferences.formatDate(selection));

                } else {
                    setText(((DateFormat) field.getColumnDef().formatter).format(selection));
                }
            }
        }
    }

    @Override
    public void setValue(final DesignerColumnDef column, final String value) {
        try {

            // Null or empty input clears the selection.
            if ((value != null) && value.length() > 0) {
                try {
                    final DateFormat fullDateTimeFormat = (column.dbFormatter instanceof DateFormat) ?
                            (DateFormat) column.dbFormatter : dateFormat;
                    setSelection(fullDateTimeFormat.parse(value));

                } catch (final Exception pe) {
                    // When the first parse throws for any reason, the text is parsed again with
                    // dateFormat. If dbFormatter was not a DateFormat, this repeats the same
                    // pattern.
                    setSelection(dateFormat.parse(value));
                }

            } else {
                setSelection(null);
            }
        } catch (final Throwable th) {
            // If the fallback parse also fails, the selection is cleared before the error is
            // rethrown wrapped in a RuntimeException.
            setSelection(null);
            throw new RuntimeException(th);
        }
    }

    void showPicker() {
        String label = null;

        final ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            final ViewGroup parentGroup = (ViewGroup) parent;
            final int index = parentGroup.indexOfChild(this);

            View prev = null;
            // Only the sibling directly before this view is checked, and it supplies the label
            // only when it is a DesignerLabelField.
            if (index > 0) {
                prev = parentGroup.getChildAt(index - 1);

                if (prev instanceof DesignerLabelField) {
                    final CharSequence text = ((DesignerLabelField) prev).getText();
                    label = (text != null) ? text.toString() : null;
                }
            }
        }

        final DateTimePickerDialog dlg = new DateTimePickerDialog(this, getContext(), this, label);
        Date selection = this.selection;
        // When no date is held, the current text is parsed so the picker opens on it. getText here
        // returns the widget's own text because selection is null.
        if (this.selection == null) {
            try {
                final Editable text = getText();

                if (text != null) {
                    final FieldImpl field = FieldImpl.getField(this);
                    if (field != null) {
                        if (field.getColumnDef().formatter == null) {
                            selection = Preferences.parseDate(text.toString());

                        } else {
                            selection = ((DateFormat) field.getColumnDef().formatter).parse(text.toString());
                        }

                        // A successful parse is cached in the field, so the next opening skips
                        // parsing.
                        this.selection = selection;
                    }
                }
            } catch (final ParseException pe) {
                // Ignore error.
            }
        }

        // An unparseable text, or no FieldImpl for this view, leaves the date null, and the dialog
        // then opens at the current time.
        dlg.showDateTimeDialog(selection);
    }

    @Override
    public boolean showProperties(final DesignTimeLayoutImpl layout, final ColumnInfo column, final DesignerField.PropertyListener listener) {
        // Opens the generic property dialog and reports it as shown.
        final DesignerGenericFieldPropertyDlg dlg = new DesignerGenericFieldPropertyDlg(layout, column, listener, this);
        dlg.show();
        return true;
    }

}
