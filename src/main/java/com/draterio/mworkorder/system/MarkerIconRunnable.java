/*
 * Runs on the UI thread for MarkerIconTask and swaps the marker to its labelled icon, but only
 * while the marker's info window is closed.
 */
package com.draterio.mworkorder.system;

import android.graphics.Bitmap;

final class MarkerIconRunnable implements Runnable
{
	final MarkerIconTask task;
	final Object lock;
	/**
	 * Becomes true only after the icon is applied; MarkerIconTask keeps retrying while it is
	 * false.
	 */
	boolean done;

	MarkerIconRunnable(MarkerIconTask task, Object lock)
	{
		this.task = task;
		this.lock = lock;
		this.done = false;
	}

	@Override
	public final void run()
	{
		synchronized (lock)
		{
			if (!task.marker.isInfoWindowShown())
			{
				Bitmap updatedBitmap = task.mapActivity.createLabelBitmap(task.workOrder);
				task.marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(updatedBitmap));

				done = true;
			}

			// Notifies in both branches so the waiting task thread always wakes. That thread holds
			// lock until wait releases it, so this block cannot run before the wait.
			lock.notify();
		}
	}
}
