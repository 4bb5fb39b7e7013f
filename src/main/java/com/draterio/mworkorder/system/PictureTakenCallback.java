/*
 * Saves captured image bytes under a name made from the intent's ID extra and a timestamp, then
 * restarts the preview. It returns the saved path as IMAGE_PATH with RESULT_OK and closes the
 * activity.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.hardware.Camera;

import com.dorravo.architecture.utilities.Preferences;

final class PictureTakenCallback implements Camera.PictureCallback {
	
	final CameraPictures pictures;
	
	PictureTakenCallback(CameraPictures pictures) {
		this.pictures = pictures;
	}
	
	public final void onPictureTaken(byte[] data, Camera camera) {
		// A null or empty capture is ignored and the activity stays open.
		if (data != null && data.length > 0) {
			String dateTime = Preferences.formatCurrentTime("yyyyMMddHHmmss");
			String nameKey = pictures.getIntent().getExtras().getString("ID") + "_" + dateTime;
			String path = CameraPictures.savePicture(data, nameKey);
			pictures.camera.startPreview();							
			pictures.getIntent().putExtra("IMAGE_PATH", path);
			pictures.setResult(Activity.RESULT_OK, pictures.getIntent());
			pictures.finish();
		}
	}
}
