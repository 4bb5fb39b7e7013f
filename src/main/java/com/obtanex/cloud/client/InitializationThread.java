/*
 * Runs device initialization on a background thread while guarding the local database. It closes
 * and copies the database, then sends the device id to mWorkOrder.Initialization. If that request
 * throws, the copy is put back only when the backup succeeded and the device is offline.
 */
package com.obtanex.cloud.client;

import android.content.Context;

import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.DeviceStatus;

import org.json.JSONObject;

import java.io.UncheckedIOException;

final class InitializationThread extends Thread {
	private int deviceId;

	public InitializationThread(int deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public final void run() {
		// Needs activate or initialize to have run first, otherwise the instance is null and run
		// fails here.
		WorkOrderService wo = WorkOrderService.getInstance();
		Context context = wo.context;
		
		DatabaseAccess.closeDatabase(context);
		boolean backedUp = true;
		try {
			DatabaseAccess.backupDatabase(context);
		} catch (UncheckedIOException e) {
			// The copy failed, so a failed request must not put an older copy back.
			backedUp = false;
		}
		
		try {
			JSONObject obj = new JSONObject();
			obj.put("DeviceId", deviceId);

			ParamList params = new ParamList();
			params.add("page", "0");
			params.add("pageSize", "1");
			wo.api.getResource("mWorkOrder.Initialization", obj.toString(), params);
		} catch (Exception e) {
			// Initialization failed, so the backed-up database is restored.
			if (backedUp && !DeviceStatus.isOnline(context)) {
				DatabaseAccess.closeDatabase(context);
				DatabaseAccess.restoreDatabase(context);
			}
		}
	}
}
