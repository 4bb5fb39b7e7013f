/*
 * On any spinner selection change, including nothing selected, refreshes the role code and then
 * the catalog number on the report. Nothing is refreshed while refreshPending is set, and errors
 * are passed to the report's traceError.
 */
package com.draterio.mworkorder.mmaint;

import android.view.View;
import android.widget.AdapterView;

final class RefreshSelectionListener implements android.widget.AdapterView.OnItemSelectedListener
{

	final WorkOrderTimeReport report;

	RefreshSelectionListener(WorkOrderTimeReport workordertimereport)
	{
		report = workordertimereport;
	}

	private void refresh()
	{
		try
		{
			if (!report.refreshPending)
			{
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
