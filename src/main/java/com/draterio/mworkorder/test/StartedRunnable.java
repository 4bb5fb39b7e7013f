/*
 * On the UI thread, appends "Started!" to the status text, saves it as the status log and shows
 * Executing on the button.
 */
package com.draterio.mworkorder.test;

final class StartedRunnable implements Runnable {

	final LoadTestTask task;
	
	StartedRunnable(LoadTestTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		 task.statusView.setText(task.statusView.getText() + "\n\r" + "Started!");
		 task.statusLog = task.statusView.getText().toString();
		 task.actionButton.setText("Executing...");
	}
}
