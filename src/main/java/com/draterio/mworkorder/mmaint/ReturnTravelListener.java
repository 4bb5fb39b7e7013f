/*
 * Handles the Return travel choice. It keeps the KEEP return type but sets doReturnTravel before
 * calling complete, so complete also starts return travel and opens the order preview. A missing
 * work order dismisses the dialog, and exceptions go to traceError.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTypeEnumeration;

final class ReturnTravelListener implements DialogInterface.OnClickListener
{
    final BaseSignatureActivity activity;
	final String workOrderNo;

	ReturnTravelListener(BaseSignatureActivity baseSignatureActivity, String woNo)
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
			activity.doReturnTravel = true;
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
