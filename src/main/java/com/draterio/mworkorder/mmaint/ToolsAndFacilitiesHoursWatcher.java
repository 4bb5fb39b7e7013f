/*
 * Text watcher that acts only after an edit. It recalculates planned hours on the shared
 * WorkOrderToolsAndFacilities and raises a guard flag on that object for the duration of the call.
 */
package com.draterio.mworkorder.mmaint;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Planned finish changed: recomputes the planned hours from the dates, with suppressDatesFromHours set.
 */
final class ToolsAndFacilitiesHoursWatcher implements TextWatcher
{

	final WorkOrderToolsAndFacilities toolsAndFacilities;

	ToolsAndFacilitiesHoursWatcher(WorkOrderToolsAndFacilities workordertoolsandfacilities)
	{
		toolsAndFacilities = workordertoolsandfacilities;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		try
		{
			// The flag is set before the update so that code reading it during the recomputation
			// can tell that the change came from here.
			toolsAndFacilities.suppressDatesFromHours = true;
			toolsAndFacilities.updatePlannedHoursFromDates();
		}
		finally
		{
			// The finally block clears the flag even if the update throws, so later edits are
			// never left suppressed.
			toolsAndFacilities.suppressDatesFromHours = false;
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
