/*
 * Presents a survey question answered by text typed or barcode-scanned into a single entry field,
 * with a continue button. bindQuestion sets the labels and bindAnswer fills the field. Each text
 * change runs updateCompletionState, which enables continue only when the field has text or the
 * question is skippable. field_onClick and the keyboard's Next action store the text, null when
 * empty, and call setIsCompleted. When completed, applyCompletedState hides the button and locks
 * the field. onActivityResult writes a barcode scan result into the field.
 */
package com.draterio.mworkorder.survey;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.dorravo.architecture.utilities.AppState;
import com.google.zxing.integration.android.IntentResult;

public final class NumericQuestionView extends QuestionView
{
	EditText answerField;
	Button continueButton;
	private TextView questionText; 
	/**
	 * Item id of the scan entry, which populateContextMenu looks up so the entry is added only
	 * once per menu.
	 */
	final int scanMenuId = 3847;
	
	public NumericQuestionView(SurveyHost context)
	{
		super(context);
	}
	
	final void updateCompletionState()
	{
		Question question = getQuestion();
		// Guards calls, such as from the text watcher, that arrive before any question is bound.
		if (question == null)
			return;

		// Example: a skippable question with an empty field still enables continue, while a
		// required one needs at least one character.
		boolean completed = question.skippable || answerField.getText().length() > 0;
		
		continueButton.setEnabled(completed);
	}
	
	@Override
	public final void initViews()
	{
		super.initViews();
		
		// The layout must be inflated before the findViewById lookups below, since every listener
		// is wired to views it provides.
		setContentView(R.layout.survey_numeric_question);
		
		questionText = (TextView)findViewById(R.id.survey_numq_question);
		answerField = (EditText)findViewById(R.id.survey_numq_answer);
		answerField.setOnFocusChangeListener(new NumericFocusListener(this));
		answerField.addTextChangedListener(new NumericTextWatcher(this));
		answerField.setOnEditorActionListener(new NumericEditorListener(this));
		
		continueButton = (Button)findViewById(R.id.survey_numq_continue);
		continueButton.setOnClickListener(new OwnerClickListener(this));
		
		setOnFocusChangeListener(new OwnerFocusListener(this));
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode,  Intent intent) {
    	if (resultCode == Activity.RESULT_OK) {
    		switch (requestCode) {
    		
    			// Only results with RESULT_OK reach this switch, so cancelled scans and any other
    			// non-OK results are ignored; other request codes go to the superclass.
    			case 49374: // barcode scan request
    				IntentResult res = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
    				if (res != null) {
    					String value = res.getContents();
    					TextView text = (TextView) findViewById(R.id.survey_numq_answer);
    					// setText fires NumericTextWatcher, so the continue button's state follows
    					// the scanned value.
    					text.setText(value);
    					text.requestFocus();
    				}
    				break;
    			
    			default:
    				super.onActivityResult(requestCode, resultCode, intent);
    		
    		}
    	}
	}
	
	@Override
	final void populateContextMenu(ContextMenu menu, View v) {
		//add menu items for entry fields
		MenuItem item = menu.findItem(scanMenuId);
		QuestionView qView = (QuestionView) v;
		// The scan entry is added only when the menu lacks it and the answer is editable; v is
		// cast to QuestionView, so the menu must belong to such a view.
		if (item == null && !qView.answer.readOnly) {
			menu.add(Menu.NONE, scanMenuId, Menu.NONE, "Scan barcode");
			View view = findViewById(R.id.survey_numq_answer);
			// Stores the answer field's view id in the shared AppState settings under this key.
			AppState.SettingsValues.put("METRIX_VIEW_DISPLAYING_CONTEXT_MENU", Integer.valueOf(view.getId()));
		}
	}
	
	final void field_onClick()
	{
		String answerText = answerField.getText().toString();
		// An empty field becomes a null answer rather than an empty string.
		getAnswer().value = answerText.length() == 0 ? null : answerText;
		setIsCompleted(true);
	}
	
	@Override
	protected final void bindQuestion(Question question)
	{
		super.bindQuestion(question);
		
		String continueLabel = question.continueLabel;
		// Without a custom label the button falls back to the Next string resource.
		if (continueLabel == null)
			continueLabel = getContext().getString(R.string.Next);
		
		continueButton.setText(continueLabel);
		questionText.setText(question.text);
		
		// Recomputes the button state now that the question, and with it the skippable flag, is
		// bound.
		updateCompletionState();
	}
	
	@Override
	protected final void bindAnswer(SurveyAnswer answer)
	{
		super.bindAnswer(answer);
		answerField.setText(answer.value);
	}
	
	@Override
	protected final void applyCompletedState(boolean isCompleted)
	{
		super.applyCompletedState(isCompleted);
		
		// When completed, the button disappears and the field can neither be edited nor take
		// focus, so the focus listener will not open the keyboard again; passing false reverses
		// all four.
		continueButton.setVisibility(isCompleted ? View.GONE : View.VISIBLE);
		answerField.setEnabled(!isCompleted);
		answerField.setFocusable(!isCompleted);
		answerField.setFocusableInTouchMode(!isCompleted);
	}

	@Override
	public final SurveyAnswer getAnswer()
	{
		SurveyAnswer answer = super.getAnswer();
		// Each call refreshes the value from the field's current text, so the returned value can
		// be an empty string.
		answer.value = ((TextView)findViewById(R.id.survey_numq_answer)).getText().toString();
		
		return answer;
	}
}
