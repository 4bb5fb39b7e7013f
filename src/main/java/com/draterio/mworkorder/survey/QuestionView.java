/*
 * Base view for one survey question. The constructor styles the card and calls initViews, and
 * create picks a subclass from the type string and loads the question and answer. Loading a
 * question or replacing the answer calls the bind hooks, then syncs the completed flag from the
 * answer. A change to that flag swaps the background, toggles focusability and calls
 * applyCompletedState, which subclasses extend and which informs the completion listener. A
 * completed view intercepts all touches.
 */
package com.draterio.mworkorder.survey;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.draterio.mworkorder.R;

public class QuestionView extends LinearLayout {
	private boolean completed = false;
	private Question question;
	SurveyAnswer answer = new SurveyAnswer();

	protected final SurveyHost activity;
	private CompletionListener completionListener;
	private BackPressedListener backPressedListener;

	public QuestionView(SurveyHost activity) {
		super(activity);
		this.activity = activity;
		LayoutParams layoutParams = new LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 10);
		setLayoutParams(layoutParams);
		setFocusableInTouchMode(true);
		setFocusable(true);

		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.survey_question_background);
		setPadding(10, 10, 10, 10);

		// This runs inside the super constructor, before subclass field initializers, so a
		// subclass field assigned in initViews must have no initializer or it would be
		// overwritten.
		initViews();
	}

	// Creates the view for the question's type, or null for an unknown type
	public static QuestionView create(SurveyHost activity, Question question,
			SurveyAnswer answer) {
		String type = question.type;
		QuestionView view;
		// A null type string throws a NullPointerException here.
		if (type.equals("OPEN_ENDED")) {
			view = new OpenEndedQuestionView(activity);
		} else if (type.equals("STATEMENT")) {
			view = new StatementQuestionView(activity);
		} else if (type.equals("YES_NO")) {
			view = new YesNoQuestionView(activity);
		} else if (type.equals("MULTI_CHOICE")) {
			view = new MultiChoiceQuestionView(activity);
		} else if (type.equals("RADIO")) {
			view = new RadioQuestionView(activity);
		} else if (type.equals("NUMERICAL")) {
			view = new NumericQuestionView(activity);
		} else if (type.equals("SIGNATURE")) {
			view = new SignatureQuestionView(activity);
		} else if (type.equals("PICTURE")) {
			view = new PictureQuestionView(activity);
		} else {
			view = null;
		}
		if (view != null) {
			view.loadQuestion(question, answer);
		}
		return view;
	}

	private void loadQuestion(Question question, SurveyAnswer answer) {
		// Loading the same question object again does nothing; a new question always resets the
		// answer, to a fresh empty one when none is given.
		if (question != this.question) {
			this.question = question;
			bindQuestion(this.question);
			this.answer = answer != null ? answer : new SurveyAnswer();
			bindAnswer(this.answer);
			updateCompletionState();
		}
	}

	private void updateCompletionState() {
		// Comparing against the cached flag means subclasses and the listener hear only real
		// changes; for example, calling setIsCompleted(true) twice fires once.
		if (completed != answer.completed) {
			completed = answer.completed;
			setBackgroundResource(completed ? R.drawable.survey_question_background_complete
					: R.drawable.survey_question_background);
			setFocusableInTouchMode(!completed);
			setFocusable(!completed);

			applyCompletedState(completed);
		}
	}

	protected void initViews() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	void populateContextMenu(ContextMenu menu, View source) {
	}

	protected void bindQuestion(Question question) {
	}

	protected void bindAnswer(SurveyAnswer answer) {
	}

	/**
	 * Subclasses call super first, so the listener hears the change before their own updates.
	 */
	protected void applyCompletedState(boolean complete) {
		if (completionListener != null) {
			completionListener.onCompletionChanged(this, complete);
		}
	}

	public final boolean isCompleted() {
		return answer.completed;
	}

	protected final boolean canAutoComplete() {
		// Returns true while no question is loaded.
		return question != null ? question.autoComplete : true;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// A released BACK key goes to the back-pressed listener first
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP
				&& backPressedListener != null && backPressedListener.handleBackPressed()) {
			return true;
		}

		return super.dispatchKeyEventPreIme(event);
	}

	public SurveyAnswer getAnswer() {
		return answer;
	}

	public Question getQuestion() {
		return question;
	}

	public SurveyHost getSurveyActivity() {
		return activity;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A completed view takes every touch, so its children cannot be changed.
		return completed ? true : super.onInterceptTouchEvent(event);
	}

	public void setAnswer(SurveyAnswer answer) {
		// A null answer becomes a fresh empty one, so later code can read its fields without null
		// checks.
		if (answer == null) {
			answer = new SurveyAnswer();
		}
		if (answer != this.answer) {
			this.answer = answer;
			bindAnswer(this.answer);
			updateCompletionState();
		}
	}

	protected void setContentView(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout is attached as children of this view.
		inflater.inflate(layoutId, this, true);
	}

	public void setIsCompleted(boolean completed) {
		answer.completed = completed;
		updateCompletionState();
	}

	public void setOnBackPressedListener(BackPressedListener listener) {
		backPressedListener = listener;
	}

	public void setOnIsCompletedChangedListener(
			CompletionListener isCompletedChangedListener) {
		this.completionListener = isCompletedChangedListener;
	}

	public void setQuestion(Question question) {
		// Passing null gives the question a new empty answer, unless that same question is already
		// loaded.
		loadQuestion(question, null);
	}
}
