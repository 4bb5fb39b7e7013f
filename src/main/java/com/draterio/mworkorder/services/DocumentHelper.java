package com.draterio.mworkorder.services;

import android.support.v4.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.Application;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.utilities.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

public final class DocumentHelper
{
    /* Queued document requests */
    private static final HashSet queuedDownloads = new HashSet();
    private static final HashSet queuedUploads = new HashSet();
    private static final HashSet queuedRequests = new HashSet();
    
    /* DocumentService Notification Ids */
    private static int notificationIdBase = 623;
    private static int notificationIdLimit = notificationIdBase + 100;
    private static int notificationIdCounter = notificationIdBase;
    
    /* Constants and System Properties */
    public static String errorCode = "ERR_DOC_01";
    public static String docsFolderName = "IFS-DOCS";
    public static String separator = "_";
    private static String uploadsFolderName = "IFS-UPLOADS";
    
    /**
     * Returns the next notification id, wrapping around to the base id after the limit.
     * 
     * @return Notification id.
     */
    public static synchronized int nextNotificationId()
    {
        // The counter starts at the base (623), so ids run 624 to 723. When the counter reaches
        // the limit (723), it is set to 622 so the next id is 623, then 624 again. At most 101
        // distinct ids are in use before they repeat.
        if (notificationIdCounter + 1 == notificationIdLimit + 1)
        {
            notificationIdCounter = notificationIdBase - 1;
        }
        
        return ++notificationIdCounter;
    }
    
    /**
     * Shows a pending notification for a document operation.
     * 
     * @param context - Current Application's Activity context.
     * @param title - Notification title to display.
     * @param message - Notification message to display.
     * @return Id of the shown notification.
     */
    private static int showPendingNotification(Context context, String title, String message)
    {
        NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // The title and message are set, and the pending notification is then built and shown under
        // a fresh id.
        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(Application.getAppContext())
            .setSmallIcon(android.R.drawable.stat_sys_download);
        
        compatBuilder.setContentTitle(title); // Title.
        compatBuilder.setContentText(message); // Message.
        compatBuilder = compatBuilder.setAutoCancel(false);
        
        compatBuilder.setOngoing(true);
        Notification notification = compatBuilder.getNotification();
        
        int id = DocumentHelper.nextNotificationId();
        notifyMgr.notify(id, notification);
        
        return id;
    }
    
    /**
     * 
     * @param objClass - Document's Object Class.
     * @param objNo - Document's Object No.
     * @param objVer - Document's Object Version.
     * @param objSheet - Document's Document Sheet.
     * @param fileNo - Client's file No.
     * @param fileName - File's name.
     * @param operation - Requested operation: VIEW, CHECKOUT or CHECKIN.
     * @param viewName - LU Name of Selected record in View or null.
     * @param keyRef - Optional Identifier or null.
     * @return Document Service start intent.
     */
    private static Intent buildDocumentIntent(
            String objClass,
            String objNo,
            String objVer,
            String objSheet,
            double fileNo,
            String fileName,
            String operation,
            String viewName,
            String keyRef)
    {
        // LU_NAME and KEY_REF are added only when they are given, so the service receives no extra
        // for a null value.
        Intent intent = new Intent();
        intent.putExtra("DOC_CLASS", objClass);
        intent.putExtra("DOC_NO", objNo);
        intent.putExtra("DOC_REV", objVer);
        intent.putExtra("DOC_SHEET", objSheet);
        intent.putExtra("FILE_NO", fileNo);
        intent.putExtra("FILE_NAME", fileName);
        intent.putExtra("OPERATION", operation);

        if (viewName != null)
        {
            intent.putExtra("LU_NAME", viewName);
        }

        if (keyRef != null)
        {
            intent.putExtra("KEY_REF", keyRef);
        }

        return intent;
    }
    
    /**
     * Creates a file path for document uploading.
     * 
     * @param folderId - Unique Id assigned to the uploading folder.
     * @return External storage folder path.
     */
    public static String createUploadFolder(String folderId) throws DocumentException
    {
        if (folderId.length() > 8) {
            folderId = folderId.substring(folderId.length() - 8, folderId.length() - 1);
        }
        // Only the last part of a long id names the folder: the 8th-to-last character up to, but
        // not including, the last. For example "ABCDEFGHIJ" gives "CDEFGHI", seven characters, so
        // the folder is "UCDEFGHI".
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + uploadsFolderName + File.separator + "U" + folderId;
        
        File folder = new File(folderPath);
        
        // to check if path was created or not
        if (!folder.mkdirs() && !folder.isDirectory()) 
        {
            throw new DocumentException(R.string.UploadFolderCouldNotBeCreatedInDevice, errorCode, "Upload Folder Could Not Be Created In Device");
        } 
            
        return folderPath;
    }
    
    /**
     * Queues the request and starts the document service.
     * 
     * @param context - Application's Activity context.
     * @param intent - Document Service start intent.
     */
    private static void startDocumentService(Context context, Intent intent)
    {
        // Without the ManageMobileDocumentRevision permission nothing happens: no notification is
        // shown, nothing is queued, and the service does not start.
        if (MobileSecurityCache.getInstance().isActivityGranted("ManageMobileDocumentRevision"))
        {
            final String action = intent.getStringExtra("OPERATION");
            // Any operation other than CHECKOUT or VIEW, CHECKIN included, is treated as an
            // upload.
            final boolean isDownload =
                ("CHECKOUT".equals(action) || "VIEW".equals(action)); // false => is upload
    
            // Create a DocumentRequest for queuing.
            DocumentRequest request = new DocumentRequest();
            request.docClass = intent.getStringExtra("DOC_CLASS");
            request.docNo = intent.getStringExtra("DOC_NO");
            request.docRev = intent.getStringExtra("DOC_REV");
            request.docSheet = intent.getStringExtra("DOC_SHEET");
            
            int notificationId;
            if (isDownload)
            {
                final String fileName = intent.getStringExtra("FILE_NAME");
                final String downloadTitle = context.getString(R.string.FilePendingDownload);
                notificationId = showPendingNotification(context, downloadTitle, fileName);
            }
            else
            {
                final String fileName = intent.getStringExtra("FILE_NAME");
                final String downloadTitle = context.getString(R.string.PendingUpload);
                notificationId = showPendingNotification(context, downloadTitle, fileName);
            }
            
            // The same id goes into the service extras and into the queued request, so the service
            // and dispatchRequest can both find the notification.
            intent.putExtra("NOTIFICATION_ID", notificationId);
            request.notificationId = notificationId;
    
            Intent serviceIntent = new Intent(context, IfsDocumentService.class);
            serviceIntent.putExtras(intent);
            
            // The request is queued before the service starts, so the service can already see it
            // as queued when it runs.
            if (isDownload)
            {
                synchronized (queuedDownloads) {
                    queuedDownloads.add(request);
                }
            }
            else
            {
                synchronized (queuedUploads) {
                    queuedUploads.add(request);
                }
            }
            
            context.startService(serviceIntent);
        }
    }
    
    /**
     * Cancels the given request, either in the running service or while still pending.
     * 
     * @param context
     * @param service
     * @param request
     */
    public static void dispatchRequest(Context context, IfsDocumentService service, DocumentRequest request)
    {
        // The request leaves the download queue before the service is asked, so anything that
        // checks the queue no longer sees it as pending.
        if (DocumentHelper.isQueuedDownload(request))
        {
            DocumentHelper.removeQueuedDownload(request);
        }
        
        // Only the document the service is working on right now can be cancelled inside the
        // service. Any other request is recorded in queuedRequests and its pending notification is
        // dismissed.
        if (service != null && service.isCurrentDocument(
                request.docClass,
                request.docNo,
                request.docRev,
                request.docSheet))
        {
            /* Cancel current document download. */
            service.cancelDownload(
                    request.docClass,
                    request.docNo,
                    request.docRev,
                    request.docSheet);
        }
        else
        {
            /* Cancel pending download. */
            DocumentHelper.queuedRequests.add(request);
            
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(request.notificationId);
        }
    }
    
    /**
     * Opens the local file of the document with a matching application.
     * 
     * @param context
     * @param request
     */
    public static void openDocument(Context context, DocumentRequest request)
    {
        File localFile = findLocalFile(request);
        if (localFile != null)
        {
            final String fileExt = getFileExtension(localFile.getName());
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // With no extension the type is null. The mime lookup uses the lower-case extension,
            // so "PDF" and "pdf" resolve the same.
            intent.setDataAndType(
                    Uri.fromFile(localFile),
                    fileExt != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt.toLowerCase()) : null);
            
            try
            {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                Toast.makeText(context, context.getString(R.string.NoAppInstallSupportingFileType), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * 
     * @param context - Application's Activity context.
     * @param objClass - Document's Object Class.
     * @param objNo - Document's Object No.
     * @param objVer - Document's Object Version.
     * @param objSheet - Document's Document Sheet.
     * @param fileNo - Client's file No.
     * @param fileName - File's name.
     * @param operation - Requested operation: VIEW or CHECKOUT.
     */
    public static void startOperation(Context context,
            String objClass,
            String objNo,
            String objVer,
            String objSheet,
            double fileNo,
            String fileName,
            String operation)
    {
        startDocumentService(
                context,
                buildDocumentIntent(
                        objClass,
                        objNo,
                        objVer,
                        objSheet,
                        fileNo,
                        fileName,
                        operation,
                        null,
                        null));
    }
    
    /**
     * 
     * @param context
     * @param objClass - Document's Object Class.
     * @param objNo - Document's Object No.
     * @param objVer - Document's Object Version.
     * @param objSheet - Document's Document Sheet.
     * @param fileNo - Client's file No.
     * @param fileName - File's name
     * @param viewName - LU Name of Selected record in View.
     * @param keyRef - Optional Identifier or null.
     */
    public static void startCheckIn(Context context,
            String objClass,
            String objNo,
            String objVer,
            String objSheet,
            double fileNo,
            String fileName,
            String viewName,
            String keyRef)
    {
        startDocumentService(
                context,
                buildDocumentIntent(
                        objClass,
                        objNo,
                        objVer,
                        objSheet,
                        fileNo,
                        fileName,
                        "CHECKIN",
                        viewName,
                        keyRef));
    }
    
    /**
     * Copies a file into the given folder, creating the folder if needed.
     * 
     * @param sourceFileName
     * @param destFolder
     * @throws IOException 
     */
    public static void copyFile(String sourceFileName, String destFolder) throws IOException {
        
        File srcFile = new File(sourceFileName);
        File destFolderFile = new File(destFolder);
        
        // An existing folder is reused. The folder is created only when it is missing.
        if (!destFolderFile.exists() && !destFolderFile.mkdirs()) {
            throw new IOException("Unable to access external storage or space issue. Cannot create IFS Upload folder");
        }
        
        // The copy keeps the source file's name. FileOutputStream truncates any file of that name
        // already in the folder.
        File destFile = new File(destFolderFile, srcFile.getName());
        
        FileOutputStream destFos = new FileOutputStream(destFile);
        FileInputStream srcFis = new FileInputStream(srcFile);
        try {
            // Data is copied in 2048-byte blocks until read() returns -1 at end of file. Only the
            // n bytes actually read are written each time.
            byte[] buffer = new byte[2048];
            
            for (int n = srcFis.read(buffer); n != -1; n = srcFis.read(buffer)) {
                destFos.write(buffer, 0, n);
            }
        } finally {
            try {
                destFos.close();
            } catch (Exception e) { Logger.getInstance().log(e); }
            try {
                srcFis.close();
            } catch (Exception e) { Logger.getInstance().log(e); }
        }
    }
    
    /**
     * Adds the request to the queued downloads.
     */
    public static void queueDownload(DocumentRequest request)
    {
        synchronized (queuedDownloads)
        {
            queuedDownloads.add(request);
        }
    }
    
    /**
     * Adds the request to the queued uploads.
     */
    public static void queueUpload(DocumentRequest request)
    {
        synchronized (queuedUploads)
        {
            queuedUploads.add(request);
        }
    }
    
    /**
     * 
     * @param request
     * @return <code>true</code> if the request is queued for download.
     */
    public static boolean isQueuedDownload(DocumentRequest request)
    {
        boolean found = false;
        
        synchronized (queuedDownloads)
        {
            // Matching walks the set and compares with equals(), so requests match on their
            // document keys alone, whatever their other fields hold.
            for (Iterator iter = queuedDownloads.iterator(); iter.hasNext();)
            {
                DocumentRequest curRequest = (DocumentRequest)iter.next();
                if (curRequest.equals(request))
                {
                    found = true;
                    break;
                }
            }
        }
        
        return found;
    }
    
    /**
     * 
     * @param docClass
     * @param docNo
     * @param docVer
     * @param docSheet
     * @return <code>true</code> if the document folder has files and none is still downloading.
     */
    public static boolean isDownloadComplete(
            String docClass,
            String docNo,
            String docVer,
            String docSheet)
    {
        boolean result = false;
        
        File docFolder = new File(getDocumentFolder(docClass, docNo, docVer, docSheet));
        
        // A folder that is missing, that cannot be listed, or that is empty counts as incomplete.
        // So does any file still ending in ".downloading".
        if (docFolder.exists())
        {
            result = true;
            
            String[] fileStr = docFolder.list();
            if (fileStr == null || fileStr.length <= 0)
            {
                result = false;
            }
            else
            {
                for (int i = 0, l = fileStr.length; i < l; i++)
                {
                    if (fileStr[i].endsWith(".downloading"))
                    {
                        result = false;
                        break;
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Creates a file path relative to the Download external storage path.
     * 
     * @param docClass
     * @param docNo
     * @param docVer
     * @param docSheet
     * @return External storage folder path of Document.
     */
    public static synchronized String getDocumentFolder(
            String docClass,
            String docNo,
            String docVer,
            String docSheet)
    {
        // The path has the form <Downloads>/IFS-DOCS/<class>_<no>_<rev>_<sheet>/, always ending in
        // '/'. For example class "A", no "10", rev "1", sheet "2" gives ".../IFS-DOCS/A_10_1_2/".
        StringBuilder documentFolderPath = new StringBuilder();
        
        /* Append app's download folder path. */
        File externalDownloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        
        documentFolderPath.append(externalDownloadsFolder.getAbsolutePath());
        
        // A slash is added only when the Downloads path lacks one, so the path never contains
        // "//".
        if (documentFolderPath.charAt(documentFolderPath.length() - 1) != '/')
        {
            documentFolderPath.append('/');
        }
        
        documentFolderPath.append(docsFolderName);
        documentFolderPath.append('/');
        documentFolderPath.append(docClass);
        documentFolderPath.append(separator);
        documentFolderPath.append(docNo);
        documentFolderPath.append(separator);
        documentFolderPath.append(docVer);
        documentFolderPath.append(separator);
        documentFolderPath.append(docSheet);
        documentFolderPath.append('/');
        
        return documentFolderPath.toString();
    }
    
    /**
     * Creates a upload pending marker in the user specified files folder.
     * 
     * @param folderPath - External storage file path.
     */
    protected static void createUploadMarker(String folderPath)
    {
        // ".uplpen" in a folder marks an upload still pending. Its content is one byte and only
        // its presence is checked. Write failures are ignored.
        File markerFile = new File(folderPath, ".uplpen");
        if (!markerFile.exists())
        {
            FileOutputStream fileOutStr = null;
            try
            {
                fileOutStr = new FileOutputStream(markerFile);
                fileOutStr.write(1);
                fileOutStr.close();
            }
            catch (IOException e) {}
        }
    }
    
    /**
     * 
     * @param request
     * @return <code>true</code> if the request is queued for upload.
     */
    public static boolean isQueuedUpload(DocumentRequest request)
    {
        boolean found = false;
        
        synchronized (queuedUploads)
        {
            for (Iterator iter = queuedUploads.iterator(); iter.hasNext();)
            {
                DocumentRequest curRequest = (DocumentRequest)iter.next();
                if (curRequest.equals(request))
                {
                    found = true;
                    break;
                }
            }
        }
        
        return found;
    }
    
    /**
     * Removes the request from the queued downloads.
     * 
     * @param request
     */
    protected static void removeQueuedDownload(DocumentRequest request)
    {
        DocumentRequest match = null;
        synchronized (queuedDownloads)
        {
            DocumentRequest curRequest;
            for (Iterator iter = queuedDownloads.iterator(); iter.hasNext();)
            {
                curRequest = (DocumentRequest)iter.next();
                if (request.equals(curRequest))
                {
                    match = curRequest;
                    break;
                }
            }
            
            // When nothing matches, match stays null and remove(null) leaves the set unchanged.
            queuedDownloads.remove(match);
        }
    }
    
    /**
     * Deletes the upload pending marker from the user specified files folder.
     * 
     * @param folderPath - External storage file path.
     */
    protected static void deleteUploadMarker(String folderPath)
    {
        // A failed delete is ignored, so the marker may still exist afterwards.
        File markerFile = new File(folderPath, ".uplpen");
        if (markerFile.exists())
        {
            try
            {
                markerFile.delete();
            }
            catch (Exception e) {}
        }
    }
    
    /**
     * Removes the request from the queued uploads.
     * 
     * @param request
     */
    protected static void removeQueuedUpload(DocumentRequest request)
    {
        DocumentRequest match = null;
        synchronized (queuedUploads)
        {
            DocumentRequest curRequest;
            for (Iterator iter = queuedUploads.iterator(); iter.hasNext();)
            {
                curRequest = (DocumentRequest)iter.next();
                if (request.equals(curRequest))
                {
                    match = curRequest;
                    break;
                }
            }
            
            queuedUploads.remove(match);
        }
    }
    
    /**
     * 
     * @param folderPath - External storage file path.
     * @return <code>true</code> if the upload pending marker exists.
     */
    protected static boolean hasUploadMarker(String folderPath)
    {
        File markerFile = new File(folderPath, ".uplpen");
        return markerFile.exists();
    }
    
    /**
     * 
     * @param fileName
     * @return Extension after the last dot, or null if there is none.
     */
    public static String getFileExtension(String fileName)
    {
        String extension = null;
        if (fileName != null)
        {
            int index = fileName.lastIndexOf('.');
            // A trailing dot yields null, as a name with no dot does. For example "a.pdf" gives
            // "pdf", and "a." gives null.
            if (index != -1 && index != (fileName.length() - 1))
            {
                extension = fileName.substring(index + 1);
            }
        }
        
        return extension;
    }
    
    /**
     * Removes the request from the queued requests.
     * 
     * @param request
     */
    protected static void removeQueuedRequest(DocumentRequest request)
    {
        DocumentRequest match = null;
        synchronized (queuedRequests)
        {
            DocumentRequest curRequest;
            for (Iterator iter = queuedRequests.iterator(); iter.hasNext();)
            {
                curRequest = (DocumentRequest)iter.next();
                if (request.equals(curRequest))
                {
                    match = curRequest;
                    break;
                }
            }
            
            queuedRequests.remove(match);
        }
    }
    
    /**
     * Collects the non-empty values between '=' and '^' as a comma separated list.
     * 
     * @param keyString
     * @return Comma separated values.
     */
    public static String extractValues(String keyString)
    {
        // Each value runs from just after an '=' up to the next '^'. An empty value ("=^") is
        // skipped. For example "A=1^B=^C=3^" gives "1, 3 ": the final delete removes only the last
        // comma and leaves the trailing space.
        final StringBuilder values = new StringBuilder("");
        
        int nextIndex = keyString.indexOf('=');
        while (nextIndex != -1)
        {
            nextIndex++;
            
            final int valueEnd = keyString.indexOf('^', nextIndex);
            if (valueEnd != nextIndex)
            {
                values.append(keyString.substring(nextIndex, valueEnd)).append(", ");
            }
            
            // The search resumes after the current '=', so a value that contains no '=' is never
            // searched twice.
            nextIndex = keyString.indexOf('=', nextIndex);
        }
        
        /* delete the last comma. */
        if (values.length() > 1)
            values.delete(values.length() - 2, values.length() - 1);
        
        return values.toString();
    }
    
    /**
     * 
     * @param request
     * @return <code>true</code> if the request is in the queued requests.
     */
    protected static boolean isQueuedRequest(DocumentRequest request)
    {
        boolean found = false;
        
        synchronized (queuedRequests)
        {
            for (Iterator iter = queuedRequests.iterator(); iter.hasNext();)
            {
                DocumentRequest curRequest = (DocumentRequest)iter.next();
                if (curRequest.equals(request))
                {
                    found = true;
                    break;
                }
            }
        }
        
        return found;
    }
    
    /**
     * 
     * @param request
     * @return <code>true</code> if a local file of the document exists.
     */
    public static boolean hasLocalFile(DocumentRequest request)
    {
        return findLocalFile(request) != null;
    }
    
    /**
     * 
     * @param request
     * @return Local file of the document, or null if none exists.
     */
    private static File findLocalFile(DocumentRequest request)
    {
        File localFile = null;

        /* Determine if the document exists in the document folder. */
        localFile = new File(
                getDocumentFolder(
                        request.docClass,
                        request.docNo,
                        request.docRev,
                        request.docSheet),
                request.fileName);
        
        
        // The document folder is checked first. The upload folder is the fallback, and only when
        // the request has an uploadPath.
        if (!localFile.exists())
        {
            localFile = null;
            
            /* Determine if the document exists in the upload folder. */
            if (request.uploadPath != null)
            {
                File tmpLocalFile = null;
                try
                {
                    // createUploadFolder creates the upload folder as a side effect, even when the
                    // file then turns out not to exist.
                    tmpLocalFile = new File(createUploadFolder(request.uploadPath), request.fileName);
                }
                catch (DocumentException e) {}
                
                if (tmpLocalFile != null && tmpLocalFile.exists())
                {
                    localFile = tmpLocalFile;
                }
            }
        }
        
        return localFile;
    }
}
