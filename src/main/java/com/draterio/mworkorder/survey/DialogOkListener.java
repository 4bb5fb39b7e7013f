package com.draterio.mworkorder.survey;

import android.content.DialogInterface;

/**
 * Placeholder positive-button listener; the real handling is attached after the dialog is shown.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
    final SignatureQuestionView owner;

    DialogOkListener(SignatureQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // no-op; the positive button's click is handled by ConfirmSignatureListener
    }
}
