/*
 * Reacts to a pick in the work order overview's sort dialog. The chosen label from sortOptions is
 * matched case-insensitively against localized resource strings to set the overview's sort clause.
 * The list adapter is then re-queried, and both the clause and the label are saved as settings.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.SettingsHelper;

/** 
* Specifies what will happen if the user selects a certain sort option from the sort dialog. 
**/
/*package*/ final class WorkOrderOverviewSortClickListener implements DialogInterface.OnClickListener {
	final WorkOrderOverview overview;
	final Resources resources;
	
	WorkOrderOverviewSortClickListener(WorkOrderOverview overview, Resources resources) {
		this.overview = overview;
		this.resources = resources;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// get the new sort clause
    	overview.sortName = (String) overview.sortOptions.get(which);
    	
    	// and map it to the matching sort clause
SortNameLookup:
    	{
    		// Each labeled block's break leaves only that block, so the later blocks still run
    		// their checks and the last match wins. With no match, sortClause keeps its old value
    		// while sortName changes.
    		if (overview.sortName.compareToIgnoreCase(resources.getString(R.string.Date)) == 0) {
    			overview.sortClause = WorkOrderOverview.dateSort;
				break SortNameLookup;
    		} else if (overview.sortName.compareToIgnoreCase(resources.getString(R.string.WoNo)) == 0) {
    			overview.sortClause = WorkOrderOverview.woNoSort;
				break SortNameLookup;
    		}
    	}
    	
SortNameLookup2:
    	{
    		if (overview.sortName.compareToIgnoreCase(resources.getString(R.string.Object)) == 0) {
    			overview.sortClause = WorkOrderOverview.mchCodeSort;
				break SortNameLookup2;
    		}
    	}
    	
SortNameLookup3:
    	{
    		if (overview.sortName.compareToIgnoreCase(resources.getString(R.string.Priority)) == 0) {
    			overview.sortClause = WorkOrderOverview.prioritySort;
				break SortNameLookup3;
    		}
    	}
    	
SortNameLookup4:
    	{
    		if (overview.sortName.compareToIgnoreCase(resources.getString(R.string.Type)) == 0) {
    			overview.sortClause = WorkOrderOverview.craftSort;
				break SortNameLookup4;
    		}
    	}
    	
    	// reload the adapter for this request
		overview.getListAdapter().reQuery();

		// remember the chosen sort
		SettingsHelper.saveSetting(overview, "WORK_ORDER_OVERVIEW_LAST_SORT", overview.sortClause, true);
		// Saving happens after the re-query, and the display name is stored beside the clause so
		// the label and its clause are kept as a pair.
		SettingsHelper.saveSetting(overview, "WORK_ORDER_OVERVIEW_LAST_SORT_NAME", overview.sortName, true);
    }

}
