/*
 * Handles the Return choice. It records the RETURN return type, marks the pending choice finished
 * and runs complete. When no matching work order was found, it dismisses the dialog and calls
 * finishIfWorkOrderNotExist.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTypeEnumeration;

final class ReturnListener implements DialogInterface.OnClickListener
{
	final BaseSignatureActivity activity;
	final String workOrderNo;

	ReturnListener(BaseSignatureActivity baseSignatureActivity, String woNo)
	{
		activity = baseSignatureActivity;
		workOrderNo = woNo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			activity.woReturnType = MobmgrWoReturnTypeEnumeration.RETURN.getValue();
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
			// do nothing
		}
	}
}
