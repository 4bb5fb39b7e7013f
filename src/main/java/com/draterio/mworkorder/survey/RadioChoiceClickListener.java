/*
 * On a click, stores the choice's tag as the only selected index, refreshes the continue button,
 * and completes an unanswered question when auto-completion is allowed. The skip choice stores -1.
 */
package com.draterio.mworkorder.survey;

import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;

final class RadioChoiceClickListener implements View.OnClickListener {
	final RadioQuestionView owner;
	final RadioButton button;

	RadioChoiceClickListener(RadioQuestionView owner, RadioButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		ArrayList<Integer> choices = new ArrayList<Integer>();
		choices.add((Integer) button.getTag());
		owner.getAnswer().setSelectedIndexes(choices);
		owner.refreshContinueButton();
		if (!owner.answer.completed && owner.canAutoComplete()) {
			owner.setIsCompleted(true);
		}
	}
}
