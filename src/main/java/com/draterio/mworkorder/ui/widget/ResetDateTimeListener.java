/*
 * Click handler that tells the given DateTimePicker to reset. It holds only the picker and acts on
 * every click, whatever view was clicked.
 */
package com.draterio.mworkorder.ui.widget;

import android.view.View;

/**
 * Reset button of the date/time dialog: sets the picker back to now.
 */
public final class ResetDateTimeListener implements View.OnClickListener {

    final DateTimePicker picker;

    public ResetDateTimeListener(DateTimePicker picker) {
        this.picker = picker;
    }

    public final void onClick(View v) {
        picker.reset();
    }
}
