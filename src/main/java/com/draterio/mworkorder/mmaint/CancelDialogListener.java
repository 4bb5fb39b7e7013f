package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** An implementation of {@link DialogInterface.OnClickListener OnClickListener} that cancels the given dialog. */
final class CancelDialogListener implements DialogInterface.OnClickListener {

    /**
     * Stored but not used by this listener.
     */
    final NumericAttributeDetail detail;
    final AlertDialog dialog;

    /**
     * Constructs a new instance of this class.
     * 
     * @param detail the detail screen that owns the dialog
     * @param dialog the dialog to cancel
     */
    CancelDialogListener(NumericAttributeDetail detail, AlertDialog dialog) {
        this.detail = detail;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface ignored, int ignored1) {
        // Hide the dialog
        dialog.cancel();
    }
}
