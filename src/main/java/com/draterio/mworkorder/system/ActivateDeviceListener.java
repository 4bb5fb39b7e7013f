/*
 * Forwards each sync status event to the ActivateDevice screen by posting an InitializationToast
 * for it through runOnUiThread; the message string is not passed along.
 */
package com.draterio.mworkorder.system;

import com.dorravo.architecture.services.SyncStatusCallback;
import com.dorravo.architecture.utilities.SyncEvent;

final class ActivateDeviceListener implements SyncStatusCallback {

	final ActivateDevice activity;

	ActivateDeviceListener(ActivateDevice activateDevice) {

		activity = activateDevice;
	}
	@Override
	public final void onSyncStatus(SyncEvent event, String message) {
		activity.runOnUiThread(new InitializationToast(this, event));
	}
}
