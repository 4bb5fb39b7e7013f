/*
 * Cancels the dialog it was built with; cancel, unlike dismiss, also runs any cancel listener set
 * on that dialog.
 */
package com.draterio.mworkorder.ui.widget;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of a dialog: closes the dialog without applying anything.
 */
public final class CancelDialogListener implements View.OnClickListener {

    final Dialog dialog;

    public CancelDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.cancel();
    }
}
