/*
 * Presents a question with Yes, No and, when skippable, Skip radio buttons, an optional remark
 * field and a continue button. The question's helpText decides which answers need a remark:
 * "ONYES", "ONNO" or "ONBOTH", compared case-insensitively. Each radio button has both a click
 * listener and a checked listener. The checked listeners are silenced through suppressListeners
 * while bindAnswer restores a saved answer. All paths end in submitAnswer, which stores the remark
 * only when one applies and marks the question completed.
 */
package com.draterio.mworkorder.survey;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.StringUtils;

public final class YesNoQuestionView extends QuestionView {
    private TextView questionText;
    private RadioButton yesButton;
    private RadioButton noButton;
    private RadioButton skipButton;

    /**
     * Package-visible so the listener classes can show, hide and focus these views directly.
     */
    EditText remarkEdit;
    Button continueButton;

    // used to suppress listeners when we change the checked state programmatically 
    boolean suppressListeners = false;

    public YesNoQuestionView(SurveyHost host) {
        super(host);
    }

    @Override
    public final void initViews() {
        super.initViews();

        setContentView(R.layout.survey_yes_no_question);
        questionText = (TextView) findViewById(R.id.survey_ynq_question);
        remarkEdit = (EditText) findViewById(R.id.survey_ynq_remark);
        remarkEdit.setVisibility(View.GONE);
        remarkEdit.setOnFocusChangeListener(new ShowKeyboardOnFocusListener(this));
        remarkEdit.addTextChangedListener(new RemarkTextWatcher(this));
        remarkEdit.setOnEditorActionListener(new RemarkEditorActionListener(this));

        continueButton = (Button) findViewById(R.id.survey_ynq_continue);
        continueButton.setVisibility(View.GONE);
        continueButton.setOnClickListener(new SubmitClickListener(this));

        yesButton = (RadioButton) findViewById(R.id.survey_ynq_yes);
        yesButton.setOnClickListener(new YesClickListener(this));
        yesButton.setOnCheckedChangeListener(new YesCheckedListener(this));
        noButton = (RadioButton) findViewById(R.id.survey_ynq_no);
        noButton.setOnClickListener(new NoClickListener(this));
        noButton.setOnCheckedChangeListener(new NoCheckedListener(this));
        skipButton = (RadioButton) findViewById(R.id.survey_ynq_skip);
        skipButton.setOnClickListener(new SkipClickListener(this));
        skipButton.setOnCheckedChangeListener(new SkipCheckedListener(this));
        setOnFocusChangeListener(new RequestRemarkFocusListener(this));
        updateContinueEnabled();
    }

    @Override
    protected final void bindQuestion(Question question) {
        super.bindQuestion(question);

        String continueText = question.continueLabel;
        if( continueText == null ) {
            continueText = getContext().getString(R.string.Next);
        }
        continueButton.setText(continueText);
        questionText.setText(question.text);
        skipButton.setVisibility(question.skippable ? View.VISIBLE : View.GONE);
        updateContinueVisibility();
        updateContinueEnabled();
    }

    @Override
    protected final void bindAnswer(SurveyAnswer answer) {
        super.bindAnswer(answer);
        // Setting checked states here would otherwise fire the checked listeners, which overwrite
        // the answer value and may auto-submit.
        suppressListeners = true;
        String value = answer.value;
        if( value != null ) {
            // Stored values match case-insensitively; any value other than YES, NO or SKIP leaves
            // every button unchecked.
            if( value.equalsIgnoreCase("YES") ) {
                yesButton.setChecked(true);
            } else if( value.equalsIgnoreCase("NO") ) {
                noButton.setChecked(true);
            } else if( value.equalsIgnoreCase("SKIP") ) {
                skipButton.setChecked(true);
            }
        }
        // Cleared before the remark and button updates so that later user taps are handled again.
        suppressListeners = false;
        remarkEdit.setText(answer.remark);
        // The remark field is visible only when the restored answer calls for a remark.
        if( updateCompletionState() ) {
            remarkEdit.setVisibility(View.VISIBLE);
        } else {
            remarkEdit.setVisibility(View.GONE);
        }
        updateContinueVisibility();
        updateContinueEnabled();
    }

    /**
     * Leaves the button unchanged when no question is bound, and hides it for read-only answers.
     * Otherwise the button is visible when a remark is needed or the answer value is non-empty.
     */
    final void updateContinueVisibility() {
        Question q = getQuestion();
        int v = View.GONE;
        if(  q != null ) {
            // Reads readOnly from the inherited answer field rather than from getAnswer().
            if( !this.answer.readOnly ) {
                if( updateCompletionState() ) {
                    v = View.VISIBLE;
                } else {
                    SurveyAnswer ans = getAnswer();
                    if( ans != null && !StringUtils.isNullOrEmpty(ans.value) ) {
                        v = View.VISIBLE;
                    }
                }
            }
            continueButton.setVisibility(v);
        }
    }

    /**
     * Example: with helpText "ONNO", answer "NO" and an empty remark, the button is disabled; with
     * a remark it is enabled. Without a remark rule, any non-empty answer value enables it.
     */
    final void updateContinueEnabled() {
        boolean enabled = true;
        // No remark is needed here, so only the presence of an answer value matters.
        if (!updateCompletionState()) {
            SurveyAnswer ans = getAnswer();
            if (ans == null || StringUtils.isNullOrEmpty(ans.value)) {
                enabled = false;
            }
        } else {
            // When a remark is required, an empty remark keeps the button disabled.
            if( remarkEdit.getText().length() <= 0 ) {
                enabled = false;
            }
        }
        continueButton.setEnabled(enabled);
    }

    /**
     * Returns whether the current answer needs a remark; it changes no state. Example: helpText
     * "onyes" with answer "NO" returns false, while "ONBOTH" with "no" returns true. A null
     * helpText or value, or no question, gives false.
     */
    final boolean updateCompletionState() {
        boolean result = false;
        Question question = getQuestion();
        if( question != null ) {
            String helpText = question.helpText;
            String answerText = getAnswer().value;
            // Both strings must be present before any rule is compared.
            if( helpText != null && answerText != null ) {
                if( helpText.equalsIgnoreCase("ONBOTH") &&
                        (answerText.equalsIgnoreCase("YES") || answerText.equalsIgnoreCase("NO")) ) {
                    result = true;
                } else if( helpText.equalsIgnoreCase("ONYES") && answerText.equalsIgnoreCase("YES") ) {
                    result = true;
                } else if( helpText.equalsIgnoreCase("ONNO") && answerText.equalsIgnoreCase("NO") ) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Call only with a bound question, since getAnswer() is written to directly.
     */
    final void submitAnswer() {
        String comment = null;
        // A remark typed earlier is dropped (set to null) when the final answer no longer needs
        // one.
        if( updateCompletionState() ) {
            comment = remarkEdit.getText().toString();
        }
        getAnswer().remark = comment;
        setIsCompleted(true);
    }

    /**
     * Refreshes the continue button first, then locks or unlocks the inputs to match the completed
     * state.
     */
    @Override
    protected final void applyCompletedState(boolean isCompleted) {
        super.applyCompletedState(isCompleted);
        updateContinueVisibility();
        updateContinueEnabled();

        // Disabling focus on the remark as well keeps the focus listeners from reopening the
        // keyboard on a completed question.
        yesButton.setEnabled(!isCompleted);
        noButton.setEnabled(!isCompleted);
        skipButton.setEnabled(!isCompleted);
        remarkEdit.setEnabled(!isCompleted);
        remarkEdit.setFocusable(!isCompleted);
        remarkEdit.setFocusableInTouchMode(!isCompleted);
    }
}
