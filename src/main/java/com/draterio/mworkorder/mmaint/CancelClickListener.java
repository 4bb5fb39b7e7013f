/*
 * Dialog button listener that cancels the AlertDialog given at construction, not the
 * DialogInterface passed to onClick, whichever button was pressed.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class CancelClickListener
    implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog2, int which)
    {
	dialog.cancel();
    }

    final AlertDialog dialog;
    final AlphaAttributeDetail detail;

    CancelClickListener(AlphaAttributeDetail alphaattributedetail, AlertDialog alertdialog)
    {
	detail = alphaattributedetail;
	dialog = alertdialog;
    }
}
