package com.draterio.mworkorder.system;

import com.draterio.mworkorder.mmaint.maps.MarkerGroup;

final class MarkerIconTask implements Runnable
{
	final WorkOrderMapActivity mapActivity;
	final MarkerGroup workOrder;
	final com.google.android.gms.maps.model.Marker marker;

	MarkerIconTask(WorkOrderMapActivity mapActivity, com.google.android.gms.maps.model.Marker marker, MarkerGroup workOrder)
	{
		this.mapActivity = mapActivity;
		this.marker = marker;
		this.workOrder = workOrder;
	}

	/**
	 * Posts the icon update to the UI thread and waits for it to finish; while the marker still
	 * reports isInfoWindowShown(), it retries every 500 ms.
	 */
	@Override
	public final void run()
	{
		final Object lock = new Object();
		MarkerIconRunnable runnable = new MarkerIconRunnable(this, lock);
		while (!runnable.done)
		{
			try
			{
				synchronized (lock)
				{
					mapActivity.runOnUiThread(runnable);
					// The wait is released by notify in MarkerIconRunnable, which always runs
					// under the same lock.
					lock.wait();
				}

				// Retry after 500 milliseconds until the icon has been applied
				Thread.sleep(500);
			} catch (InterruptedException e)
			{
				// do nothing
			}
		}
	}
}
