package com.draterio.mworkorder.system;

import android.content.DialogInterface;

import com.draterio.mworkorder.mmaint.WorkOrderPreviewNavigator;
import com.draterio.mworkorder.mmaint.maps.MarkerGroup;

/**
 * Declared as the handler for the map action dialog list.
 */
final class ActionDialogListener implements DialogInterface.OnClickListener
{
	final MapActivityHolder unused = null;
}
