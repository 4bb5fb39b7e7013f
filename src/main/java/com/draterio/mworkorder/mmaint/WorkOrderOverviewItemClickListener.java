package com.draterio.mworkorder.mmaint;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/** 
* Specifies what will happen if the user selects a certain work order entry from the list. 
**/
/*package*/ final class WorkOrderOverviewItemClickListener implements AdapterView.OnItemClickListener {
	final WorkOrderOverview overview;
	
	/*package*/WorkOrderOverviewItemClickListener(WorkOrderOverview overview) {
		this.overview = overview;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item at the clicked position gives the work order number for the preview.
		Cursor cursor = overview.getListAdapter().getItem(position);
		String wo_no = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__wo_no"));
    	WorkOrderPreviewNavigator.openWorkOrderPreview(overview, wo_no, false);
    }

}
