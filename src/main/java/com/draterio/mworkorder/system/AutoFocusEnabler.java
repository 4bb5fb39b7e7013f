/*
 * Re-enables the capture button once the camera finishes an autofocus pass, whether or not focus
 * succeeded.
 */
package com.draterio.mworkorder.system;

import android.hardware.Camera;

final class AutoFocusEnabler implements Camera.AutoFocusCallback {
	final CameraPictures pictures;
	
	AutoFocusEnabler(CameraPictures pictures) {
		this.pictures = pictures;
	}
	
	public final void onAutoFocus(boolean success, Camera camera) {
		pictures.takePictureButton.setEnabled(true);
	}
}
