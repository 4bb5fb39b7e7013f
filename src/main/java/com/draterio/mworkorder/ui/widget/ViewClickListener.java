/*
 * Click handler that forwards each click, with the clicked view, to FileDialog.onViewClicked for
 * its dialog.
 */
package com.draterio.mworkorder.ui.widget;

import android.view.View;

final class ViewClickListener implements android.view.View.OnClickListener
{

    final FileDialog dialog;

    ViewClickListener(FileDialog filedialog)
    {
        dialog = filedialog;
    }

    public final void onClick(View view)
    {
        FileDialog.onViewClicked(dialog, view);
    }
}
