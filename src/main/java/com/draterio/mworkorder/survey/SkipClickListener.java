/*
 * Handles a tap on the Skip radio button. It stores "SKIP", refreshes the continue button, then
 * hides the remark field and may auto-submit.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {
    final YesNoQuestionView owner;

    SkipClickListener(YesNoQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void onClick(View v) {
        SurveyAnswer answer = owner.getAnswer();
        answer.value = "SKIP";
        owner.updateContinueVisibility();
        owner.updateContinueEnabled();
        if( owner.updateCompletionState() ) {
            owner.remarkEdit.setVisibility(View.VISIBLE);
            owner.remarkEdit.requestFocus();
        } else {
            owner.remarkEdit.setVisibility(View.GONE);
            // For an editable answer with auto-completion allowed, choosing Skip completes the
            // question at once.
            if( !owner.answer.readOnly && owner.canAutoComplete() ) {
                owner.submitAnswer();
            }
        }
    }
}
