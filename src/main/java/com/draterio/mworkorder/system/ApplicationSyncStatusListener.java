/*
 * Implements the sync status callback as a two-phase flag scheme. During Download events, the name
 * of the downloaded table decides which key is set in AppState.SettingsValues. On SyncEnded those
 * keys trigger location tracking, marking assigned work orders transferred and queueing document
 * downloads, and the document upload service is then started. Initialization events instead
 * invalidate the mobile security cache. The flags live in the shared settings map, so they carry
 * over from the download events to the end of the sync.
 */
package com.draterio.mworkorder.system;

import android.content.Context;
import android.content.Intent;

import com.draterio.mworkorder.mmaint.DocumentAttachmentList;
import com.draterio.mworkorder.mmaint.WorkOrderOverview;
import com.draterio.mworkorder.services.IfsDocumentUploadService;
import com.dorravo.architecture.services.SyncStatusCallback;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.SyncEvent;

/**
 * Reacts to sync events by setting flags during download and acting on them once the sync ends.
 */
public final class ApplicationSyncStatusListener implements SyncStatusCallback {

	/**
	 * Passed to location tracking; when it is null, the upload service is not started on
	 * SyncEnded.
	 */
	Context context = null;

	// Constructor
	public ApplicationSyncStatusListener(Context context) {
		super();
		this.context = context;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onSyncStatus(SyncEvent event, String message) {
		// The security table may have changed, so the next security query reloads it from the
		// database.
		if (event == SyncEvent.InitializationEnded || event == SyncEvent.InitializationFailed) {
			Logger.getInstance().log("Clear Ifs Mobile Security Cache");
			MobileSecurityCache.getInstance().invalidate();
		} else if (event == SyncEvent.Download) {
			// A null message throws here; table names are matched exactly and case-sensitively.
			if ((message.compareTo("metrix_app_params") == 0) || (message.compareTo("mobile_user_info") == 0)) {
				// Both settings tables set the same key; the stored value is never read, only the
				// key's presence is checked on SyncEnded.
				AppState.SettingsValues.put(LocationBroadcastReceiver.checkLocationAction, true);
			} else if ((message.compareTo("mobile_separate_work_order") == 0) || (message.compareTo("mobile_route_work_order") == 0)) {
				// A separate and a route work order both count as new work orders received.
				AppState.SettingsValues.put(WorkOrderOverview.newWoReceivedKey, true);
			} else if (message.compareTo("mobile_document_revision") == 0) {
				AppState.SettingsValues.put(DocumentAttachmentList.newDocMsg, true);
			}
		} else if (event == SyncEvent.SyncEnded) {
			// The location flag is not removed, so tracking restarts after every later sync.
			if (AppState.SettingsValues.containsKey(LocationBroadcastReceiver.checkLocationAction))
			{
				LoginUtils.startLocationTracking(context);
			}
			// Each flag is removed before its action so the action runs once per download.
			if (AppState.SettingsValues.containsKey(WorkOrderOverview.newWoReceivedKey)) {
				AppState.SettingsValues.remove(WorkOrderOverview.newWoReceivedKey);
				WorkOrderOverview.markAssignedWorkOrdersTransferred();
			}
			if (AppState.SettingsValues.containsKey(DocumentAttachmentList.newDocMsg)) {
				AppState.SettingsValues.remove(DocumentAttachmentList.newDocMsg);
				DocumentAttachmentList.queueDocumentDownloads();
			}
			if (context != null) {
				// The service is started with the application context, and only when this listener
				// was given a context.
				Intent i = new Intent(Application.getAppContext(), IfsDocumentUploadService.class);
				Application.getAppContext().startService(i);
			}
		}
	}
}
