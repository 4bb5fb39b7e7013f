/*
 * Limits the map to work orders whose scheduled start falls on the day given by getCalendar, today
 * by default, and names that day in its empty message. Subclasses change the day by overriding
 * getCalendar.
 */
package com.draterio.mworkorder.mmaint.maps;

import android.content.res.Resources;
import android.location.Location;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.Preferences;

import java.util.Calendar;

class TodayFilter extends WorkOrderFilter
{

	TodayFilter(WorkOrderMap workOrderMap, Location location)
	{
		super(workOrderMap, location);
	}

	@Override
	final String whereClause()
	{
		Calendar cal = getCalendar();

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		String from = Preferences.toDatabaseFormat(Preferences.formatDate("date_time_format_with_seconds", year, month, day, 0, 0, 0));
		String to = Preferences.toDatabaseFormat(Preferences.formatDate("date_time_format_with_seconds", year, month, day, 23, 59, 59));
		String s = "";
		s += (new StringBuilder()).append(" scheduled_start_date >= '").append(from).append("' and scheduled_start_date < '").append(to).append("'").toString();
		return s;
	}

	@Override
	protected String emptyMessage()
	{
		Resources r = map.getResources();
		return String.format(r.getString(R.string.NoScheduledWorkOrdrs), new Object[] {
			r.getString(R.string.Today)
		});
	}

	Calendar getCalendar()
	{
		return Calendar.getInstance();
	}
}
