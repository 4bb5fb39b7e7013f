/*
 * Re-checks the continue button after every remark edit, because when a remark is required the
 * button is enabled only for non-empty remark text.
 */
package com.draterio.mworkorder.survey;

import android.text.Editable;
import android.text.TextWatcher;

final class RemarkTextWatcher implements TextWatcher {
    final YesNoQuestionView owner;

    RemarkTextWatcher(YesNoQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after the text has changed, so updateContinueEnabled reads the new length.
        owner.updateContinueEnabled();
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // nothing
    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // nothing
    }
}
