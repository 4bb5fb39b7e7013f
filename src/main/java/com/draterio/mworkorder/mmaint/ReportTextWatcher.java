/*
 * Recalculates hours on the report after every text change. Unlike GuardedTextWatcher, it raises
 * no suppress flag around the call, and the other two callbacks do nothing.
 */
package com.draterio.mworkorder.mmaint;

import android.text.Editable;
import android.text.TextWatcher;

final class ReportTextWatcher implements TextWatcher
{

	final WorkOrderTimeReport report;

	ReportTextWatcher(WorkOrderTimeReport workordertimereport)
	{
		report = workordertimereport;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		WorkOrderTimeReport.calculateHours(report);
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
