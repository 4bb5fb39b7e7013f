package com.draterio.mworkorder.system;

import android.graphics.Bitmap;

final class MarkerIconRunnable implements Runnable
{
	final MarkerIconTask task;
	final Object lock;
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
			if (!task.marker.b())
			{
				Bitmap updatedBitmap = task.mapActivity.createLabelBitmap(task.workOrder);
				task.marker.a(com.google.android.gms.maps.b.b.a(updatedBitmap));

				done = true;
			}

			lock.notify();
		}
	}
}
