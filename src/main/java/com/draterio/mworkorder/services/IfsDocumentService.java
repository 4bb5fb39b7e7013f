/*
 * Runs document transfers on the IntentService worker thread. A VIEW or CHECKOUT intent downloads
 * a file from the cloud docman operation into the revision's document folder, and a CHECKIN intent
 * uploads the local file and then marks its mobile_document_revision row as FileSent. Each
 * transfer records its document keys in the shared currentJob, shows an ongoing foreground
 * notification, and ends with a done or error notification. Progress, done and error states are
 * broadcast on DOWNLOAD_MESSAGE with the request's extras, and a cancel is broadcast with the four
 * document keys. Bound clients reach this same instance through LocalBinder and use the
 * synchronized isDownloading, isCurrentDocument and cancelDownload to query or stop the job that
 * currentJob describes.
 */
package com.draterio.mworkorder.services;

import android.support.v4.app.NotificationCompat;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.obtanex.cloud.client.ResponseContent;
import com.obtanex.cloud.client.ParamList;
import com.obtanex.cloud.client.SslException;
import com.obtanex.cloud.client.WorkOrderService;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.mmaint.DocumentNotificationResultHandler;
import com.draterio.mworkorder.system.Application;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.entity.InputStreamEntity;

public class IfsDocumentService extends IntentService {
	/**
	 * Action of every broadcast this service sends; the MSG extra carries DOWNLOADING, UPLOADING,
	 * DONE, ERROR or CANCEL.
	 */
	public static final String DOWNLOAD_MESSAGE = "com.obtanex.touchapps.services.IfsDocumentService.DOWNLOAD_MSG";
	private static final String DOWNLOADING = "DOWNLOADING";
	private static final String UPLOADING = "UPLOADING";
	private static final String DONE = "DONE";
	private static final String ERROR = "ERROR";
	private static final String CANCEL = "CANCEL";
	
	/**
	 * Both the download post and the upload post go to this service name, together with the
	 * parameters built by buildDocumentParams, including Operation.
	 */
	private static final String SERVICE_DOCMAN_OPERATION = "mWorkOrder.DocmanOperations";
	public static final String OPERATION_VIEW = "VIEW";
	public static final String OPERATION_CHECKOUT = "CHECKOUT";
	public static final String OPERATION_CHECKIN = "CHECKIN";
	/**
	 * MARK_DOWNLOAD and MARK_UPLOAD are not handled as intent operations and would end in the
	 * unsupported-operation branch. They are stored as the job's message, and they pick the
	 * download or upload icons and titles in the notifications.
	 */
	public static final String OPERATION_MARK_DOWNLOAD = "MARK_DOWNLOAD";
	private static final String OPERATION_MARK_UPLOAD = "MARK_UPLOAD";
	
	private final LocalBinder binder = new LocalBinder(this);
	/**
	 * One job record is reused for every intent. recordJob populates it when a transfer starts and
	 * it is cleared when the transfer ends, so it describes only the transfer in progress.
	 */
	private final ServiceDocumentJob currentJob = new ServiceDocumentJob(this);

	
	public IfsDocumentService() {
		super("com.obtanex.touchapps.services.IfsDocumentService");
	}

	public IfsDocumentService(String name) {
		super(name);
	}
	
	/**
	 * Returns true only when the given keys match the current job and that job is a download, with
	 * message MARK_DOWNLOAD. An upload of the same document returns false.
	 */
	public final synchronized boolean isDownloading(final String docClass, final String docNo, final String docRev, final String docSheet) {
		if (currentJob != null) {
			if (!isCurrentDocument(docClass, docNo, docRev, docSheet)){
				return false;
			}
			if (!currentJob.message.equals(OPERATION_MARK_DOWNLOAD)){
				return false;
			}
			return true;
		}
		return false;
	}
	
	public final synchronized boolean isCurrentDocument(final String docClass, final String docNo, final String docRev, final String docSheet) {
		// All four stored keys must be set, so a job with any key unset matches nothing. A null
		// argument never equals a stored key.
		if (currentJob != null && currentJob.docClass != null && currentJob.docNo != null && currentJob.docRev != null && currentJob.docSheet != null) {
			return currentJob.docClass.equals(docClass) && currentJob.docNo.equals(docNo) && currentJob.docRev.equals(docRev) && currentJob.docSheet.equals(docSheet);
		}
		return false;
	}
	
	/**
	 * Acts only on the job in progress. It clears the job, cancels its notification by the id kept
	 * in the job, broadcasts CANCEL with the four keys, and asks the service to stop.
	 */
	protected final synchronized void cancelDownload(final String docClass, final String docNo, final String docRev, final String docSheet) {
		if (isCurrentDocument(docClass, docNo, docRev, docSheet)) {
			// The id is read before the job is cleared.
			final int notificationId = currentJob.notificationId;
			currentJob.clear();
			
			final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(notificationId);
			
			final Intent broadCast = new Intent(DOWNLOAD_MESSAGE);
			broadCast.putExtra("MSG", CANCEL);
			broadCast.putExtra("DOC_CLASS", docClass);
			broadCast.putExtra("DOC_NO", docNo);
			broadCast.putExtra("DOC_REV", docRev);
			broadCast.putExtra("DOC_SHEET", docSheet);
			sendBroadcast(broadCast);

			stopSelf();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing OPERATION extra is handled as VIEW. Any value other than VIEW, CHECKOUT or
		// CHECKIN ends in the unsupported-operation notification.
		final String operation = intent.getStringExtra("OPERATION") == null ? OPERATION_VIEW : intent.getStringExtra("OPERATION");
		if (OPERATION_VIEW.equals(operation) || OPERATION_CHECKOUT.equals(operation)) {
			final ParamList params = buildDocumentParams(intent);
			
			// When the cloud client is not active, the intent is dropped with no notification,
			// broadcast or job.
			if (WorkOrderService.getInstance().isActive()){
				final String documentName = intent.getStringExtra("FILE_NAME");
				// The notification is shown and the job recorded before the queue check, and the
				// id is stored on the job next. This order lets cancelDownload find the job and
				// cancel the right notification.
				final int notificationId = showProgressNotification(documentName, intent, OPERATION_MARK_DOWNLOAD);
				recordJob(intent, OPERATION_MARK_DOWNLOAD);
				currentJob.notificationId = notificationId;
				// If the helper still reports this job as queued after recordJob, the request is
				// dropped rather than transferred. It is removed from the queue and cancelled,
				// which clears the job, removes the notification, broadcasts CANCEL and stops the
				// service.
				if (DocumentHelper.isQueuedRequest(currentJob)){	
					DocumentHelper.removeQueuedRequest(currentJob);
					cancelDownload(currentJob.docClass, currentJob.docNo, currentJob.docRev, currentJob.docSheet);

					return;
				}
				boolean error = false;
				String errorTitle = "";
				String errorMessage = "";
				
				ResponseContent wrapper = null;
				InputStream response = null;
				FileOutputStream outputStream = null;
				FileOutputStream dlMarkerStream = null;
				File dlMarkerFile = null;
				File document = null;
				
				try {
					// download the file into the place relative to the documents folder
					if (!isExternalStorageMounted()) {
						throw new IOException(getString(R.string.ExternalStorageNotAvailable));
					}
					
					String downloadFolder = DocumentHelper.getDocumentFolder(intent.getStringExtra("DOC_CLASS"), intent.getStringExtra("DOC_NO"), intent.getStringExtra("DOC_REV"), intent.getStringExtra("DOC_SHEET"));
					// The mkdirs result is not checked. A folder that could not be made surfaces
					// as an IOException when the marker file is opened.
					new File(downloadFolder).mkdirs();
					
					// mark this file as being downloaded
					dlMarkerFile = new File(downloadFolder, ".downloading");
					// The .downloading marker holds one byte and exists only while the transfer
					// runs. The finally block deletes it whether the download succeeds or fails.
					dlMarkerStream = new FileOutputStream(dlMarkerFile);
					dlMarkerStream.write(1);
					dlMarkerStream.close();
					
					wrapper = WorkOrderService.getInstance().post(SERVICE_DOCMAN_OPERATION, params);
					// documentFile rejects a FILE_NAME that resolves outside the folder. That
					// rejection lands in the IOException handler and is reported as a storage
					// error.
					document = documentFile(downloadFolder, documentName);
					byte[] b = new byte[10 * 1024];	// 10k buffer
					int bytesRead;
					
					response = wrapper.getContent();
					outputStream = new FileOutputStream(document);
					// Each write uses only the count that read returned, because a read may fill
					// less than the 10 KB buffer. The loop stops when read returns -1.
					bytesRead = response.read(b);
					while (bytesRead != -1) {
						outputStream.write(b, 0, bytesRead);
						bytesRead = response.read(b);
					}
				}
				catch (SslException e1) {
					
					// Cloud and storage failures get different titles, but both set error. The
					// finally block then deletes the partial file and shows the error
					// notification.
					Logger.getInstance().log("IFS_DOCUMENT_SERVICE : Cloud Exception when getting file");
					Logger.getInstance().log(e1.getMessage());
					Logger.getInstance().log(e1.getStackTrace().toString());
					
					error = true;
					errorTitle = getString(R.string.FailedRetrievingDocsFromNetwork); 
					errorMessage = getString(R.string.UnableToDownloadDocs);
				} catch (IOException e1) {
					Logger.getInstance().log("IFS_DOCUMENT_SERVICE : IO Exception when getting file");
					Logger.getInstance().log(e1.getMessage());
					Logger.getInstance().log(e1.getStackTrace().toString());
					
					error = true;
					errorTitle = getString(R.string.CouldNotSaveToExternalStorage); 
					errorMessage = getString(R.string.UnableToDownloadDocs);
				}
				finally {
					// The marker stream was already closed after its single write, so closing it
					// again here only matters when that write threw.
					if (dlMarkerFile != null && dlMarkerFile.exists()) {
						dlMarkerFile.delete();
					}
					if(dlMarkerStream != null) {
						try {
							dlMarkerStream.close();
						} catch (IOException e) {
							// ignore
						}
					}
					if(outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							// ignore
						}
					}
					if (response != null) {
						try {
							response.close();
						} catch (IOException e) {
							// ignore
						}
					}
					
					if (!error) {
						showDoneNotification(notificationId, documentName, intent, OPERATION_MARK_DOWNLOAD);
					}
					else {
						// A failed download deletes any partly written file, so no partial file
						// stays in the document folder.
						if (document != null && document.exists()) {
							document.delete();
						}
						showErrorNotification(errorTitle, notificationId, intent, errorMessage);
					}
				}
				
				// Reached after both success and failure. A cancelled request returned earlier,
				// having been cleared inside cancelDownload.
				currentJob.clear();
			}
		}
		else if (OPERATION_CHECKIN.equals(operation)) {
			final ParamList params = buildDocumentParams(intent);
			
			if (WorkOrderService.getInstance().isActive()){
				final String documentName = intent.getStringExtra("FILE_NAME");
				final int notificationId = showProgressNotification(documentName, intent, OPERATION_MARK_UPLOAD);
				recordJob(intent, OPERATION_MARK_UPLOAD);
				currentJob.notificationId = notificationId;
				if (DocumentHelper.isQueuedRequest(currentJob)){	
					DocumentHelper.removeQueuedRequest(currentJob);
					cancelDownload(currentJob.docClass, currentJob.docNo, currentJob.docRev, currentJob.docSheet);
					currentJob.clear();
					
					return;
				}
				boolean error = false;
				String errorTitle = "";
				String errorMessage = "";
				FileInputStream inputStream = null;
				
				try {
					// upload the file
					if (!isExternalStorageMounted()) {
						throw new IOException(getString(R.string.ExternalStorageNotAvailable));
					}
					
					// The upload reads from the same per-revision folder the download writes to,
					// located by the job's recorded keys.
					String downloadFolder = DocumentHelper.getDocumentFolder(currentJob.docClass, currentJob.docNo, currentJob.docRev, currentJob.docSheet);
					// The upload marker is created before the post and deleted only after
					// postWithBody returns, so an exception leaves it in the folder.
					// IfsDocumentUploadService starts no check-in for a folder holding that
					// marker.
					DocumentHelper.createUploadMarker(downloadFolder);
					File document = documentFile(downloadFolder, documentName);
					
					inputStream = new FileInputStream(document);
					
					// The entity streams the file and declares its length as the content length.
					// The stream is closed in the finally block.
					InputStreamEntity entity = new InputStreamEntity(inputStream, document.length());
									
					WorkOrderService.getInstance().postWithBody(SERVICE_DOCMAN_OPERATION, params,  entity);
					
					DocumentHelper.deleteUploadMarker(downloadFolder);
					
					// mark the document revision as sent
					String qualifer = "doc_class = '" + escapeSql(currentJob.docClass) + "'"
											+ " and doc_no = '" + escapeSql(currentJob.docNo) + "'"
											+ " and doc_rev = '" + escapeSql(currentJob.docRev) + "'"
											+ " and doc_sheet = '" + escapeSql(currentJob.docSheet) + "'"
											+ " and lu_name = '" + escapeSql(intent.getStringExtra("LU_NAME")) + "'"
											+ " and key_ref = '" + escapeSql(intent.getStringExtra("KEY_REF")) + "'";
					// Every value is quote-escaped before it goes into its literal, so it's
					// becomes 'it''s'. The row id found with this qualifier is then added in front
					// of it for the update.
					String rowId = DatabaseAccess.queryValue("mobile_document_revision", "metrix_row_id", qualifer);
					String rowQualifer = "metrix_row_id" +" = " + rowId + " and " + qualifer;
					
					// Builds one UPDATE on mobile_document_revision that writes the key columns
					// back with their matched values and sets doc_line_state to FileSent. It is
					// reached only after the post has returned.
					ColumnExpression column = new ColumnExpression("mobile_document_revision", OperationType.UPDATE, rowQualifer);
					column.values.add(new ColumnValue("metrix_row_id", rowId));
					column.values.add(new ColumnValue("doc_class", currentJob.docClass));
					column.values.add(new ColumnValue("doc_no", currentJob.docNo));
					column.values.add(new ColumnValue("doc_rev", currentJob.docRev));
					column.values.add(new ColumnValue("doc_sheet", currentJob.docSheet));
					column.values.add(new ColumnValue("lu_name", intent.getStringExtra("LU_NAME")));
					column.values.add(new ColumnValue("key_ref", intent.getStringExtra("KEY_REF")));
					column.values.add(new ColumnValue("doc_line_state", "FileSent"));
					
					ArrayList<ColumnExpression> colExList = new ArrayList<ColumnExpression>(1);
					colExList.add(column);
					UpdateManager.update(colExList, false, new SyncKey(), "Mobile Document Revision", null);
				}
				catch (SslException e1) {
					
					Logger.getInstance().log("IFS_DOCUMENT_SERVICE : Cloud Exception when uploading file");
					Logger.getInstance().log(e1.getMessage());
					Logger.getInstance().log(e1.getStackTrace().toString());
					
					error = true;
					errorTitle = getString(R.string.UnableToUploadDocument);
					errorMessage = getString(R.string.UnableToUploadDocument);
				} catch (IOException e1) {
					Logger.getInstance().log("IFS_DOCUMENT_SERVICE : IO Exception when uploading file");
					Logger.getInstance().log(e1.getMessage());
					Logger.getInstance().log(e1.getStackTrace().toString());
					
					error = true;
					errorTitle = getString(R.string.IOErrorOnUpload);
					errorMessage = getString(R.string.UnableToUploadDocument);
				}
				finally {
					if(inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							// ignore
						}
					}
					
					if (!error) {
						showDoneNotification(notificationId, documentName, intent, OPERATION_MARK_UPLOAD);
					}				
					else {
						// Unlike the download branch, a failed upload deletes nothing, and the
						// local file stays in place.
						showErrorNotification(errorTitle, notificationId, intent, errorMessage);
					}
				}
			}

			// The job is cleared here even when the cloud client was inactive, which differs from
			// the view branch.
			currentJob.clear();
		}
		else {
			// Unsupported operations get only an error notification and no job is recorded. The
			// notification uses NOTIFICATION_ID, or a new id when that is 0.
			showErrorNotification(String.format(getString(R.string.DocumentOperationNotSupported), operation), intent.getIntExtra("NOTIFICATION_ID", 0), intent, getString(R.string.UnableToDownloadDocs));
		}
	}

	/**
	 * A null value stays null.
	 */
	private static String escapeSql(String value) {
		// double the single quotes so the value stays inside its SQL literal
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Resolves both paths canonically and requires the file to sit under the folder. For example,
	 * folder /docs/A with name ../B/x.pdf resolves to /docs/B/x.pdf, which fails the /docs/A/
	 * prefix and throws. The added separator also stops a sibling such as /docs/AB from passing
	 * the check.
	 */
	private static File documentFile(String folder, String name) throws IOException {
		File document = new File(folder, name);
		String basePath = new File(folder).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!document.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("Document file name is outside the document folder: " + name);
		}
		return document;
	}

	private void recordJob(Intent intent, String instruction) {
		if (currentJob != null) {
			// FILE_NO defaults to 1 here, while buildDocumentParams treats -1 as absent. The
			// instruction becomes the job's message, and the file path is left null.
			currentJob.populate(intent.getStringExtra("DOC_CLASS"),intent.getStringExtra("DOC_NO"),intent.getStringExtra("DOC_REV"), intent.getStringExtra("DOC_SHEET"),intent.getDoubleExtra("FILE_NO", 1),intent.getStringExtra("FILE_NAME"), null, instruction);
			// The job now runs, so it leaves the queue of pending requests.
			if(instruction.equals(OPERATION_MARK_DOWNLOAD))
				DocumentHelper.removeQueuedDownload(currentJob);
			else
				DocumentHelper.removeQueuedUpload(currentJob);
		}
	}
	
	private static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Returns the notification id it used, so the caller can replace or cancel the same
	 * notification later.
	 */
	private int showProgressNotification(String docName, Intent intent, String message) {
		boolean isDownloadMarked = OPERATION_MARK_DOWNLOAD.equals(message); 
		// 0 is the getIntExtra default, so an absent extra and an explicit 0 both mean no id.
		int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
		//without a notification ID a new one is taken
		if (notificationId == 0) 
			notificationId = DocumentHelper.nextNotificationId();
		
		final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		//create progress notification
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(Application.getAppContext())
		.setSmallIcon(isDownloadMarked ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_upload);
		notificationBuilder.setContentTitle(isDownloadMarked ? getString(R.string.DownloadingFile) : getString(R.string.UploadingFile));
		notificationBuilder.setContentText(docName);
		notificationBuilder = notificationBuilder.setAutoCancel(false);
		notificationBuilder.setOngoing(true);
		
		// Tapping opens DocumentNotificationResultHandler with the request's extras. The
		// foreground call below binds the service to this ongoing notification while the transfer
		// runs.
		this.attachResultIntent(notificationBuilder, intent, notificationId);
		//show and bind the notification to service
		startForeground(notificationId, notificationBuilder.getNotification());
		
		//broadcast the progress state
		final Intent broadCast = new Intent(DOWNLOAD_MESSAGE);
		broadCast.putExtra("MSG", isDownloadMarked ? DOWNLOADING : UPLOADING);
		broadCast.putExtras(intent);
		sendBroadcast(broadCast);
	
		return notificationId;
	}
	
	private void showDoneNotification(int notificationId, String docName, Intent intent, String message) {
		boolean isDownloadMarked = OPERATION_MARK_DOWNLOAD.equals(message); 
		// stopForeground(false) keeps the progress notification, so notify below replaces it under
		// the same id.
		stopForeground(false);
		
		final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//create a done notification to indicate the completion of the transfer 
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(Application.getAppContext())
			.setSmallIcon(isDownloadMarked ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_upload_done);
		notificationBuilder.setContentTitle(isDownloadMarked ? getString(R.string.DownloadedFile) : getString(R.string.FileUploaded));
		notificationBuilder.setContentText(docName);
		notificationBuilder = notificationBuilder.setAutoCancel(true);
		notificationBuilder.setOngoing(true);
		this.attachResultIntent(notificationBuilder, intent, notificationId);
		
		Notification notification = notificationBuilder.getNotification();
		// Auto-cancel lets a tap dismiss it, while FLAG_NO_CLEAR and ongoing keep clear-all from
		// removing it.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notificationManager.notify(notificationId, notification);
		
		//broadcast the done state with all extras of the request
		Intent broadCast = new Intent(DOWNLOAD_MESSAGE);
		broadCast.putExtra("MSG", DONE);
		broadCast.putExtras(intent);
		sendBroadcast(broadCast);
	}
	
	/**
	 * The first argument is shown as the content text and the last as the title. Callers pass the
	 * error title first, so the title shown is the message argument. Like showDoneNotification, it
	 * leaves foreground but keeps the progress notification, so notify replaces it under the same
	 * id.
	 */
	private int showErrorNotification(String docName, int notificationId, Intent intent, String message) {
		stopForeground(false);
		if (notificationId == 0)
			notificationId = DocumentHelper.nextNotificationId();
		
		final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				
		//create a warning notification to indicate the failure
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(Application.getAppContext())
			.setSmallIcon(android.R.drawable.stat_sys_warning);
		notificationBuilder.setContentTitle(message);
		notificationBuilder.setContentText(docName);
		notificationBuilder = notificationBuilder.setAutoCancel(true);
		notificationBuilder.setOngoing(false);
		
		notificationManager.notify(notificationId, notificationBuilder.getNotification());
		
		//broadcast the error state with all extras of the request
		final Intent broadCast = new Intent(DOWNLOAD_MESSAGE);
		broadCast.putExtra("MSG", ERROR);
		broadCast.putExtras(intent);
		sendBroadcast(broadCast);
		
		return notificationId;

	}	
	
	private static ParamList buildDocumentParams(Intent intent) {
		final ParamList params = new ParamList();
		
		params.add("DocClass", intent.getStringExtra("DOC_CLASS"));
		params.add("DocNo", intent.getStringExtra("DOC_NO"));
		params.add("DocRev", intent.getStringExtra("DOC_REV"));
		params.add("DocSheet", intent.getStringExtra("DOC_SHEET"));
		// -1 marks an absent FILE_NO, so FileNo is sent only when supplied. Because the value is a
		// double, 3 is sent as 3.0.
		if (intent.getDoubleExtra("FILE_NO", -1) != -1){
			params.add("FileNo", String.valueOf(intent.getDoubleExtra("FILE_NO", -1)));
		}
		params.add("FileName", intent.getStringExtra("FILE_NAME"));
		// The OPERATION extra is sent as received, not the VIEW default chosen in onHandleIntent.
		params.add("Operation", intent.getStringExtra("OPERATION"));
		
		return params;
	}
	
	private void attachResultIntent(NotificationCompat.Builder builder, Intent intent, int notificationId) {
		// add the result intent to the builder
		Intent resultIntent = new Intent();
		resultIntent.setClass(this, DocumentNotificationResultHandler.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		resultIntent.putExtras(intent);
		// The notification id serves as the request code, so each notification gets its own
		// PendingIntent. FLAG_CANCEL_CURRENT replaces an older one for the same id, so the newest
		// extras are used.
		final PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notificationId, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(resultPendingIntent);	
	}
	
}
