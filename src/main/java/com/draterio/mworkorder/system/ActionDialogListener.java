/*
 * Turns a tap in the action list from WorkOrderMapActivity.showActionDialog into an action: index
 * 0 opens the route to the group, and later indices open a work order preview.
 */
package com.draterio.mworkorder.system;

import android.content.DialogInterface;

import com.draterio.mworkorder.mmaint.WorkOrderPreviewNavigator;
import com.draterio.mworkorder.mmaint.maps.MarkerGroup;

final class ActionDialogListener implements DialogInterface.OnClickListener
{
	final WorkOrderMapActivity activity;
	final MarkerGroup group;

	ActionDialogListener(WorkOrderMapActivity activity, MarkerGroup group)
	{
		this.activity = activity;
		this.group = group;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (which == 0)
		{
			activity.openRoute(group);
		}
		else
		{
			// Index n maps to getWorkOrderNumbers()[n - 1] because the route entry comes first, so
			// tapping item 2 opens the second number.
			WorkOrderPreviewNavigator.openWorkOrderPreview(activity, group.getWorkOrderNumbers()[which - 1], false);
		}
	}
}
