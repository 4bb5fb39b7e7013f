/*
 * Records the long-pressed row position in the jobs list's selectedPosition field and returns
 * false, so the long press is not consumed and other long-press handling can still run.
 */
package com.draterio.mworkorder.mmaint;

import android.view.View;
import android.widget.AdapterView;

final class JobItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final WorkOrderJobsList list;
	
	JobItemLongClickListener(WorkOrderJobsList list) {
		this.list = list;
	}	

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {		
		list.selectedPosition = position;
		return false;
	}	
}
