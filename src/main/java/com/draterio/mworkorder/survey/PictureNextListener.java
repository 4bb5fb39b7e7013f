/*
 * On next, copies the encoded picture, file path and description into the answer if a picture is
 * loaded, then completes the question either way.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class PictureNextListener implements View.OnClickListener {
	final PictureQuestionView owner;
	
	PictureNextListener(PictureQuestionView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.pictureData != null) {
			owner.getAnswer().value = owner.pictureData;
			owner.getAnswer().filePath = owner.filePathView.getText().toString();
			owner.getAnswer().description = owner.descriptionView.getText().toString();
		} 
		owner.setIsCompleted(true);
	}
}
