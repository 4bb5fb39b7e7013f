/*
 * Reacts to a pick in the work order overview's filter dialog. The chosen label is read from the
 * overview's filterOptions and matched case-insensitively against localized resource strings, and
 * the matching filter clause is written straight into the overview's fields. The previous name and
 * clause are kept first, then the filterApplied flag is set and the list adapter is re-queried.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.YesNo;

/** 
* Specifies what will happen if the user selects a certain filter option from the filter dialog. 
**/
/*package*/ final class WorkOrderOverviewFilterClickListener implements DialogInterface.OnClickListener {
	final WorkOrderOverview overview;
	final Resources resources;
	
	WorkOrderOverviewFilterClickListener(WorkOrderOverview overview, Resources resources) {
		this.overview = overview;
		this.resources = resources;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// update the identifying text and clause
    	overview.extraClause = overview.filterClause;
    	// Both old values are copied before filterName changes, so the previous selection survives
    	// in extraName and extraClause.
    	overview.extraName = overview.filterName;
    	overview.filterName = (String) overview.filterOptions.get(which);

        // If no label matches, filterClause keeps its old value even though filterName now holds
        // the new choice.
        if (overview.filterName.compareToIgnoreCase(resources.getString(R.string.All)) == 0) {
            overview.filterClause = WorkOrderOverview.defaultFilter;
        } else if (overview.filterName.compareToIgnoreCase(resources.getString(R.string.NewWos)) == 0) {
            overview.filterClause = WorkOrderOverview.newWorkOrdersFilter;
        } else if (overview.filterName.compareToIgnoreCase(resources.getString(R.string.Separate)) == 0) {
            overview.filterClause = WorkOrderOverview.separateFilter;
        } else if (overview.filterName.compareToIgnoreCase(resources.getString(R.string.Pm)) == 0) {
            overview.filterClause = WorkOrderOverview.pmFilter;
        } else if (overview.filterName.compareToIgnoreCase(resources.getString(R.string.RouteWOs)) == 0) {
            overview.filterClause = WorkOrderOverview.routeFilter;
        } else if (overview.filterName.compareToIgnoreCase(resources.getString(R.string.TodayWo)) == 0) {
            overview.filterClause = WorkOrderOverview.todayFilter;
        } else if (overview.filterName.compareToIgnoreCase(resources.getString(R.string.TomorrowWo)) == 0) {
            overview.filterClause = WorkOrderOverview.tomorrowFilter;
        } else if (overview.filterName.compareToIgnoreCase(resources.getString(R.string.Overdue)) == 0) {
            // The overdue clause is built at click time around the current date and time,
            // formatted with the "date_time_format" preference, so its cutoff is fixed at the
            // moment the option is chosen.
            overview.filterClause = "(objstate != 'WORKDONE')" + 
									" and (datetime(scheduled_completion_date) < datetime('" + Preferences.formatDate("date_time_format", 0, YesNo.Yes) + "')) and identity is not null";
        }
		overview.filterApplied = true; // remember that the filter was just changed
		// Called last, after every field has been set.
		overview.getListAdapter().reQuery();
    }

}
