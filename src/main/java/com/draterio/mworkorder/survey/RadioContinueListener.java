/*
 * Completes the radio question when its continue button is pressed, whatever is selected.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class RadioContinueListener implements View.OnClickListener {
	final RadioQuestionView owner;

	RadioContinueListener(RadioQuestionView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.setIsCompleted(true);
	}
}
