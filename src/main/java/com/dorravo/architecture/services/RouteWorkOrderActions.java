/*
 * Schedules a one-shot wake-up alarm for MetrixAlarmReceiver after the configured sync interval in
 * seconds; an interval of zero or less schedules nothing.
 */
package com.dorravo.architecture.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dorravo.architecture.utilities.SettingsHelper;

/**
 * Re-arms the sync alarm so that MetrixAlarmReceiver fires again after the sync interval.
 */
public final class RouteWorkOrderActions {
	public static void handleAlarm(Context context) {
		int seconds = SettingsHelper.getSyncInterval(context);
		if (seconds > 0) {
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each call
			// replaces the earlier alarm. 300 seconds gives elapsedRealtime plus 300000 ms,
			// computed as a long.
			PendingIntent next = PendingIntent.getBroadcast(context, 0, new Intent(context, MetrixAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000L, next);
		}
	}
}
