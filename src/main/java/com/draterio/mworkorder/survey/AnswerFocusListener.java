/*
 * When the whole question view gains focus while its answer is unfinished, hands focus down to the
 * answer text field.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class AnswerFocusListener implements View.OnFocusChangeListener {
	final OpenEndedQuestionView owner;

	AnswerFocusListener(OpenEndedQuestionView owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && !owner.isCompleted()) {
			owner.answerField.requestFocus();
		}
	}
}
