/*
 * Dialog button callback that captures a list position when it is built and, on click, passes it
 * to the list's static openToolFacility; the button index is ignored.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

/**
 * Modify answer of the modify dialog: opens the tool or facility at the chosen position.
 */
final class ModifyToolFacilityListener implements DialogInterface.OnClickListener {

	final WorkOrderToolsAndFacilitiesList list;
	/**
	 * Captured when the dialog was created, so it names the row as it stood at that time.
	 */
	final int position;

	ModifyToolFacilityListener(WorkOrderToolsAndFacilitiesList toolsList, int itemPosition) {
		list = toolsList;
		position = itemPosition;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		WorkOrderToolsAndFacilitiesList.openToolFacility(list, position);
	}
}
