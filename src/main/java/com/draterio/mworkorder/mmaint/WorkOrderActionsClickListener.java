/*
 * Confirmation dialog handler for the work order actions screen: only the positive button calls
 * confirmAndStart, while any other button index does nothing.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class WorkOrderActionsClickListener
    implements DialogInterface.OnClickListener
{

    WorkOrderActionsClickListener(WorkOrderActions workorderactions)
    {
        actions = workorderactions;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch (i)
        {
            case DialogInterface.BUTTON_POSITIVE:
                actions.confirmAndStart();
                break;
            default:
                break;
        }
    }

    final WorkOrderActions actions;
}
