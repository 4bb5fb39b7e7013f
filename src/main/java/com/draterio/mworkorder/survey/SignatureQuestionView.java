/*
 * Presents a signature question: the question text, a button that opens the drawing dialog, an
 * image preview and a next button. The dialog listeners write back into answerImage and
 * pendingSignature. saveAnswerAndComplete and updateCompletionState are then called by those
 * listeners. bindAnswer restores a stored Base64 signature into the preview.
 */
package com.draterio.mworkorder.survey;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.mworkorder.R;

public final class SignatureQuestionView extends QuestionView {
    private TextView questionText;
    private Button selectButton;
    private Button nextButton;
    ImageView answerImage;
    /**
     * The last confirmed signature as Base64, or null if none has been confirmed in this view.
     */
    String pendingSignature;

    public SignatureQuestionView(SurveyHost host) {
        super(host);
    }

    @Override
    public final void initViews() {
        super.initViews();

        setContentView(R.layout.survey_signature);
        questionText = (TextView) findViewById(R.id.survey_sig_question);
        answerImage = (ImageView) findViewById(R.id.survey_sig_answer);
        selectButton = (Button) findViewById(R.id.survey_sig_select);
        selectButton.setOnClickListener(new OpenSignatureDialogListener(this));
        nextButton = (Button) findViewById(R.id.survey_sig_next);
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    @Override
    protected final void bindQuestion(Question question) {
        super.bindQuestion(question);

        // A null continueLabel falls back to the localized "Next" string.
        String continueText = question.continueLabel;
        if( continueText == null ) {
            continueText = getContext().getString(R.string.Next);
        }
        nextButton.setText(continueText);
        questionText.setText(question.text);
    }

    /**
     * A null pendingSignature leaves whatever value the answer already holds, so a skippable
     * question can complete without a signature.
     */
    final void saveAnswerAndComplete() {
        if( pendingSignature != null ) {
            getAnswer().value = pendingSignature;
        }
        setIsCompleted(true);
    }

    /**
     * Controls only the next button, and does nothing when no question is bound.
     */
    final void updateCompletionState() {
        int nextVis = View.GONE;
        Question question = getQuestion();
        if( question != null ) {
            SurveyAnswer answer = getAnswer();
            // Skippable questions always show next; read-only answers never do; otherwise next
            // appears only once the answer has a value.
            if( question.skippable ) {
                nextVis = View.VISIBLE;
            } else if( this.answer.readOnly ) {
                nextVis = View.GONE;
            } else {
                if( answer.value != null ) nextVis = View.VISIBLE;
                else nextVis = View.GONE;
            }
            nextButton.setVisibility(nextVis);
        }
    }

    @Override
    protected final void bindAnswer(SurveyAnswer answer) {
        super.bindAnswer(answer);
        // A null value, and the literal "Signature", are left undecoded, so the preview keeps its
        // current image. DEFAULT decoding also accepts the single-line output of
        // ConfirmSignatureListener.
        if( answer.value!= null && !answer.value.toString().equals("Signature") ) {
            byte[] imgByteArray = Base64.decode(answer.value, Base64.DEFAULT);
            answerImage.setImageBitmap(BitmapFactory.decodeByteArray(imgByteArray, 0, imgByteArray.length));
        }
        updateCompletionState();
    }

    @Override
    protected final void applyCompletedState(boolean isCompleted) {
        super.applyCompletedState(isCompleted);
        // A completed question hides both buttons; an open one shows both, whatever the answer
        // holds.
        selectButton.setVisibility( isCompleted ? View.GONE : View.VISIBLE);
        nextButton.setVisibility( isCompleted ? View.GONE : View.VISIBLE );
    }
}
