/*
 * Submits the yes/no answer, with its remark when one applies, when the continue button is
 * pressed.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    final YesNoQuestionView owner;

    SubmitClickListener(YesNoQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void onClick(View v) {
        owner.submitAnswer();
    }
}
