/*
 * A screen with no layout that handles the selection of a document notification, then finishes at
 * once. From the document identifiers in the intent extras it opens a document that has already
 * been downloaded, starts a VIEW download for one that is missing, or shows a toast if the
 * document is queued or already downloading. The service is bound in onStart and unbound in
 * onStop.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.services.DocumentHelper;
import com.draterio.mworkorder.services.DocumentRequest;
import com.draterio.mworkorder.services.IfsDocumentService;

public class DocumentNotificationResultHandler extends Activity {
	private DocumentServiceConnection serviceConnection;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serviceConnection = new DocumentServiceConnection(this);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		String docType = getIntent().getStringExtra("DOC_CLASS");
		String docNo = getIntent().getStringExtra("DOC_NO");
		String docRev = getIntent().getStringExtra("DOC_REV");
		String docSheet = getIntent().getStringExtra("DOC_SHEET");
		String fileName = getIntent().getStringExtra("FILE_NAME");
		
		// The file number is fixed at 1.0 for both the request and a started download.
		DocumentRequest dr = new DocumentRequest(docType, docNo, docRev, docSheet, 1.0, fileName, null, null);
		
		// Binding is asynchronous, so the service may still be null here, and a null service
		// counts as not downloading.
		if (DocumentHelper.isQueuedDownload(dr) == false && (serviceConnection.getService() == null || serviceConnection.getService().isDownloading(docType, docNo, docRev, docSheet) == false)) {
			// A downloaded document opens; one that is not there is downloaded.
			if (DocumentHelper.isDownloadComplete(docType, docNo, docRev, docSheet)) {
				DocumentHelper.openDocument(this, dr);
			} else {
				DocumentHelper.startOperation(this, docType, docNo, docRev, docSheet, 1.0, fileName, "VIEW");
			}
		} else {
			Toast.makeText(this, this.getString(R.string.DownloadingFile) + " [" + fileName + "]", Toast.LENGTH_SHORT).show();
		}
		
		// The activity finishes in every branch, so the user only sees the document viewer or the
		// toast.
		finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		bindService(new Intent(this, IfsDocumentService.class), serviceConnection, Context.BIND_AUTO_CREATE);	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unbindService(serviceConnection);
	}
}
