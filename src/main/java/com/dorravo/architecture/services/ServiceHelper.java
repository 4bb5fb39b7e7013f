/*
 * Starts one sync pass at once and schedules the receiver alarm through RouteWorkOrderActions,
 * which does nothing when no interval is set.
 */
package com.dorravo.architecture.services;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the sync service and arms the sync alarm for the next run after the sync interval.
 */
public final class ServiceHelper {
	public static void start(Activity activity) {
		activity.startService(new Intent(activity, MetrixIntentService.class));
		RouteWorkOrderActions.handleAlarm(activity);
	}
}
