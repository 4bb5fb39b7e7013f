/*
 * Handles a tap on the Yes radio button. It stores "YES" with no suppressListeners check,
 * refreshes the continue button, then shows the remark field or possibly auto-submits.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class YesClickListener implements View.OnClickListener {
    final YesNoQuestionView owner;

    YesClickListener(YesNoQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void onClick(View v) {
        SurveyAnswer answer = owner.getAnswer();
        answer.value = "YES";
        owner.updateContinueVisibility();
        owner.updateContinueEnabled();
        // With helpText "ONYES" or "ONBOTH" this is true, so the remark is required before
        // continuing.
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
