/*
 * Reads date text from views inside a parent layout and checks the order of two dates, so a form
 * can reject a planned finish later than the requested one or two dates in the wrong order. Both
 * checks read their fields through getDateField and treat a field that gives no date as no
 * constraint.
 */
package com.draterio.mworkorder;

import android.view.ViewGroup;
import android.widget.Toast;

import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.Preferences;

import java.util.Date;

public final class DateValidator {

	/**
	 * Looks the view up by id under parent, reads its text and turns it into a Date with
	 * Preferences.parseDate.
	 */
	public static Date getDateField(ViewGroup parent, int watchForChangesToId) {
		String dateString = ViewBinder.getText(watchForChangesToId, parent);
		return Preferences.parseDate(dateString);
	}
	
	public static boolean hasInvalidFinishDates(ViewGroup parent) {
		Date plannedFinish = getDateField(parent, R.id.mobile_separate_work_order__planned_finish);
		Date requestedFinish = getDateField(parent, R.id.mobile_separate_work_order__requested_finish);
		
		// Uses the strict after, so equal planned and requested finish dates are valid, and a
		// missing date never counts as invalid.
		return ((plannedFinish != null) && (requestedFinish != null) && (plannedFinish.after(requestedFinish)));
	}
	
	/**
	 * Validate that a date (Date 1) is after another date (Date 2).
	 * Conditions: Both dates have been populated 
	 * 
	 * @return false if both dates are set and date1 is not after date2
	 */
	public static boolean validateDateOrder(ViewGroup parent, int watchForChangesToId1, int nameResourceId1, int watchForChangesToId2, int nameResourceId2) {
		Date date1 = DateValidator.getDateField(parent, watchForChangesToId1);
		Date date2 = DateValidator.getDateField(parent, watchForChangesToId2);
		
		if ((date1 != null) && (date2 != null)) {
			// The check is strict, so identical dates fail: when date1 equals date2 the message is
			// shown and false is returned.
			if (!date1.after(date2)) {
				final String invalidDateTemplate = parent.getContext().getString(R.string.ValidateAfter);
				
				// The template receives the two field names, read from their string resources, in
				// the order date1 then date2.
				String finalString = String.format(invalidDateTemplate, parent.getContext().getString(nameResourceId1), parent.getContext().getString(nameResourceId2));
				Toast.makeText(parent.getContext(), finalString, Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}
}
