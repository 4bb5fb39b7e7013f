/*
 * Dialog button handler that removes one standard job from the work order through
 * MaintStandardJobHelper, passing false as the last argument, and then re-queries the list adapter
 * so the rows reload.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class JobUnsignClickListener implements DialogInterface.OnClickListener
{
	private final WorkOrderJobsList list;
	/**
	 * Job id, revision and contract together identify the standard job that is removed.
	 */
	private final String stdJobId;
	private final String stdJobRevision; 
	private final String stdJobContract;
	
	JobUnsignClickListener(WorkOrderJobsList list, String stdJobId, String stdJobRevision, String stdJobContract) {
		this.list = list;
		this.stdJobId = stdJobId;
		this.stdJobRevision = stdJobRevision;
		this.stdJobContract = stdJobContract;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			MaintStandardJobHelper.deleteWorkOrderJob(list, stdJobId, stdJobRevision, stdJobContract, false);
			// Make sure the adapter is notified of the change
			list.getListAdapter().reQuery();
		} catch (Exception e) {
			// Failures from the delete or the re-query are logged through the list rather than
			// thrown out of the dialog callback.
			list.traceError(e);
		}
	}
}
