/*
 * Dialog button handler for a work order actions list: only the positive button calls
 * checkBeforeNext on that list, and every other button index falls through and does nothing.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class ActionsListClickListener
    implements DialogInterface.OnClickListener
{

    ActionsListClickListener(WorkOrderActionsList workorderactionslist)
    {
        list = workorderactionslist;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch (i)
        {
            case DialogInterface.BUTTON_POSITIVE:
                list.checkBeforeNext();
                break;
            default:
                break;
        }
    }

    final WorkOrderActionsList list;
}
