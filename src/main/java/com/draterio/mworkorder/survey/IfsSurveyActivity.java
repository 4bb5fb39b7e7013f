/*
 * Hosts a survey using the static AnswerStore if one is set, or else a new SurveyRunner built from
 * the saved state.
 */
package com.draterio.mworkorder.survey;

import android.os.Bundle;

public class IfsSurveyActivity extends SurveyHost {
	
	public static AnswerStore presenter;
	
	@Override
	protected final AnswerStore createPresenter(Bundle savedInstanceState) {
	
		if (presenter != null)
			return presenter;
		
		return new SurveyRunner(this, savedInstanceState);
	}
}
