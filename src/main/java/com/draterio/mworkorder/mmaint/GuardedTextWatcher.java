/*
 * Recomputes hours on the time report after every text edit. suppressEndTime is raised for the
 * duration of the calculation and lowered in finally, so it is reset even when calculateHours
 * throws.
 */
package com.draterio.mworkorder.mmaint;

import android.text.Editable;
import android.text.TextWatcher;

final class GuardedTextWatcher implements TextWatcher
{

	final WorkOrderTimeReport report;

	GuardedTextWatcher(WorkOrderTimeReport workordertimereport)
	{
		report = workordertimereport;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		try
		{
			report.suppressEndTime = true;
			WorkOrderTimeReport.calculateHours(report);
		}
		finally
		{
			report.suppressEndTime = false;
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
