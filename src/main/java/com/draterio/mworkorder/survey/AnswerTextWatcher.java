/*
 * After every edit of the answer text, re-evaluates whether the open-ended question's continue
 * button is enabled; the two pre-change callbacks do nothing.
 */
package com.draterio.mworkorder.survey;

import android.text.Editable;
import android.text.TextWatcher;

final class AnswerTextWatcher implements TextWatcher {
	final OpenEndedQuestionView owner;

	AnswerTextWatcher(OpenEndedQuestionView owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.updateContinueButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
