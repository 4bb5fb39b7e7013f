/*
 * Re-checks whether the numeric question's continue button is enabled after every edit to the
 * answer field, including programmatic setText calls; the other two callbacks do nothing.
 */
package com.draterio.mworkorder.survey;

import android.text.Editable;
import android.text.TextWatcher;

final class NumericTextWatcher implements TextWatcher
{
	final NumericQuestionView owner;
	
	NumericTextWatcher(NumericQuestionView owner)
	{
		this.owner = owner;
	}

	public final void afterTextChanged(Editable s)
	{
		owner.updateCompletionState();
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
		// not used
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// not used
	}
}
