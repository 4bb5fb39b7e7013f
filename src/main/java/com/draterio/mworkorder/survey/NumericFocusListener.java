/*
 * Opens the soft keyboard on the numeric answer field when that field gains focus and its question
 * is not yet completed; losing focus does nothing.
 */
package com.draterio.mworkorder.survey;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class NumericFocusListener implements View.OnFocusChangeListener
{
	final NumericQuestionView owner;
	
	NumericFocusListener(NumericQuestionView owner)
	{
		this.owner = owner;
	}

	public final void onFocusChange(View view, boolean hasFocus)
	{
		if (hasFocus && !owner.isCompleted())
		{
			InputMethodManager imm = (InputMethodManager)owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(owner.answerField, 0);
		}
		
	}
}
