/*
 * On the UI thread, appends "Finished!" to the task's status text, saves the result as the status
 * log and relabels the button.
 */
package com.draterio.mworkorder.test;

final class FinishedRunnable implements Runnable {

	final LoadTestTask task;
	
	FinishedRunnable(LoadTestTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		 task.statusView.setText(task.statusView.getText() + "\n\r" + "Finished!");
		 task.statusLog = task.statusView.getText().toString();

		 task.actionButton.setText("Completed, Go to Sync Monitor Now");
	}
}
