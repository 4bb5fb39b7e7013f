/*
 * Handles the Keep choice. It records the KEEP return type, marks the pending choice finished and
 * runs complete. If complete found no matching work order, it dismisses the dialog and calls
 * finishIfWorkOrderNotExist. Exceptions go to traceError.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTypeEnumeration;

final class KeepListener implements DialogInterface.OnClickListener
{
	final BaseSignatureActivity activity;
	final String workOrderNo;

	KeepListener(BaseSignatureActivity baseSignatureActivity, String woNo)
	{
		activity = baseSignatureActivity;
		workOrderNo = woNo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			activity.woReturnType = MobmgrWoReturnTypeEnumeration.KEEP.getValue();
			activity.finishCompleted = true;
			activity.complete(workOrderNo);
			if (!activity.found)
			{
				dialog.dismiss();
				activity.finishIfWorkOrderNotExist();
			}
		}
		catch (Exception e)
		{
			activity.traceError(e);
		}
	}
}
