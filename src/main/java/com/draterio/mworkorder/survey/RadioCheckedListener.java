/*
 * Records a radio choice when a button becomes checked outside of binding, refreshes continue, and
 * auto-completes an unanswered question if allowed. Because check events raised while restoring a
 * stored answer are ignored, restoring never completes the question.
 */
package com.draterio.mworkorder.survey;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;

final class RadioCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final RadioQuestionView owner;
	final RadioButton button;
	
	RadioCheckedListener(RadioQuestionView owner, RadioButton button) {
		this.owner = owner;
		this.button = button;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && !owner.binding) {
			ArrayList<Integer> choices = new ArrayList<Integer>();
			choices.add((Integer)button.getTag());
			owner.getAnswer().setSelectedIndexes(choices);
			owner.refreshContinueButton();
			if (!owner.answer.completed && owner.canAutoComplete()) {
				owner.setIsCompleted(true);
			}
		}
	}
}
