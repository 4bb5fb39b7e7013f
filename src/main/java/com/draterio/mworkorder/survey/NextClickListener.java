/*
 * Saves any pending signature into the answer and completes the signature question when the next
 * button is pressed.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
    final SignatureQuestionView owner;

    NextClickListener(SignatureQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void onClick(View v) {
        owner.saveAnswerAndComplete();
    }
}
