/*
 * When the watched view gains focus and the owning NumericQuestionView is not completed, moves
 * focus on to that view's answer field.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class OwnerFocusListener implements View.OnFocusChangeListener {
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (!owner.isCompleted()) {
				owner.answerField.requestFocus();
			}
		}
	}

	OwnerFocusListener(NumericQuestionView that) {
		owner = that;
	} 
	
	final NumericQuestionView owner;
}
