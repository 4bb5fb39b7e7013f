/*
 * Starts a camera capture for a picture question. It builds a target name from the folder helper's
 * path, a looked-up work order value and a timestamp, then registers a media store entry under
 * that display name and launches the capture intent through a chooser. The resolved path is left
 * in PictureQuestionView's static pendingCameraPath. The view reads it back when the result for
 * request code 456 arrives.
 */
package com.draterio.mworkorder.survey;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.FolderHelper;
import com.dorravo.architecture.utilities.ValueLookup;

import java.io.File;

final class CameraCaptureListener implements View.OnClickListener {
	final PictureQuestionView owner;
	
	CameraCaptureListener(PictureQuestionView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		FolderHelper.initialize();
		String path = FolderHelper.getFolderPath();
 
		// A fourteen-digit timestamp running from year to seconds keeps names for the same work
		// order distinct down to the second.
		String time = Preferences.formatCurrentDate("yyyyMMddHHmmss");

		String fileName = path + "/" + "wo_pic_"
				+ ValueLookup.lookupValue("mobile_work_order_picture", "wo_no") + "_"
				+ time + ".jpg";
		PictureQuestionView.pendingCameraPath = fileName;

		ContentValues values = new ContentValues(); 
		values.put(MediaStore.Images.Media.TITLE, "Image"); 
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg"); 
		values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera"); 
		// The camera app's capture is read from the path the media store picks for this name.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(fileName).getName());
		Uri imageUri = owner.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// Overwrites the pending path with the location resolved for the inserted entry, so the
		// later result handler reads from there.
		PictureQuestionView.pendingCameraPath = FolderHelper.getMediaStorePath(owner.activity, imageUri, PictureQuestionView.pendingCameraPath);
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		// Request code 456 is the one PictureQuestionView.onActivityResult handles as a camera
		// result.
		owner.getSurveyActivity()
				.startActivityForQuestion(
						owner,
						Intent.createChooser(imageCaptureIntent,
								"Select Picture"), 456);
	}
}
