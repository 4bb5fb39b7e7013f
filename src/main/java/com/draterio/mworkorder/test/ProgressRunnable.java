/*
 * Shows the latest progress message below the saved status log, replacing the previous progress
 * line.
 */
package com.draterio.mworkorder.test;

final class ProgressRunnable implements Runnable {

	final LoadTestTask task;
	final String message;
	
	ProgressRunnable(LoadTestTask task, String message) {
		this.task = task;
		this.message = message;
	}
	
	@Override
	public final void run() {
		task.statusView.setText(task.statusLog + "\n\r" + message);
	}

}
