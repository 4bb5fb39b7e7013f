/*
 * A single-choice question view. bindQuestion rebuilds one radio button per choice, each tagged
 * with its index and wired to click and check listeners, plus a Skip entry tagged -1 when the
 * question is skippable. bindAnswer checks the stored index while the binding flag is raised, so
 * the listeners ignore it. Continue shows only while unanswered with exactly one selection.
 * onMeasure switches the group between horizontal and vertical depending on whether the choices
 * fit.
 */
package com.draterio.mworkorder.survey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draterio.mworkorder.R;

public final class RadioQuestionView extends QuestionView {
	private TextView questionView;
	private RadioGroup choiceGroup;
	private Button continueButton;
	/**
	 * This flag is true only during bindAnswer, and RadioCheckedListener skips its updates while
	 * it is set.
	 */
	boolean binding;

	public RadioQuestionView(SurveyHost activity) {
		super(activity);
	}

	private void addChoice(int id, CharSequence value) {
		RadioButton choice = new RadioButton(getContext());
		choice.setTextAppearance(getContext(), R.style.RadioButton_Survey);
		choice.setText(value);
		// The listeners and bindAnswer read this tag back as the choice index.
		choice.setTag(id);
		choice.setOnClickListener(new RadioChoiceClickListener(this, choice));
		choice.setOnCheckedChangeListener(new RadioCheckedListener(this, choice));

		// Margin right 15dp
		RadioGroup.LayoutParams choiceLayout = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		// Converts 15dp to pixels; for example, density 2.0 gives 30px.
		int marginRightPx = (int) (15 * getContext().getResources()
				.getDisplayMetrics().density);
		choiceLayout.setMargins(0, 0, marginRightPx, 0);
		choice.setLayoutParams(choiceLayout);

		choiceGroup.addView(choice);
	}

	void refreshContinueButton() {
		Question question = getQuestion();
		if (question != null) {
			int visibility = View.GONE;
			if (!answer.completed) {
				SurveyAnswer answer = getAnswer();
				if (answer != null && answer.selectedIndexes != null
						&& answer.selectedIndexes.length == 1) {
					visibility = View.VISIBLE;
				}
			}
			continueButton.setVisibility(visibility);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		setContentView(R.layout.survey_radio_choice_question);

		questionView = (TextView) findViewById(R.id.survey_rcq_question);
		choiceGroup = (RadioGroup) findViewById(R.id.survey_rcq_radio_container);

		continueButton = (Button) findViewById(R.id.survey_rcq_continue);
		continueButton.setVisibility(View.GONE);
		continueButton.setOnClickListener(new RadioContinueListener(this));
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

		// Removes the buttons of a previous question before adding the new ones.
		choiceGroup.removeAllViews();
		Question myQuestion = getQuestion();
		if (myQuestion != null && myQuestion.choices != null) {
			CharSequence[] choices = myQuestion.choices;
			for (int i = 0; i < choices.length; i++) {
				addChoice(i, choices[i]);
			}
			if (myQuestion.skippable) {
				addChoice(-1, getContext().getString(R.string.Skip));
			}
		}
		refreshContinueButton();
	}

	@Override
	protected void bindAnswer(SurveyAnswer answer) {
		super.bindAnswer(answer);
		binding = true;
		int[] indexes = answer.selectedIndexes;
		// Only a single selected index restores a check; an index with no matching tag leaves
		// every button unchecked.
		if (indexes != null && indexes.length == 1) {
			int index = indexes[0];
			int count = choiceGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				RadioButton choice = (RadioButton) choiceGroup.getChildAt(i);
				int choiceId = (Integer) choice.getTag();
				if (choiceId == index) {
					choice.setChecked(true);
					break;
				}
			}
		}
		binding = false;
		refreshContinueButton();
	}

	@Override
	protected void applyCompletedState(boolean completed) {
		super.applyCompletedState(completed);
		refreshContinueButton();
		// Choices are disabled once completed and re-enabled if the question is reopened.
		int count = choiceGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			((RadioButton) choiceGroup.getChildAt(i)).setEnabled(!completed);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring first gives each choice a measured width to sum.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int groupWidth = 0;
		int count = choiceGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton choice = (RadioButton) choiceGroup.getChildAt(i);
			ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) choice
					.getLayoutParams();
			groupWidth += choice.getMeasuredWidth() + layout.leftMargin
					+ layout.rightMargin;
		}

		int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
		int margin = 30;
		ViewGroup.MarginLayoutParams buttonParam = (ViewGroup.MarginLayoutParams) continueButton
				.getLayoutParams();
		// measure(0, 0) uses unspecified specs, which yields the button's natural width.
		continueButton.measure(0, 0);
		int buttonWidth = continueButton.getMeasuredWidth()
				+ buttonParam.leftMargin + buttonParam.rightMargin;

		// The room left for choices after a fixed 30px reserve and the continue button; for
		// example, 720 wide with a 150 button gives 540.
		int availableHorizontal = totalWidth - margin - buttonWidth;

		int layoutParams = choiceGroup.getOrientation() == choiceGroup.HORIZONTAL ? 0
				: 1;

		// The values 0 and 1 match LinearLayout's HORIZONTAL and VERTICAL constants.
		int byHorizontal = 0;
		int byVertical = 1;

		// Choices stack vertically once their summed widths exceed that room; for example, 600
		// against 540 stacks them, while 500 stays in one row.
		int requestedLayout = groupWidth > availableHorizontal ? byVertical
				: byHorizontal;

		if (layoutParams != requestedLayout) {
			choiceGroup.setOrientation(requestedLayout);
		}
	}
}
