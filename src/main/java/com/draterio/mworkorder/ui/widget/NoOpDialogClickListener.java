/*
 * Dialog click handler whose onClick does nothing with the dialog or the button index, so a click
 * adds no effect of its own.
 */
package com.draterio.mworkorder.ui.widget;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements android.content.DialogInterface.OnClickListener
{

    final FileDialog dialog;

    NoOpDialogClickListener(FileDialog filedialog)
    {
        dialog = filedialog;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
