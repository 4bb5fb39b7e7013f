/*
 * On any spinner selection change, including nothing selected, loads employee data and then
 * refreshes the role code and catalog number. All of this is skipped while refreshPending is set,
 * and errors are passed to the report's traceError.
 */
package com.draterio.mworkorder.mmaint;

import android.view.View;
import android.widget.AdapterView;

final class ReportSelectionListener implements android.widget.AdapterView.OnItemSelectedListener
{

	final WorkOrderTimeReport report;

	ReportSelectionListener(WorkOrderTimeReport workordertimereport)
	{
		report = workordertimereport;
	}

	private void refresh()
	{
		try
		{
			if (!report.refreshPending)
			{
				report.loadEmployeeData();
				report.refreshRoleCode();
				report.refreshCatalogNo();
			}
		}
		catch (Exception exception)
		{
			report.traceError(exception);
		}
	}

	@Override
	public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
	{
		refresh();
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview)
	{
		refresh();
	}
}
