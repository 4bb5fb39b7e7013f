/*
 * Broadcast callback that refreshes the attachment list's adapter for every intent it receives,
 * without reading anything from the intent.
 */
package com.draterio.mworkorder.mmaint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the document attachment list whenever the document service reports a transfer state.
 */
final class DocumentDownloadReceiver extends BroadcastReceiver {

	final DocumentAttachmentList list;

	DocumentDownloadReceiver(DocumentAttachmentList attachmentList) {
		list = attachmentList;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// getListAdapter can return null, and then nothing is refreshed; otherwise reQuery reloads
		// the rows.
		if (list.getListAdapter() != null)
			list.getListAdapter().reQuery();
	}
}
