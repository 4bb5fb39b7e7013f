/*
 * Text watcher that acts only after an edit. It moves the planned finish date on the shared
 * WorkOrderToolsAndFacilities and raises the opposite guard flag from the hours watcher while
 * doing so.
 */
package com.draterio.mworkorder.mmaint;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Planned hours or start changed: moves the planned finish to start plus hours, with suppressHoursFromDates set.
 */
final class ToolsAndFacilitiesTextWatcher implements TextWatcher
{

	final WorkOrderToolsAndFacilities toolsAndFacilities;

	ToolsAndFacilitiesTextWatcher(WorkOrderToolsAndFacilities workordertoolsandfacilities)
	{
		toolsAndFacilities = workordertoolsandfacilities;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		try
		{
			// The flag stays raised for exactly the length of the update, so code that reads it
			// can skip recomputing hours from the dates.
			toolsAndFacilities.suppressHoursFromDates = true;
			toolsAndFacilities.updateFinishDateFromPlannedHours();
		}
		finally
		{
			// Cleared in finally so that an exception in the update cannot leave hours
			// recomputation switched off.
			toolsAndFacilities.suppressHoursFromDates = false;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}
}
