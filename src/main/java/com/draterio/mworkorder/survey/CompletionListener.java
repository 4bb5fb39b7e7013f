/*
 * A question view notifies this each time its completed state actually flips.
 */
package com.draterio.mworkorder.survey;

public interface CompletionListener {
	void onCompletionChanged(QuestionView questionView, boolean isComplete);
}
