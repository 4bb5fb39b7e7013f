/*
 * Compound view that stacks a DatePicker over a TimePicker in a vertical layout and starts at the
 * current date and time. Setters forward to the matching picker, and getValue reads back one
 * Calendar field per call, so a caller rebuilds a full date by calling it for each field.
 */
package com.draterio.mworkorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A date picker above a time picker, read and set as one value.
 */
public class DateTimePicker extends LinearLayout {

    private final DatePicker datePicker;
    final TimePicker timePicker;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        addView(datePicker);
        addView(timePicker);
        reset();
    }

    /**
     * month is zero-based as in Calendar, so 0 is January, and getValue(Calendar.MONTH) returns it
     * in the same form.
     */
    public void setDate(int year, int month, int day) {
        datePicker.updateDate(year, month, day);
    }

    public void setTime(int hour, int minute) {
        // hour runs from 0 to 23 whatever the 24-hour display setting is.
        timePicker.setCurrentHour(Integer.valueOf(hour));
        timePicker.setCurrentMinute(Integer.valueOf(minute));
    }

    public void setIs24HourView(boolean is24HourView) {
        timePicker.setIs24HourView(Boolean.valueOf(is24HourView));
    }

    public TimePicker getTimePicker() {
        return timePicker;
    }

    /**
     * Reads one Calendar field (YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY or MINUTE); any other field gives -1.
     */
    public int getValue(int field) {
        switch (field) {
            case Calendar.YEAR:
                return datePicker.getYear();
            case Calendar.MONTH:
                return datePicker.getMonth();
            case Calendar.DAY_OF_MONTH:
                return datePicker.getDayOfMonth();
            case Calendar.HOUR_OF_DAY:
                return timePicker.getCurrentHour().intValue();
            case Calendar.MINUTE:
                return timePicker.getCurrentMinute().intValue();
            default:
                // None of the supported fields can be -1, so a caller can tell an unsupported
                // field apart.
                return -1;
        }
    }

    public void reset() {
        // Calendar.getInstance uses the default time zone and locale, so reset shows local time.
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }
}
