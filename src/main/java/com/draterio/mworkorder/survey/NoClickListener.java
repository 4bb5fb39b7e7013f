/*
 * Handles a tap on the No radio button. It does the same work as NoCheckedListener but without the
 * suppressListeners guard: set "NO", refresh the continue button, then show the remark field or
 * possibly auto-submit.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class NoClickListener implements View.OnClickListener {
    final YesNoQuestionView owner;

    NoClickListener(YesNoQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void onClick(View v) {
        SurveyAnswer answer = owner.getAnswer();
        answer.value = "NO";
        owner.updateContinueVisibility();
        owner.updateContinueEnabled();
        // With helpText "ONYES" this is false for "NO", so the remark is hidden and its text is
        // not kept by submitAnswer.
        if( owner.updateCompletionState() ) {
            owner.remarkEdit.setVisibility(View.VISIBLE);
            owner.remarkEdit.requestFocus();
        } else {
            owner.remarkEdit.setVisibility(View.GONE);
            if( !owner.answer.readOnly && owner.canAutoComplete() ) {
                owner.submitAnswer();
            }
        }
    }
}
