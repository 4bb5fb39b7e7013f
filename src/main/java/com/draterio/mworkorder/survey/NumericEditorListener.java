/*
 * Handles the keyboard's Next action on a numeric question's answer field: when the continue
 * button is enabled it stores the typed text as the answer (null when empty) and marks the
 * question completed.
 */
package com.draterio.mworkorder.survey;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class NumericEditorListener implements TextView.OnEditorActionListener
{
	final NumericQuestionView owner;
	
	NumericEditorListener(NumericQuestionView owner)
	{
		this.owner = owner;
	}

	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_NEXT)
		{
			boolean selected = owner.continueButton.isEnabled();
			if (selected)
			{
				String answerText = owner.answerField.getText().toString();
				if (answerText.length() == 0) answerText = null;
				owner.getAnswer().value = answerText;
				owner.setIsCompleted(true);
			}
			else
			{
				// Returning false leaves the Next action unconsumed, so the platform's default
				// handling runs while the answer is not yet acceptable; any other action is
				// consumed.
				return false;
			}
		}
		
		return true;
	}

}
