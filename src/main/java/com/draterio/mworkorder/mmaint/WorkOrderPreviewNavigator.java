package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;

/**
 * Opens the right preview screen for a work order and sets the shared settings that the preview
 * reads.
 */
public final class WorkOrderPreviewNavigator {

	/**
	 * Static method used to open a work order preview using a supplied work order no
	 * @param caller the calling activity
	 * @param woNo the work order to preview
	 * @param isRoot flag if the activity being opened should be marked as the root activity
	 */
	public static void openWorkOrderPreview(final Activity caller, final String woNo, final boolean isRoot) {
		
    	WorkOrderType type =  WorkOrderType.Separate;
		Class previewClass = SeparateWorkOrderPreview.class;
    	
    	// Any wo_type other than "ROUTE", including a missing row, is treated as a separate work
    	// order.
    	if("ROUTE".equals(com.dorravo.architecture.database.DatabaseAccess.queryValue("mobile_work_order_overview", "wo_type", "wo_no=" + DatabaseUtils.sqlEscapeString(String.valueOf(woNo)))))
    	{
    		type = WorkOrderType.Route;
    		previewClass = RouteWorkOrderPreview.class;
    	}	
    	
    	// create the preview intent
		Intent intent = com.dorravo.architecture.utilities.ActivityNavigator.createIntent(caller, previewClass);
		// set the page's table name based on the selected activity
        com.dorravo.architecture.utilities.AppState.SettingsValues.setValue("work_order_table_name", "work_order");
        
        // set the work order type selected
        com.dorravo.architecture.utilities.AppState.SettingsValues.setValue("work_order_type", type);
        // set the removed message shown flag
        com.dorravo.architecture.utilities.AppState.SettingsValues.setValue("wo_removed_message_shown", "FALSE");
        
        // The type has just been set, so this check matches the local type; it uses the same
        // identity rule as updateButtons.
        boolean notAuthorized = false;
		// check if person is authorized
		if((WorkOrderType)com.dorravo.architecture.utilities.AppState.SettingsValues.getValue("work_order_type") != WorkOrderType.Route)
		{
			// check if person is authorized for this work order - a set identity must equal the current person
			String identity = com.dorravo.architecture.database.DatabaseAccess.queryValue("mobile_separate_work_order", "identity", "wo_no=" 
					+  DatabaseUtils.sqlEscapeString(String.valueOf(woNo)));
			
			if(!com.dorravo.architecture.utilities.StringUtils.isNullOrEmpty(identity)
					&& !identity.equalsIgnoreCase(WorkOrderUtils.getPersonId()))
				notAuthorized = true;
		}
		
		// is_allocated_work_order is true when the work order is allocated to another person.
		if(notAuthorized)
			com.dorravo.architecture.utilities.AppState.SettingsValues.setValue("is_allocated_work_order", Boolean.valueOf(true));
		else
			com.dorravo.architecture.utilities.AppState.SettingsValues.setValue("is_allocated_work_order", Boolean.valueOf(false));
		
		// then set the selected work order no
		com.dorravo.architecture.utilities.ValueLookup.setValue("work_order", "wo_no", woNo);
		// if this is a root activity we need to clear everything before it
		if(isRoot) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		caller.startActivity(intent);
	}
}
