/*
 * Dialog handler that ignores the button index: every click calls startSurvey on the work order
 * actions screen with the action name given at construction.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class WorkOrderActionClickListener
    implements DialogInterface.OnClickListener
{

    WorkOrderActionClickListener(WorkOrderActions workorderactions, String s)
    {
        actions = workorderactions;
        actionName = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        actions.startSurvey(actionName);
    }

    final String actionName;
    final WorkOrderActions actions;
}
