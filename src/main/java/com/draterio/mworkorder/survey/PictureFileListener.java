/*
 * Click handler that starts a gallery image pick for the owning picture question through its
 * survey activity, wrapped in a chooser so the user can pick which app to use.
 */
package com.draterio.mworkorder.survey;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Lets the user pick an existing picture from the gallery for a picture question.
 */
final class PictureFileListener implements View.OnClickListener {
	final PictureQuestionView owner;

	PictureFileListener(PictureQuestionView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		owner.getSurveyActivity().startActivityForQuestion(owner, Intent.createChooser(pickIntent, "Select Picture"), 123);
	}
}
