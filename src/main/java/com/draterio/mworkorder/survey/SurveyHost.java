/*
 * Drives a survey one question at a time. onCreate builds a scrolling vertical column, asks the
 * subclass for an AnswerStore built from the intent's argument bundle, and shows the first
 * question. Each question view reports completion to onCompletionChanged, which stores the answer
 * and appends the next question, but only when that view is the last one in the column. When the
 * store has no current question, the result bundle goes back to the caller under SURVEY_RESULT and
 * the screen finishes with RESULT_OK. pendingQuestion ties a context menu or a started activity to
 * the question view that must receive the activity result.
 */
package com.draterio.mworkorder.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.MworkorderBaseActivity;

/**
 * Base screen of a survey: shows the questions its presenter hands out one after another and
 * returns the saved result to the caller.
 */
public abstract class SurveyHost extends MworkorderBaseActivity implements CompletionListener {
	/**
	 * EXTRA_ARGUMENTS and inputBundleKey hold the same key as BUNDLE_KEY, and resultBundleKey the
	 * same as SURVEY_RESULT, so any of these names reads or writes the same extra.
	 */
	public static final String BUNDLE_KEY = "IFS_SURVEY_ARGUMENTS";
	public static final String EXTRA_ARGUMENTS = BUNDLE_KEY;
	public static final String inputBundleKey = BUNDLE_KEY;
	public static final String SURVEY_RESULT = "IFS_SURVEY_RESULT";
	public static final String resultBundleKey = SURVEY_RESULT;

	private AnswerStore presenter;
	private LinearLayout questionLayout;
	private QuestionView pendingQuestion;
	private SurveySection currentSection;

	protected abstract AnswerStore createPresenter(Bundle arguments);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		questionLayout = new LinearLayout(this);
		questionLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(questionLayout);
		setContentView(scrollView);
		// the sync status marker that every screen getting sync events holds, hidden until debug mode shows it
		ImageView syncStatus = new ImageView(this);
		syncStatus.setId(R.id.syncStatus);
		syncStatus.setVisibility(View.GONE);
		addContentView(syncStatus, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Bundle arguments = getIntent().getBundleExtra(BUNDLE_KEY);
		// A missing argument bundle is replaced by an empty one, so createPresenter never receives
		// null.
		presenter = createPresenter(arguments != null ? arguments : new Bundle());
		showNextQuestion();
	}

	private void showNextQuestion() {
		Question question = presenter.currentQuestion();
		if (question == null) {
			// No current question ends the survey: presenter.restoreState receives this empty
			// bundle, and that bundle is then returned to the caller as the SURVEY_RESULT extra.
			Bundle result = new Bundle();
			presenter.restoreState(result);
			Intent data = new Intent();
			data.putExtra(SURVEY_RESULT, result);
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		QuestionView view = QuestionView.create(this, question, presenter.loadAnswer(question.questionId));
		// When create gives no view, nothing is added and showNextQuestion runs again, asking the
		// store for its current question anew.
		if (view == null) {
			showNextQuestion();
			return;
		}
		view.setOnIsCompletedChangedListener(this);
		// a new survey of the list starts under a header with its name and description
		if (question.validationRule != null && !question.validationRule.equals(currentSection)) {
			currentSection = question.validationRule;
			SurveySectionView section = new SurveySectionView(this);
			section.setSection(currentSection);
			questionLayout.addView(section);
		}
		questionLayout.addView(view);
		registerForContextMenu(view);
		// An answer loaded from the store can make the view complete at once; treating it as a
		// completion stores it and moves on, so a run of answered questions chains through
		// recursion.
		if (view.isCompleted()) {
			onCompletionChanged(view, true);
		}
	}

	public void onCompletionChanged(QuestionView questionView, boolean isComplete) {
		if (isComplete) {
			presenter.storeAnswer(questionView.getQuestion().questionId, questionView.getAnswer());
			// Only completing the last view advances the survey; completing an earlier question
			// again just stores its new answer.
			if (questionView == questionLayout.getChildAt(questionLayout.getChildCount() - 1)) {
				showNextQuestion();
			}
		}
	}

	/** A question's own menu items (scan barcode); the scan result goes back to that question. */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v instanceof QuestionView) {
			// Remembers the view whose menu is open, so an activity started from one of its items
			// sends its result back to that view.
			pendingQuestion = (QuestionView) v;
			pendingQuestion.populateContextMenu(menu, v);
		}
	}

	/**
	 * Question views start activities through here rather than on their own, so that
	 * onActivityResult can route the result back to them.
	 */
	public void startActivityForQuestion(QuestionView question, Intent intent, int requestCode) {
		pendingQuestion = question;
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (pendingQuestion != null) {
			QuestionView question = pendingQuestion;
			// Cleared before delivery, so each result reaches one question and a later result with
			// no pending question is ignored.
			pendingQuestion = null;
			question.onActivityResult(requestCode, resultCode, data);
		}
	}
}
