package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.draterio.mworkorder.R;

/*package*/final class OperationsFilterClickListener implements DialogInterface.OnClickListener {
	final WorkOrderOperationsList list;
	final Resources resources;
	
	OperationsFilterClickListener(WorkOrderOperationsList list, Resources resources) {
		this.list = list;
		this.resources = resources;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// update the identifying text and clause
    	
		list.unusedText = list.filterText;
    	list.pendingText = list.selectedFilter;
    	list.filterText = (String) list.filterOptions.get(which);

    	// Only the two known options change the clause; any other choice keeps the prior clause
    	// while showing the new text.
    	if (list.filterText.compareToIgnoreCase(resources.getString(R.string.AllOperations)) == 0) {
    		list.selectedFilter = WorkOrderOperationsList.emptyValue;    		    		    		
    	} else if (list.filterText.compareToIgnoreCase(resources.getString(R.string.MyOpertions)) == 0) {
    		list.selectedFilter = WorkOrderOperationsList.signFilter;
    	}
    	
    	// remember that the filter was just changed
    	list.initialized = true;
    	
    	// push the changes out to the list and its adapters
    	list.getListAdapter().reQuery();
    }

}
