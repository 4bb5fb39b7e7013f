/*
 * Long-press callback that forwards the pressed row's position to the list's static
 * showModifyDialog.
 */
package com.draterio.mworkorder.mmaint;

import android.view.View;
import android.widget.AdapterView;

/**
 * Asks to modify the tool or facility that was long-pressed.
 */
final class ToolsAndFacilitiesItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final WorkOrderToolsAndFacilitiesList list;

	ToolsAndFacilitiesItemLongClickListener(WorkOrderToolsAndFacilitiesList toolsList) {
		list = toolsList;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		WorkOrderToolsAndFacilitiesList.showModifyDialog(list, position);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
