/*
 * Confirms a typed file name: when the input is non-empty it stores currentPath + "/" + name as
 * the RESULT_PATH extra, sets result -1 (Activity.RESULT_OK) and finishes the dialog; empty input
 * does nothing.
 */
package com.draterio.mworkorder.ui.widget;

import android.view.View;

final class FileNameConfirmListener implements android.view.View.OnClickListener
{

    final FileDialog dialog;

    FileNameConfirmListener(FileDialog filedialog)
    {
        dialog = filedialog;
    }

    public final void onClick(View view)
    {
        if(dialog.fileNameInput.getText().length() > 0)
        {
            dialog.getIntent().putExtra("RESULT_PATH", dialog.currentPath + "/" + dialog.fileNameInput.getText());
            dialog.setResult(-1, dialog.getIntent());
            dialog.finish();
        }
    }
}
