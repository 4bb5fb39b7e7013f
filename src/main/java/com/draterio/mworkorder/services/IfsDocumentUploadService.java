/*
 * Scans mobile_document_revision for rows waiting for upload. For each row whose file is found in
 * the client's upload folder, it copies the file into the revision's document folder and starts a
 * check-in through DocumentHelper. Names are matched without regard to case, and the first match
 * ends the search for that row. No new check-in is started when the folder holds an upload marker
 * or the request is already queued.
 */
package com.draterio.mworkorder.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.dorravo.architecture.database.DatabaseAccess;

import java.io.File;
import java.io.IOException;

public class IfsDocumentUploadService extends IntentService {

	public IfsDocumentUploadService() {
		super("com.obtanex.touchapps.services.IfsDocumentUploadService");
	}
		
	@Override
	protected void onHandleIntent(Intent intent) {
		final String qry = "select lu_name,key_ref,doc_class,doc_no,doc_rev,doc_sheet,file_no,cli_uni_id,file_name"
			+ " from mobile_document_revision"
			+ " where doc_line_state = ? "
			+ " and cli_uni_id is not null ";
		
		Cursor cursor = null;
		try {
			// Only rows in state WaitingForUpload that have a client unique id are read. A null
			// cursor means there is nothing to do.
			cursor = DatabaseAccess.query(qry, new String[]{"WaitingForUpload"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// A failure on one row is logged and the scan moves on to the next row.
					try {
					String lu_name = cursor.getString(cursor.getColumnIndex("lu_name"));
					String key_ref = cursor.getString(cursor.getColumnIndex("key_ref"));
					String docClss = cursor.getString(cursor.getColumnIndex("doc_class"));
					String docNo = cursor.getString(cursor.getColumnIndex("doc_no"));
					String docRev = cursor.getString(cursor.getColumnIndex("doc_rev"));
					String docSheet = cursor.getString(cursor.getColumnIndex("doc_sheet"));
					String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
					String clientUniqueId = cursor.getString(cursor.getColumnIndex("cli_uni_id"));
					double fileNumber = cursor.getDouble(cursor.getColumnIndex("file_no"));
					// The upload folder is resolved before the row is checked. A folder that
					// cannot be listed gives null and counts as zero files.
					String sourceDir = DocumentHelper.createUploadFolder(clientUniqueId);
					String[] uploadFileNames = new File(sourceDir).list();
					int fileCount = uploadFileNames != null ? uploadFileNames.length : 0;
									
					// Rows without a positive file number, a non-empty client id or a file name
					// are skipped.
					if (fileNumber <= 0 || clientUniqueId == null || clientUniqueId.length() <= 0 || fileName == null) {
						continue;
					}
					
					for (int i = 0; i < fileCount; i++) {
						// copy file from upload folder to the corresponding download folder and create a request to check-in
						if(uploadFileNames[i].toUpperCase().equals(fileName.toUpperCase())) {
							String destDir = DocumentHelper.getDocumentFolder(docClss, docNo, docRev, docSheet);
							
							File folder = new File(destDir);
							boolean success = false;
							if (!folder.exists())
								 success = folder.mkdirs();
							else 
								success = true;
		
							// If the document folder cannot be created, the row is abandoned
							// without copying.
							if(!success)
								break;
							
							File destFile = new File(destDir,uploadFileNames[i]);
							// An existing copy in the document folder is not overwritten.
							if(!destFile.exists())
								DocumentHelper.copyFile(sourceDir + File.separator + uploadFileNames[i], destDir);
							
							// Only the four document keys are filled in for the queue check.
							DocumentRequest docRequest = new DocumentRequest();
							docRequest.docClass = docClss;
							docRequest.docNo = docNo;
							docRequest.docRev = docRev;
							docRequest.docSheet = docSheet;
							if(!DocumentHelper.hasUploadMarker(destDir) && !DocumentHelper.isQueuedRequest(docRequest))
								DocumentHelper.startCheckIn(this, docClss, docNo, docRev, docSheet, fileNumber, uploadFileNames[i], lu_name, key_ref);
							
							break;
						}
					}
					} catch (Exception e) {
						Log.e("IfsDocumentUploadService", "Check-in of waiting revision failed", e);
					}
				}
			}
			
		} catch (Exception e) {
			Log.e("IfsDocumentUploadService", "Scanning revisions waiting for upload failed", e);
		}
        finally {
            // The cursor is closed even when the scan fails.
            if (cursor != null) {
                cursor.close();
            }
		}
	
	}
}
