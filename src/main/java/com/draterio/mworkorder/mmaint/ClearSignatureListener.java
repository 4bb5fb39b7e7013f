/*
 * Clears the activity's signature pad when the user confirms the clear dialog. Any exception from
 * clearing goes to the activity's traceError instead of propagating.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class ClearSignatureListener implements DialogInterface.OnClickListener
{
	final BaseSignatureActivity activity;

	ClearSignatureListener(BaseSignatureActivity baseSignatureActivity)
	{
		activity = baseSignatureActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			activity.mSignatureArea.clear();
		}
		catch (Exception e)
		{
			activity.traceError(e);
		}
	}
}
