/*
 * Clears a picture answer by emptying the path, description and image views, dropping the encoded
 * picture, and resetting the answer's value, path and description. A skippable question then shows
 * next; any other question gets next disabled.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class ClearPictureListener implements View.OnClickListener{
	final PictureQuestionView owner;

	ClearPictureListener(PictureQuestionView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.filePathView.setText("");
		owner.descriptionView.setText("");
		owner.pictureView.setImageBitmap(null);
		owner.pictureData = null;
		owner.getAnswer().value = null;
		owner.getAnswer().filePath = "";
		owner.getAnswer().description = "";
		Question question = owner.getQuestion();
		if (question != null && question.skippable) {
			owner.nextButton.setVisibility(View.VISIBLE);
		} else {
			owner.nextButton.setEnabled(false);
		}
	}
}
