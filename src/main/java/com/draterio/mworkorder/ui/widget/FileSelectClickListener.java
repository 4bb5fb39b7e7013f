/*
 * Returns the dialog's selected file as the RESULT_PATH extra with result -1 (Activity.RESULT_OK),
 * then finishes; nothing happens while no file is selected.
 */
package com.draterio.mworkorder.ui.widget;

import android.view.View;

import com.dorravo.architecture.utilities.FolderHelper;

final class FileSelectClickListener implements android.view.View.OnClickListener
{

    final FileDialog dialog;

    FileSelectClickListener(FileDialog filedialog)
    {
        dialog = filedialog;
    }

    public final void onClick(View view)
    {
        if(dialog.selectedFile != null)
        {
            dialog.getIntent().putExtra("RESULT_PATH", dialog.selectedFile.getPath());
            dialog.setResult(-1, dialog.getIntent());
            // The folder remembered as the last directory is the path up to the final "/", so
            // "/sdcard/docs/a.pdf" records "/sdcard/docs".
            String s = dialog.selectedFile.getPath().substring(0, dialog.selectedFile.getPath().lastIndexOf("/"));
            FolderHelper.setLastDirectory(dialog.getBaseContext(), s);
            dialog.finish();
        }
    }
}
