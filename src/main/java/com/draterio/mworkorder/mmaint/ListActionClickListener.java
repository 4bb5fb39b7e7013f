/*
 * Dialog handler that ignores which button was pressed: any click passes the action name fixed at
 * construction to the actions list's startSurveyOrNextActivity.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class ListActionClickListener
    implements DialogInterface.OnClickListener
{

    ListActionClickListener(WorkOrderActionsList workorderactionslist, String s)
    {
        list = workorderactionslist;
        actionName = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        list.startSurveyOrNextActivity(actionName);
    }

    final String actionName;
    final WorkOrderActionsList list;
}
