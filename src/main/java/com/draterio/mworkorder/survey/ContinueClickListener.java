/*
 * On continue, copies the answer text into the answer, storing null in place of an empty string,
 * and marks the question completed.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class ContinueClickListener implements View.OnClickListener {
	final OpenEndedQuestionView owner;

	ContinueClickListener(OpenEndedQuestionView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String value = owner.answerField.getText().toString();
		if ("".equals(value)) {
			value = null;
		}
		owner.getAnswer().value = value;
		owner.setIsCompleted(true);
	}
}
