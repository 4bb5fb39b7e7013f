/*
 * Flips an AM/PM button's label on each click and moves the picker's hour by twelve into the
 * matching half of the day, treating the hour as 0 to 23.
 */
package com.draterio.mworkorder.ui.widget;

import android.view.View;
import android.widget.Button;

final class AmPmToggleListener implements android.view.View.OnClickListener
{

    final DateTimePicker picker;
     
    AmPmToggleListener(DateTimePicker datetimepicker)
    {
        picker = datetimepicker;
    }

    public final void onClick(View v)
    {
        if (v instanceof Button)
        {
            // The label shown before the click names the half being left; with "AM" showing and
            // hour 9, the label becomes "PM" and the hour 21.
            if((((Button)v).getText()).equals("AM"))
            {
                ((Button)v).setText("PM");
                if(picker.timePicker.getCurrentHour().intValue()<12)
                    picker.timePicker.setCurrentHour(Integer.valueOf(picker.timePicker.getCurrentHour().intValue() + 12));
            } else
            {
                ((Button)v).setText("AM");
                if(picker.timePicker.getCurrentHour().intValue()>=12)
                    picker.timePicker.setCurrentHour(Integer.valueOf(picker.timePicker.getCurrentHour().intValue() - 12));
            }
        }
    }
}
