/*
 * Click handler that passes the click to FileDialog.onClearClicked, then empties the dialog's file
 * name input and puts focus back on it.
 */
package com.draterio.mworkorder.ui.widget;

import android.view.View;

final class ClearClickListener implements android.view.View.OnClickListener
{

    final FileDialog dialog;

    ClearClickListener(FileDialog filedialog)
    {
        dialog = filedialog;
    }

    public final void onClick(View view)
    {
        FileDialog.onClearClicked(dialog, view);
        dialog.fileNameInput.setText("");
        dialog.fileNameInput.requestFocus();
    }
}
