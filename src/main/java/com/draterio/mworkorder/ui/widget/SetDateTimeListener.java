/*
 * Click handler that reads year, month, day, hour and minute from the picker and builds a Calendar
 * from them. It formats that Calendar with the date_time_format key and writes the text into
 * whichever view holds the focus. The picker, activity and dialog are fixed at construction.
 */
package com.draterio.mworkorder.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorravo.architecture.utilities.Preferences;

import java.util.Calendar;

/**
 * Set button of the date/time dialog: writes the picked date and time into the field that has the focus and closes the dialog.
 */
public final class SetDateTimeListener implements View.OnClickListener {

    final DateTimePicker picker;
    final Activity activity;
    final Dialog dialog;

    public SetDateTimeListener(DateTimePicker picker, Activity activity, Dialog dialog) {
        this.picker = picker;
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        // getInstance starts from the current moment; the six-argument set below replaces date,
        // hour, minute and second but leaves the current milliseconds in place.
        Calendar dateTime = Calendar.getInstance();
        dateTime.set(picker.getValue(Calendar.YEAR), picker.getValue(Calendar.MONTH), picker.getValue(Calendar.DAY_OF_MONTH),
                picker.getValue(Calendar.HOUR_OF_DAY), picker.getValue(Calendar.MINUTE), 0);
        // The target is found at click time from the focus, so a null focus or a view that is not
        // a TextView gets no text.
        View field = activity.getCurrentFocus();
        if (field instanceof TextView) {
            ((TextView) field).setText(Preferences.formatDate(dateTime.getTime(), "date_time_format"));
        }
        // The dialog closes whether or not a field was written.
        dialog.dismiss();
    }
}
