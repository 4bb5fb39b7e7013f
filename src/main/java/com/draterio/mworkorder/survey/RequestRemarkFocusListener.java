/*
 * Moves focus from the question view to its remark field when the current answer calls for a
 * remark and the question is not yet completed.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class RequestRemarkFocusListener implements View.OnFocusChangeListener {
    final YesNoQuestionView owner;

    RequestRemarkFocusListener(YesNoQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if( hasFocus && owner.updateCompletionState() && !owner.isCompleted() ) {
            owner.remarkEdit.requestFocus();
        }
    }
}
