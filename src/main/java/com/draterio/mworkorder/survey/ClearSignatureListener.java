/*
 * Wires the eraser icon in the signature dialog to the drawing pad it was created with, so one tap
 * wipes that pad.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

import com.draterio.mworkorder.ui.widget.SignatureArea;

final class ClearSignatureListener implements View.OnClickListener {
    final SignatureQuestionView owner;
    final SignatureArea signatureArea;

    ClearSignatureListener(SignatureQuestionView _owner, SignatureArea signatureArea) {
        this.owner = _owner;
        this.signatureArea = signatureArea;
    }

    @Override
    public final void onClick(View v) {
        // Calls clear and then clearModified on the same pad; ConfirmSignatureListener later reads
        // isUnmodified on this pad to decide whether to accept it.
        signatureArea.clear();
        signatureArea.clearModified();
    }
}
