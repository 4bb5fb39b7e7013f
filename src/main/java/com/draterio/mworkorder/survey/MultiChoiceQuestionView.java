/*
 * Survey question view laid out vertically: question text, one check box per choice, then a
 * continue button. bindQuestion rebuilds the boxes, and bindAnswer checks those listed in the
 * answer. A click on continue writes the checked indexes into the answer and marks it completed,
 * which applyCompletedState reflects by hiding the button and disabling the boxes. initViews must
 * run before binding, because binding uses the views it creates.
 */
package com.draterio.mworkorder.survey;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draterio.mworkorder.R;

import java.util.ArrayList;

/**
 * Multiple-choice question: one check box per choice and a Continue button that stores the checked choices.
 */
public final class MultiChoiceQuestionView extends QuestionView implements View.OnClickListener {
	private TextView questionView;
	/**
	 * Boxes are kept in choice order, so a box's position here is the index stored in the answer.
	 */
	private ArrayList choiceBoxes = new ArrayList();
	private Button continueButton;

	public MultiChoiceQuestionView(SurveyHost activity) {
		super(activity);
	}

	@Override
	public void initViews() {
		super.initViews();
		setOrientation(VERTICAL);
		questionView = new TextView(getContext());
		addView(questionView);
		continueButton = new Button(getContext());
		continueButton.setOnClickListener(this);
		addView(continueButton);
	}

	@Override
	protected void bindQuestion(Question question) {
		super.bindQuestion(question);
		questionView.setText(question.text);
		continueButton.setText(question.continueLabel != null ? question.continueLabel : getContext().getString(R.string.Next));
		// Boxes from the previous question are removed first, so rebinding does not stack them.
		for (int i = 0; i < choiceBoxes.size(); i++) {
			removeView((View) choiceBoxes.get(i));
		}
		choiceBoxes.clear();
		if (question.choices != null) {
			for (int i = 0; i < question.choices.length; i++) {
				CheckBox choice = new CheckBox(getContext());
				choice.setText(question.choices[i]);
				// Inserting at getChildCount() - 1 keeps the continue button last; with only the
				// text and the button present, the first box goes to position 1.
				addView(choice, getChildCount() - 1);
				choiceBoxes.add(choice);
			}
		}
	}

	@Override
	protected void bindAnswer(SurveyAnswer answer) {
		super.bindAnswer(answer);
		for (int i = 0; i < choiceBoxes.size(); i++) {
			((CheckBox) choiceBoxes.get(i)).setChecked(false);
		}
		if (answer.selectedIndexes != null) {
			for (int i = 0; i < answer.selectedIndexes.length; i++) {
				int index = answer.selectedIndexes[i];
				// Indexes outside the current choices are skipped, so an answer recorded for a
				// different choice list cannot throw.
				if (index >= 0 && index < choiceBoxes.size()) {
					((CheckBox) choiceBoxes.get(index)).setChecked(true);
				}
			}
		}
	}

	@Override
	protected void applyCompletedState(boolean completed) {
		super.applyCompletedState(completed);
		continueButton.setVisibility(completed ? View.GONE : View.VISIBLE);
		for (int i = 0; i < choiceBoxes.size(); i++) {
			((CheckBox) choiceBoxes.get(i)).setEnabled(!completed);
		}
	}

	public void onClick(View v) {
		ArrayList selected = new ArrayList();
		for (int i = 0; i < choiceBoxes.size(); i++) {
			if (((CheckBox) choiceBoxes.get(i)).isChecked()) {
				selected.add(Integer.valueOf(i));
			}
		}
		// Indexes are collected in ascending order; checking the first and third boxes gives [0,
		// 2].
		getAnswer().setSelectedIndexes(selected);
		setIsCompleted(true);
	}
}
