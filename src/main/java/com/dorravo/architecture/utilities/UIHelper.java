/*
 * Keeps at most one progress dialog per helper for the given activity; showMessage and hideMessage
 * are aliases of showProgress and dismissProgress.
 */
package com.dorravo.architecture.utilities;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows and hides the progress dialog of an activity.
 */
public class UIHelper {
	private final Activity activity;
	private ProgressDialog progressDialog;

	public UIHelper(Activity activity) {
		this.activity = activity;
	}

	public void showProgress(String message) {
		// A dialog that is already showing is reused with the new text, so repeated calls never
		// stack dialogs.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(message);
			return;
		}
		// The dialog has an empty title, is indeterminate and is not cancelable, so pressing back
		// does not close it.
		progressDialog = ProgressDialog.show(activity, "", message, true, false);
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// The field is cleared even when no dialog was showing, so the next showProgress builds a
		// new dialog.
		progressDialog = null;
	}

	public void showMessage(String message) {
		showProgress(message);
	}

	public void hideMessage() {
		dismissProgress();
	}
}
