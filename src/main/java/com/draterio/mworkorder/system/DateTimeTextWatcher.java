/*
 * Works as a before/after pair: beforeTextChanged stores the parsed old value, and
 * afterTextChanged compares its seconds with the new value and, when they differ, writes back a
 * reformatted text.
 */
package com.draterio.mworkorder.system;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.Preferences;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Guards a date/time edit field against changes to the seconds: when the text 
 * changes, the seconds of the previous value are kept.
 */
public final class DateTimeTextWatcher implements TextWatcher {

	private Date previousDate;
	private EditText editText;

	public DateTimeTextWatcher(EditText editText) {
		super();
		this.editText = editText;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // If parsing yields null, afterTextChanged makes no correction.
        if (s != null)
			this.previousDate = Preferences.parseDateTime(s.toString());
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		if (previousDate != null) {
			Date newDate = Preferences.parseDateTime(s.toString());
			// Example: an old value at 10:15:30 edited to 10:20:00 is rewritten as 10:20:30; when
			// the seconds already match, nothing is written.
			if (newDate != null && previousDate.getSeconds() != newDate.getSeconds()) {
				newDate.setSeconds(previousDate.getSeconds());
				try {
					// The watcher detaches itself while setting the value, so the programmatic
					// change does not call back into this method and loop; it is reattached
					// afterwards.
					editText.removeTextChangedListener(this);
					String formatted;
					if (newDate == null) {
						formatted = "";
					} else {
						Locale locale = Locale.getDefault();
						DateFormat format = Preferences.getDateFormat("date_time_format_with_seconds");
						// Formats in the time zone of the default locale's calendar.
						format.setTimeZone(Calendar.getInstance(locale).getTimeZone());
						formatted = format.format(newDate);
					}
					ViewBinder.setValue(editText, formatted);
					editText.addTextChangedListener(this);
				} catch (Exception e) {
				}
			}
		}
	}
}
