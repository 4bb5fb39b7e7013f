package com.dorravo.architecture.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorravo.architecture.utilities.UserSession;

public class MetrixAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Alarm handling runs on every broadcast, even when no user session exists; only the sync
		// service start is gated.
		RouteWorkOrderActions.handleAlarm(ctx);

        // only start the sync service when a user session exists
        if (UserSession.getCurrent() != null)
        {
            Intent i = new Intent(ctx, MetrixIntentService.class);
            ctx.startService(i);
        }
 	}//EOM
}//EOC
