/*
 * Shows a statement with a continue button that marks it completed. Empty statement text hides the
 * label. Required statements are shown in bold. When a textless statement is completed, the whole
 * view collapses.
 */
package com.draterio.mworkorder.survey;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.StringUtils;

public final class StatementQuestionView extends QuestionView {
    private TextView statementText;
    private Button continueButton;

    public StatementQuestionView(SurveyHost host) {
        super(host);
    }

    @Override
    public final void initViews() {
        super.initViews();

        setContentView(R.layout.survey_statement);
        statementText = (TextView) findViewById(R.id.survey_statement_text);
        continueButton = (Button) findViewById(R.id.survey_statement_continue);
        continueButton.setOnClickListener(new ContinueStatementListener(this));
    }

    @Override
    protected final void bindQuestion(Question question) {
        super.bindQuestion(question);
        String continueText = question.continueLabel;
        if( continueText == null ) {
            continueText = getContext().getString(R.string.Continue);
        }
        // Null or empty text counts as absent, which hides the label and tightens the button's top
        // margin.
        boolean visibility = !StringUtils.isNullOrEmpty(question.text);
        continueButton.setText(continueText);
        statementText.setText(question.text);
        // Passing a null typeface keeps the current font family and only switches the style.
        statementText.setTypeface(null, question.required ? Typeface.BOLD : Typeface.NORMAL);
        statementText.setVisibility( visibility ? View.VISIBLE : View.GONE );
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) continueButton.getLayoutParams();
        // Margins are raw pixel values: 9 above the button when text is shown, 3 when not, and 3
        // below in both cases.
        params.setMargins(0, visibility ? 9 : 3, 0, 3);
    }

    @Override
    protected final void applyCompletedState(boolean isCompleted) {
        super.applyCompletedState(isCompleted);
        continueButton.setVisibility( isCompleted ? View.GONE : View.VISIBLE );
        // Reads the label's current text, so it depends on bindQuestion having run first.
        boolean labelPresent = statementText.getText() != null && statementText.getText().length() > 0; 
        // Example: empty text with isCompleted true gives GONE; either non-empty text or an open
        // statement keeps the view VISIBLE.
        setVisibility(labelPresent || !isCompleted ? View.VISIBLE : View.GONE);
    }
}
