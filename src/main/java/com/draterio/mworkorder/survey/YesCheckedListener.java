/*
 * Reacts when the Yes radio button becomes checked. It stores "YES" and refreshes the continue
 * button. Then it shows and focuses the remark field when one is needed, or otherwise may
 * auto-submit.
 */
package com.draterio.mworkorder.survey;

import android.view.View;
import android.widget.CompoundButton;

final class YesCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final YesNoQuestionView owner;

    YesCheckedListener(YesNoQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton b, boolean isChecked) {
        // Skipped for unchecking and while bindAnswer sets the checked state with
        // suppressListeners on.
        if( isChecked && !owner.suppressListeners ) {
            SurveyAnswer answer = owner.getAnswer();
            answer.value = "YES";
            owner.updateContinueVisibility();             
            owner.updateContinueEnabled();
            if( owner.updateCompletionState() ) {
                owner.remarkEdit.setVisibility(View.VISIBLE);
                owner.remarkEdit.requestFocus();
            } else {
                owner.remarkEdit.setVisibility(View.GONE);
                // Auto-submission needs an editable answer and the base view's permission to
                // auto-complete.
                if( !owner.answer.readOnly && owner.canAutoComplete() ) {
                    owner.submitAnswer();
                }
            }
        }
    }
}
