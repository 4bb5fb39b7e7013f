/*
 * Reuses the today query and message format for the following day by shifting getCalendar one day
 * ahead.
 */
package com.draterio.mworkorder.mmaint.maps;

import android.content.res.Resources;
import android.location.Location;

import com.draterio.mworkorder.R;

import java.util.Calendar;

final class TomorrowFilter extends TodayFilter
{

	TomorrowFilter(WorkOrderMap workOrderMap, Location location)
	{
		super(workOrderMap, location);
	}

	@Override
	protected final String emptyMessage()
	{
		Resources r = map.getResources();
		return String.format(r.getString(R.string.NoScheduledWorkOrdrs), new Object[] {
			r.getString(R.string.Tomorrow)
		});
	}

	@Override
	final Calendar getCalendar()
	{
		Calendar calendar = super.getCalendar();
		// Field 5 is Calendar.DATE; add rolls over month and year ends.
		calendar.add(5, 1);
		return calendar;
	}
}
