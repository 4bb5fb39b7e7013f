/*
 * Treats the keyboard's Next action like the continue button: when that button is enabled, it
 * saves the text (empty becomes null) and completes the question.
 */
package com.draterio.mworkorder.survey;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorSubmitListener implements TextView.OnEditorActionListener {
	final OpenEndedQuestionView owner;

	EditorSubmitListener(OpenEndedQuestionView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			if (!owner.continueButton.isEnabled()) {
				// Returning false leaves the Next action unconsumed while continue is disabled.
				return false;
			}
			String value = owner.answerField.getText().toString();
			if ("".equals(value)) {
				value = null;
			}
			owner.getAnswer().value = value;
			owner.setIsCompleted(true);
		}
		return true;
	}
}
