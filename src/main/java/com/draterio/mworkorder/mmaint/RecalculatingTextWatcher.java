/*
 * After every text edit, updates the amount and then recalculates the end time. suppressHours is
 * raised during both steps and lowered in finally, so it is reset even when either step throws.
 */
package com.draterio.mworkorder.mmaint;

import android.text.Editable;
import android.text.TextWatcher;

final class RecalculatingTextWatcher implements TextWatcher
{

	final WorkOrderTimeReport report;

	RecalculatingTextWatcher(WorkOrderTimeReport workordertimereport)
	{
		report = workordertimereport;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		try
		{
			report.suppressHours = true;
			report.updateAmount();
			WorkOrderTimeReport.calculateEndTime(report);
		}
		finally
		{
			report.suppressHours = false;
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
