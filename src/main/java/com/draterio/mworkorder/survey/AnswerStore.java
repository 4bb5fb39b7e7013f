/*
 * Contract for storing, loading and clearing survey answers by question id, and for restoring that
 * state from a Bundle.
 */
package com.draterio.mworkorder.survey;

import android.os.Bundle;

public interface AnswerStore {
	boolean restoreState(Bundle savedState);
	void clearAnswer(String questionId);
	void storeAnswer(String questionId, SurveyAnswer answer);
	SurveyAnswer loadAnswer(String id);
	Question currentQuestion();
}
