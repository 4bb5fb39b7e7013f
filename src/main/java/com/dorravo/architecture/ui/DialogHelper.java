/*
 * Builds every dialog through showYesNoDialog, which the other public methods forward to. The
 * one-line message and error variants post it to the UI thread with a single OK button.
 */
package com.dorravo.architecture.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the app's alert dialogs: a message with one or two answer buttons, and a plain message or error.
 */
public final class DialogHelper {

	private DialogHelper() {
	}

	/**
	 * Shows the message with a positive button and, when noText is given, a negative one; a null listener only closes the dialog.
	 */
	public static void showYesNoDialog(String title, String message, String yesText, DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener, Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener adds no action of its own; AlertDialog closes itself after any button
		// click.
		builder.setPositiveButton(yesText, yesListener);

		// A null noText leaves out the negative button, giving a single-button dialog.
		if (noText != null) {
			builder.setNegativeButton(noText, noListener);
		}
		builder.show();
	}

	public static void showConfirmDialog(String title, String message, String yesText, DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener, Activity activity) {
		showYesNoDialog(title, message, yesText, yesListener, noText, noListener, activity);
	}

	public static void showConfirmation(String title, String message, String yesText, DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener, Activity activity) {
		showYesNoDialog(title, message, yesText, yesListener, noText, noListener, activity);
	}

	public static void showConfirmationDialog(String title, String message, String yesText, DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener, Activity activity) {
		showYesNoDialog(title, message, yesText, yesListener, noText, noListener, activity);
	}

	public static void showMessage(String title, String message, String okText, DialogInterface.OnClickListener okListener, String noText, DialogInterface.OnClickListener noListener, Activity activity) {
		showYesNoDialog(title, message, okText, okListener, noText, noListener, activity);
	}

	public static void showMessage(Activity activity, String message) {
		// Shows the message with an empty title and an OK button that only closes the dialog.
		showOnUiThread("", message, activity);
	}

	public static void showError(Activity activity, String message) {
		// The title is the platform's standard alert title string, so it follows the device
		// language.
		showOnUiThread(activity.getString(android.R.string.dialog_alert_title), message, activity);
	}

	// One-line messages also come from worker threads (device activation), so they are shown on the UI thread.
	private static void showOnUiThread(final String title, final String message, final Activity activity) {
		// runOnUiThread runs the code at once when already on the UI thread and otherwise posts it
		// to the activity's main thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// OK uses the platform's own localized label, and no negative button is added.
				showYesNoDialog(title, message, activity.getString(android.R.string.ok), null, null, null, activity);
			}
		});
	}
}
