/*
 * Lets the keyboard's Next action on the remark field submit the yes/no answer.
 */
package com.draterio.mworkorder.survey;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class RemarkEditorActionListener implements TextView.OnEditorActionListener {
    final YesNoQuestionView owner;

    RemarkEditorActionListener(YesNoQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // the Next action submits the answer when the continue button is enabled
        if( actionId == EditorInfo.IME_ACTION_NEXT ) {
            if( owner.continueButton.isEnabled() ) {
                owner.submitAnswer();
            } else {
                // False hands the Next action back to the system while the continue button is
                // disabled, for example when a required remark is still empty.
                return false;
            }
        }
        // Any action other than Next is reported as handled.
        return true;
    }
}
