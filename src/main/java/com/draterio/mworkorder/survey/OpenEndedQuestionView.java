/*
 * A free-text question view. initViews inflates the layout and wires the answer field and continue
 * button to small listener classes; bindQuestion fills the prompt and button label; bindAnswer
 * loads the stored text. A scan result arriving in onActivityResult is written into the field, and
 * populateContextMenu adds the menu entry for scanning. Once completed, the field is locked and
 * continue is hidden.
 */
package com.draterio.mworkorder.survey;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.AppState;
import com.google.zxing.integration.android.IntentResult;

public final class OpenEndedQuestionView extends QuestionView {

	final int scanMenuId = 3847;

	private TextView questionView;
	EditText answerField;
	Button continueButton;

	public OpenEndedQuestionView(SurveyHost activity) {
		super(activity);
	}

	/**
	 * Continue is enabled when the question is skippable or the field holds at least one
	 * character; for example, a non-skippable question with empty text stays disabled. Nothing
	 * happens before a question is bound.
	 */
	void updateContinueButton() {
		Question question = getQuestion();
		if (question != null) {
			boolean enabled = question.skippable;
			String value = answerField.getText().toString();
			if (value.length() > 0) {
				enabled = true;
			}
			continueButton.setEnabled(enabled);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		setContentView(R.layout.survey_open_ended_question);

		questionView = (TextView) findViewById(R.id.survey_oeq_question);
		answerField = (EditText) findViewById(R.id.survey_oeq_answer);
		answerField.setOnFocusChangeListener(new KeyboardFocusListener(this));
		answerField.addTextChangedListener(new AnswerTextWatcher(this));
		answerField.setOnEditorActionListener(new EditorSubmitListener(this));

		continueButton = (Button) findViewById(R.id.survey_oeq_continue);
		continueButton.setOnClickListener(new ContinueClickListener(this));

		setOnFocusChangeListener(new AnswerFocusListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The result is parsed with zxing's IntentIntegrator; a null result leaves the field
			// unchanged.
			case 49374:
				IntentResult scan = com.google.zxing.integration.android.IntentIntegrator
						.parseActivityResult(requestCode, resultCode, intent);
				if (scan != null) {
					String value = scan.getContents();
					TextView answerView = (TextView) findViewById(R.id.survey_oeq_answer);
					answerView.setText(value);

					// Focusing the field also fires the keyboard listener while the question is
					// unanswered.
					answerView.requestFocus();
				}
				break;
			default:
				// Only OK results reach the base class; any other result code is dropped before
				// the switch.
				super.onActivityResult(requestCode, resultCode, intent);
				break;
			}
		}
	}

	@Override
	void populateContextMenu(ContextMenu menu, View source) {
		QuestionView sourceView = (QuestionView) source;
		MenuItem scanItem = menu.findItem(scanMenuId);
		// The scan entry is added once per menu, and only for an unanswered source view.
		if (scanItem == null && !sourceView.answer.completed) {
			menu.add(0, scanMenuId, 0, "Scan barcode");

			// Store the answer field's id in SettingsValues
			View target = findViewById(R.id.survey_oeq_answer);
			AppState.SettingsValues.put("METRIX_VIEW_DISPLAYING_CONTEXT_MENU",
					target.getId());
		}
	}

	@Override
	protected void bindQuestion(Question question) {
		super.bindQuestion(question);
		String continueText = question.continueLabel;
		if (continueText == null) {
			continueText = getContext().getString(R.string.Next);
		}
		continueButton.setText(continueText);
		questionView.setText(question.text);
		// This runs after the question is stored, because the enabled state reads its skippable
		// flag.
		updateContinueButton();
	}

	@Override
	protected void bindAnswer(SurveyAnswer answer) {
		super.bindAnswer(answer);
		answerField.setText(answer.value);
	}

	@Override
	protected void applyCompletedState(boolean completed) {
		super.applyCompletedState(completed);
		continueButton.setVisibility(completed ? View.GONE : View.VISIBLE);
		answerField.setEnabled(!completed);
		// Together these settings stop a completed answer from being edited or focused.
		answerField.setFocusable(!completed);
		answerField.setFocusableInTouchMode(!completed);
	}

	@Override
	public SurveyAnswer getAnswer() {
		SurveyAnswer surveyAnswer = super.getAnswer();
		// The value is refreshed from the field on every call, so it tracks the current text,
		// including an empty string.
		surveyAnswer.value = ((TextView) findViewById(R.id.survey_oeq_answer))
				.getText().toString();		
		return surveyAnswer;
	}
}
