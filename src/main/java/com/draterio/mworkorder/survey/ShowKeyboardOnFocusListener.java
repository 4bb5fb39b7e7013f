/*
 * Opens the soft keyboard for the remark field whenever that field gains focus while the question
 * is still open, so the user can type at once.
 */
package com.draterio.mworkorder.survey;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardOnFocusListener implements View.OnFocusChangeListener {
    final YesNoQuestionView owner;

    ShowKeyboardOnFocusListener(YesNoQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if( hasFocus && !owner.isCompleted() ) {
            InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The flags argument 0 requests the keyboard with no extra options.
            imm.showSoftInput(owner.remarkEdit, 0);
        }
    }
}
