/*
 * Shows the soft keyboard for the answer field whenever that field gains focus while the question
 * is still unanswered.
 */
package com.draterio.mworkorder.survey;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardFocusListener implements View.OnFocusChangeListener {
	final OpenEndedQuestionView owner;
	
	KeyboardFocusListener(OpenEndedQuestionView owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && !owner.isCompleted()) {
			InputMethodManager mgr = (InputMethodManager) owner.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 asks for a plain show, neither forced nor implicit.
			mgr.showSoftInput(owner.answerField, 0);
		}
	}
}
