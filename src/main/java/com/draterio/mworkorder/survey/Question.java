/*
 * Plain data for one survey question: its type, prompt, choices, and flags for skipping,
 * auto-completion and visibility.
 */
package com.draterio.mworkorder.survey;

public class Question {
	String questionId;
	int position;
	String type;
	String text;
	CharSequence[] choices;
	boolean required;
	String continueLabel;
	boolean skippable;
	SurveySection validationRule;
	boolean autoComplete = true;
	boolean hidden = false;
	String helpText;
}
