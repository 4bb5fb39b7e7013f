/*
 * A picture question view in which results for request codes 456 and 123 load an image as a scaled
 * bitmap for display and as encoded attachment data kept in pictureData. The camera path arrives
 * through the static pendingCameraPath; a picked file's path is read from the media store.
 * getAnswer and the next listener copy pictureData, the path and the description into the answer.
 * bindAnswer decodes stored Base64 back into the image.
 */
package com.draterio.mworkorder.survey;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.AttachmentEncoder;

import java.io.File;

public final class PictureQuestionView extends QuestionView {
	TextView filePathView;
	TextView descriptionView;
	ImageView pictureView;
	Button nextButton;
	private Button fileButton;
	private Button clearButton;
	private Button cameraButton;
	private Bitmap bitmap;
	String pictureData;
	/**
	 * The field is static so the path outlives the hand-off to the camera; every picture view
	 * shares it.
	 */
	static String pendingCameraPath = "";

	private TextView questionView;

	public PictureQuestionView(SurveyHost activity) {
		super(activity);
	}

	/**
	 * Next is enabled when the question is skippable or an image is displayed. bindQuestion does
	 * not call this, so bindAnswer sets the state right after it.
	 */
	private void updateNextButton() {
		Question question = getQuestion();
		if (question != null) {
			boolean enabled = question.skippable;
			if (pictureView.getDrawable() != null) {
				enabled = true;
			}
			nextButton.setEnabled(enabled);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		setContentView(R.layout.survey_picture);

		questionView = (TextView) findViewById(R.id.survey_pic_question);
		pictureView = (ImageView) findViewById(R.id.survey_pic_answer);
		filePathView = (TextView) findViewById(R.id.survey_pic_file_path);
		descriptionView = (TextView) findViewById(R.id.survey_pic_description);
		fileButton = (Button) findViewById(R.id.btnFile);
		fileButton.setOnClickListener(new PictureFileListener(this));
		clearButton = (Button) findViewById(R.id.btnClear);
		clearButton.setOnClickListener(new ClearPictureListener(this));
		cameraButton = (Button) findViewById(R.id.btnCamera);
		cameraButton.setOnClickListener(new CameraCaptureListener(this));
		nextButton = (Button) findViewById(R.id.survey_pic_next);
		nextButton.setOnClickListener(new PictureNextListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base implementation is empty, so this call has no effect by itself.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 456:
				// This is the path CameraCaptureListener stored before launching the capture with
				// request code 456.
				String fileLocation = pendingCameraPath;
				EditText text = ((EditText) findViewById(R.id.survey_pic_file_path));
				text.setMaxLines(1);
				text.setText(fileLocation);
				bitmap = AttachmentEncoder.loadScaledBitmap(activity, new File(
						fileLocation));
				((ImageView) findViewById(R.id.survey_pic_answer))
						.setImageBitmap(bitmap);
				// The encoding is read from the file path, and this string becomes the answer
				// value.
				pictureData = AttachmentEncoder.encodeAttachment(activity,
						fileLocation);
				updateNextButton();
				break;
			case 123:
				// The returned content URI is resolved to a file path through the media store's
				// DATA column; an empty cursor changes nothing.
				Uri uri = data.getData();
				String[] projection = { MediaStore.Images.Media.DATA };

				Cursor cursor = getSurveyActivity().managedQuery(uri,
						projection, null, null, null);

				if (cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);

					String fileLoc = cursor.getString(columnIndex);
					EditText textView = ((EditText) findViewById(R.id.survey_pic_file_path));
					if (textView != null) {
						textView.setText(fileLoc);
						try {
							bitmap = AttachmentEncoder.loadScaledBitmap(
									activity, new File(fileLoc));
							((ImageView) findViewById(R.id.survey_pic_answer))
									.setImageBitmap(bitmap);
							pictureData = AttachmentEncoder
									.encodeAttachment(activity, fileLoc);

							updateNextButton();
						} catch (Exception e) {
							Toast.makeText(
									getContext(),
									getContext().getString(
											R.string.ValidPictureType),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
		}
	}

	@Override
	protected void bindQuestion(Question question) {
		super.bindQuestion(question);
		String nextText = question.continueLabel;
		if (nextText == null) {
			nextText = getContext().getString(R.string.Next);
		}
		nextButton.setText(nextText);
		questionView.setText(question.text);
	}

	@Override
	protected void bindAnswer(SurveyAnswer answer) {
		super.bindAnswer(answer);
		// Stored data is Base64 text; only a non-null value restores the image, path and
		// description, so an empty answer leaves the views as they are.
		if (answer.value != null) {
			byte[] pic = Base64.decode(answer.value, Base64.DEFAULT);
			pictureView.setImageBitmap(BitmapFactory.decodeByteArray(pic, 0,
					pic.length));
			filePathView.setText(answer.filePath);
			descriptionView.setText(answer.description);
		}
		
		// This runs even with no picture, so a skippable question still gets next enabled.
		updateNextButton();
	}

	@Override
	protected void applyCompletedState(boolean completed) {
		super.applyCompletedState(completed);
		nextButton.setVisibility(completed ? View.GONE : View.VISIBLE);
	}

	@Override
	public SurveyAnswer getAnswer() {
		SurveyAnswer surveyAnswer = super.getAnswer();
		// Without a loaded picture, the answer's fields are returned untouched; for example, a
		// cleared answer keeps its null value.
		if (pictureData != null) {
			surveyAnswer.value = pictureData;
			surveyAnswer.filePath = filePathView.getText().toString();
			surveyAnswer.description = descriptionView.getText().toString();
		}
		return surveyAnswer;
	}

}
