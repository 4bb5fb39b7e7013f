/*
 * Builds and shows the signature capture dialog for a signature question. The dialog holds a fresh
 * pad with an eraser icon, an OK button and a Cancel button. ConfirmSignatureListener takes over
 * OK so that it can validate the pad before closing.
 */
package com.draterio.mworkorder.survey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ui.widget.SignatureArea;

final class OpenSignatureDialogListener implements View.OnClickListener {
    final SignatureQuestionView owner;

    OpenSignatureDialogListener(SignatureQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder( owner.getContext() );
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View view = LayoutInflater.from ( owner.getContext() ).inflate( R.layout.survey_signature_area, null );
        final SignatureArea signatureArea = (SignatureArea) view.findViewById(R.id.signature_area);
        ImageView clearSignatureIcon = (ImageView) view.findViewById(R.id.clear_signature);
        clearSignatureIcon.setOnClickListener(new ClearSignatureListener(owner, signatureArea));
        // create the dialog
        builder.setView(view);

        // Registering a positive button makes the dialog create it; its click handling is replaced
        // after show.
        builder.setPositiveButton(R.string.OK, new DialogOkListener(this.owner));
        // A null listener makes Cancel simply dismiss the dialog, leaving the answer untouched.
        builder.setNeutralButton(R.string.Cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();

        // The button exists only once the dialog has been shown, so this lookup must follow
        // show(). Replacing its click listener also stops the automatic dismiss, leaving closing
        // to ConfirmSignatureListener.
        Button okButton =  dialog.getButton(Dialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new ConfirmSignatureListener(owner, signatureArea, dialog));
    }
}
