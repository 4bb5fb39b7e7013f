/*
 * Handles the OK button of the signature dialog. When the pad has been drawn on, it previews the
 * drawing in the question's image. It then stores the drawing as a Base64 JPEG string in both
 * owner.pendingSignature and the current answer's value. Next it either completes the question or
 * refreshes the next button, and closes the dialog. An untouched pad only shows a toast, and the
 * dialog stays open.
 */
package com.draterio.mworkorder.survey;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ui.widget.SignatureArea;

import java.io.ByteArrayOutputStream;

final class ConfirmSignatureListener implements View.OnClickListener {
    final SignatureQuestionView owner;
    final SignatureArea signatureArea;
    final AlertDialog dialog;

    ConfirmSignatureListener(SignatureQuestionView _owner, SignatureArea _signatureArea, AlertDialog _dialog) {
        this.owner = _owner;
        this.signatureArea = _signatureArea;
        this.dialog = _dialog;
    }

    @Override
    public final void onClick(View v) {
        Question question = owner.getQuestion();
        // With no bound question there is nothing to answer, so the click is ignored and the
        // dialog stays open.
        if( question == null ) return;

        if( !signatureArea.isUnmodified() ) {
            owner.answerImage.setImageBitmap(signatureArea.getBitmap());
            owner.pendingSignature = toBase64(signatureArea.getBitmap());
            SurveyAnswer answer = owner.getAnswer();
            answer.value = owner.pendingSignature;

            // Auto-completion saves and completes at once; otherwise only the next button's
            // visibility is recomputed from the new answer value.
            if( owner.canAutoComplete() ) {
                owner.saveAnswerAndComplete();
            } else {
                owner.updateCompletionState();
            }
            dialog.dismiss();
        } else {
            // The dialog is not dismissed on this path, so the user can sign and press OK again.
            Toast toast = Toast.makeText(owner.getContext(), owner.getContext().getString(R.string.PleaseAddSignature), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Returns null for a null bitmap; otherwise the compressed bytes are encoded as a single line
     * of Base64.
     */
    private String toBase64(Bitmap signature) {
        String signatureString = null;
        if (signature != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so transparent
            // areas of the bitmap do not survive.
            signature.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            signatureString = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }

        return signatureString;
    }
}
