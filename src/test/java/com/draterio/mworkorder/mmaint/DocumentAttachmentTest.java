/*
 * Runs the app's document handling end to end under Robolectric against the test server. The tests
 * cover downloading a work order's documents, attaching a local file that is checked in after
 * sync, cancelling a running download, and the errors of failed operations. Robolectric queues
 * service starts without running them, so the helpers act as the host. started takes the queued
 * start for one service class. run builds that service, passes it the start, and idles its worker
 * loopers and the main looper, so the work is finished before the test asserts. Outcomes are read
 * back from the DOWNLOAD_MESSAGE broadcasts and the notifications the services posted.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.services.DocumentHelper;
import com.draterio.mworkorder.services.IfsDocumentService;
import com.draterio.mworkorder.services.IfsDocumentUploadService;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DocumentAttachmentTest extends ServerTest {

    /**
     * The exact text expected in seal-procedure.txt once a download of the PROC document D-200 has
     * completed. It is compared after decoding the file as UTF-8.
     */
    private static final String PROCEDURE = "Seal replacement on MOTOR-01: lock out, drain, replace, test.\n";

    /** The next start of the given service the app asked the host for. */
    static Intent started(Class<? extends Service> service) {
        // getNextStartedService removes each intent it returns. Starts of other services met on
        // the way are therefore dropped and can't be found by a later call.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // The loop ends when the queue is empty. It stops earlier at the first intent whose
        // component class matches the requested service.
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        // Fails the test at the point where the start was expected, rather than at a later
        // assertion on its effects.
        throw new AssertionError("not started: " + service);
    }

    /** The host's part: the service gets the start and its worker handles it. */
    static void run(Class<? extends Service> service, Intent start) {
        // Flags 0 and start id 1 stand in for what the system would pass on a first start.
        // onStartCommand then hands the intent to the service's worker thread, which only runs
        // when idleWorkers drains it.
        Robolectric.buildService(service, start).create().startCommand(0, 1);
        idleWorkers();
    }

    /**
     * Drains every live IntentService worker thread, which is recognised by its "IntentService["
     * thread-name prefix. It then drains the main looper, so that broadcasts, notifications and UI
     * updates posted by the workers have landed before the caller asserts.
     */
    private static void idleWorkers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().startsWith("IntentService[") && looper.getThread().isAlive()) {
                Shadows.shadowOf(looper).idle();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static Button rowButton(DocumentAttachmentList docs, int position) {
        // Builds a fresh row view from the adapter instead of reading one already on screen. The
        // button text therefore reflects the adapter's current state, which is why the tests call
        // this again after each change.
        View row = docs.getListAdapter().getView(position, null, docs.getListView());
        return (Button) row.findViewById(R.id.document_att_list_item_actionbutton);
    }

    /**
     * Collects every DOWNLOAD_MESSAGE broadcast sent so far as "MSG FILE_NAME". A broadcast with
     * MSG DONE and FILE_NAME checklist.txt gives "DONE checklist.txt", and one without a file name
     * gives "... null". Broadcasts pile up over a test, so callers use contains rather than an
     * exact list.
     */
    private static List<String> messages() {
        List<String> out = new ArrayList<>();
        for (Intent broadcast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (IfsDocumentService.DOWNLOAD_MESSAGE.equals(broadcast.getAction())) {
                out.add(broadcast.getStringExtra("MSG") + " " + broadcast.getStringExtra("FILE_NAME"));
            }
        }
        return out;
    }

    @Test
    public void aDocumentOfTheOrderIsDownloadedFromTheServerAndViewed() throws IOException {
        // Opening work order 1002 leaves a download start for the pushed manual queued before the
        // test touches the document screens.
        Activity actions = WorkOrderActionSteps.open(server, "1002");
        // the pushed manual was queued for download after the revisions arrived (job 69) and runs through the service;
        // without external storage it fails with a notification
        run(IfsDocumentService.class, started(IfsDocumentService.class));
        // The full list of messages is the assertion message, so a failure shows every broadcast
        // received.
        assertTrue(messages().toString(), messages().contains("ERROR pump-manual.txt"));
        NotificationManager notifications = (NotificationManager) actions.getSystemService(Activity.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                actions.getString(R.string.CouldNotSaveToExternalStorage).equals(Shadows.shadowOf(n).getContentText().toString())));
        // Mounting storage and queueing the downloads again lets the same manual succeed. It lands
        // in the folder built from its class, number, revision and file number.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DocumentAttachmentList.queueDocumentDownloads();
        run(IfsDocumentService.class, started(IfsDocumentService.class));
        assertEquals("Cooling water pump PUMP-01\nService manual\n1. Isolate the pump.\n2. Replace the mechanical seal.\n",
                new String(Files.readAllBytes(new File(DocumentHelper.getDocumentFolder("MANUAL", "D-100", "A1", "1"), "pump-manual.txt").toPath())));

        DocumentAttachmentList docs = (DocumentAttachmentList) AppDriver.start(WorkOrderActionSteps.tap(actions, DocumentAttachmentList.class));
        // Only one document row is listed for the order, the procedure, which is not yet on the
        // device.
        assertEquals(1, docs.getListAdapter().getCount());
        Button action = rowButton(docs, 0);
        assertEquals("Download", action.getText().toString());
        // Clears earlier starts so that the following started call returns the start caused by the
        // row click.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        action.performClick();
        run(IfsDocumentService.class, started(IfsDocumentService.class));

        File file = new File(DocumentHelper.getDocumentFolder("PROC", "D-200", "A1", "1"), "seal-procedure.txt");
        // The download writes the server's bytes unchanged, so the decoded text equals PROCEDURE.
        assertEquals(PROCEDURE, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(messages().toString(), messages().containsAll(java.util.Arrays.asList("DOWNLOADING seal-procedure.txt", "DONE seal-procedure.txt")));
        // The completion notification carries the DownloadedFile title and the file name as its
        // text.
        assertTrue(Shadows.shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                docs.getString(R.string.DownloadedFile).equals(Shadows.shadowOf(n).getContentTitle().toString())
                        && "seal-procedure.txt".equals(Shadows.shadowOf(n).getContentText().toString())));

        // tapping the done notification opens the downloaded file
        android.app.Notification done = Shadows.shadowOf(notifications).getAllNotifications().stream().filter(n ->
                "seal-procedure.txt".equals(Shadows.shadowOf(n).getContentText().toString())).reduce((a, b) -> b).get();
        // Launches the notification's saved intent as an activity. The handler answers with a view
        // of the downloaded file and finishes itself.
        Activity handler = AppDriver.start(Shadows.shadowOf(done.contentIntent).getSavedIntent());
        assertEquals(DocumentNotificationResultHandler.class, handler.getClass());
        assertEquals(Uri.fromFile(file), Shadows.shadowOf(handler).getNextStartedActivity().getData());
        assertTrue(handler.isFinishing());
        // tapped once the file is gone, it downloads the document again
        Files.delete(file.toPath());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        AppDriver.start(Shadows.shadowOf(done.contentIntent).getSavedIntent());
        started(IfsDocumentService.class); // the screen's bind
        // The second start of the document service is the download itself. Running it writes the
        // file back with the same text.
        run(IfsDocumentService.class, started(IfsDocumentService.class));
        assertEquals(PROCEDURE, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // Now that the file exists, the row's action reads View, and tapping it starts an
        // ACTION_VIEW for the file's Uri.
        action = rowButton(docs, 0);
        assertEquals("View", action.getText().toString());
        action.performClick();
        Intent view = Shadows.shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
    }

    @Test
    public void anAttachedFileNeedsAClassAndAKnownTypeAndIsCheckedInAfterSync() throws Exception {
        // Reaches the attach screen through the order's document list and its New button.
        Activity actions = WorkOrderActionSteps.open(server, "1002");
        DocumentAttachmentList docs = (DocumentAttachmentList) AppDriver.start(WorkOrderActionSteps.tap(actions, DocumentAttachmentList.class));
        docs.findViewById(R.id.document_attachment_list_bt_new).performClick();
        Activity attach = AppDriver.next(docs);
        // External storage is mounted before any file is picked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TextView path = (TextView) attach.findViewById(R.id.attach_document_txtFilePath);

        // Two files are written into the cache directory: one whose extension the screen rejects,
        // and one plain text file it accepts.
        File unknown = new File(attach.getCacheDir(), "notes.xyz");
        File checklist = new File(attach.getCacheDir(), "checklist.txt");
        Files.write(unknown.toPath(), "?".getBytes(StandardCharsets.UTF_8));
        Files.write(checklist.toPath(), "1. Seal replaced\n".getBytes(StandardCharsets.UTF_8));
        // The file button starts a chooser. AppDriver.result hands the chooser's result back to
        // the screen as if the user had picked that Uri.
        attach.findViewById(R.id.attach_document_btn_file).performClick();
        Intent chooser = Shadows.shadowOf(attach).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        AppDriver.result(attach, chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(unknown)));
        // The rejected file only raises the toast and leaves the path field empty. The accepted
        // file then fills the field with its path.
        assertEquals(attach.getString(R.string.FileTypeIsNotSupportedAttach), ShadowToast.getTextOfLatestToast());
        assertEquals("", path.getText().toString());
        AppDriver.result(attach, chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(checklist)));
        assertEquals(checklist.getPath(), path.getText().toString());

        TextView docClass = (TextView) attach.findViewById(R.id.attach_document_docclass_ed_txt);
        // The document class field is prefilled with MANUAL. Emptying it makes OK show a toast and
        // keep the screen open, while restoring it lets the screen finish.
        assertEquals("MANUAL", docClass.getText().toString());
        docClass.setText("");
        attach.findViewById(R.id.attach_document_btn_ok).performClick();
        assertEquals(attach.getString(R.string.DocumentClassMustBeSpecified), ShadowToast.getTextOfLatestToast());
        assertFalse(attach.isFinishing());
        docClass.setText("MANUAL");
        attach.findViewById(R.id.attach_document_btn_ok).performClick();
        assertTrue(attach.isFinishing());

        // Joins four columns into one string r, so that a single contains check covers them. The
        // expected part is "r=WorkOrder|WO_NO=1002^|checklist.txt|TEXT", which shows the
        // attachment is linked to work order 1002 and typed TEXT from its extension.
        String row = DatabaseAccess.getRecords("select lu_name || '|' || key_ref || '|' || file_name || '|' || file_type as r,"
                + " cli_uni_id as c, doc_no as n from mobile_document_revision where doc_class = 'MANUAL' and lu_name = 'WorkOrder'").toString();
        assertTrue(row, row.contains("r=WorkOrder|WO_NO=1002^|checklist.txt|TEXT"));
        String cliUniId = DatabaseAccess.queryValue("mobile_document_revision", "cli_uni_id", "file_name = 'checklist.txt'");
        String docNo = DatabaseAccess.queryValue("mobile_document_revision", "doc_no", "file_name = 'checklist.txt'");
        // A copy of the picked file waits in the upload folder named by the row's cli_uni_id.
        assertTrue(new File(DocumentHelper.createUploadFolder(cliUniId), "checklist.txt").exists());

        // the row goes up; the server's revision waits for its file; at sync end the upload service checks it in
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // After sync the row is in state WaitingForUpload, as the server's revision has no file
        // yet.
        WorkOrderScreens.sync(docs);
        assertEquals("WaitingForUpload", DatabaseAccess.queryValue("mobile_document_revision", "doc_line_state", "file_name = 'checklist.txt'"));
        // The upload service runs first. The document service start found afterwards then sends
        // the file.
        run(IfsDocumentUploadService.class, started(IfsDocumentUploadService.class));
        run(IfsDocumentService.class, started(IfsDocumentService.class));

        // The server now holds the uploaded bytes under the MANUAL class and the revision's
        // doc_no. The local row is marked FileSent and a DONE message was broadcast.
        assertEquals("1. Seal replaced\n", new String(server.document("MANUAL", docNo, docNo, docNo, "checklist.txt"), StandardCharsets.UTF_8));
        assertEquals("FileSent", DatabaseAccess.queryValue("mobile_document_revision", "doc_line_state", "file_name = 'checklist.txt'"));
        assertTrue(messages().toString(), messages().contains("DONE checklist.txt"));
    }

    @Test
    public void aDownloadInProgressIsCancelledFromItsRow() {
        // Storage is mounted before the list opens, so the row's download can proceed.
        Activity actions = WorkOrderActionSteps.open(server, "1002");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DocumentAttachmentList docs = (DocumentAttachmentList) AppDriver.start(WorkOrderActionSteps.tap(actions, DocumentAttachmentList.class));
        // The list binds to the document service. Waiting for the binding lets the test reach the
        // very instance that will run the download.
        AppDriver.waitFor(() -> docs.serviceConnection.getService() != null);
        IfsDocumentService service = docs.serviceConnection.getService();
        // The latch holds the server's document replies until countDown, which keeps the download
        // in progress while the row is checked.
        CountDownLatch network = new CountDownLatch(1);
        server.holdDocuments(network);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        rowButton(docs, 0).performClick();
        // the host hands the start to the bound service; its worker waits on the server
        service.onStartCommand(started(IfsDocumentService.class), 0, 1);
        // Waits until the worker is inside the download for the PROC D-200 keys. Until then the
        // row would not yet offer Cancel.
        AppDriver.waitFor(() -> service.isDownloading("PROC", "D-200", "A1", "1"));

        // While downloading, the row's action turns into Cancel.
        Button action = rowButton(docs, 0);
        assertEquals(docs.getString(R.string.Cancel), action.getText().toString());
        action.performClick();
        // Idles the main looper so the cancel is processed before the service state is read.
        ShadowLooper.idleMainLooper();
        assertFalse(service.isCurrentDocument("PROC", "D-200", "A1", "1"));
        assertTrue(messages().toString(), messages().contains("CANCEL null")); // names the document keys, not the file
        // Cancelling removes the document as the current one and stops the service. No done
        // notification is posted for the file, and the row offers Download again.
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        NotificationManager notifications = (NotificationManager) docs.getSystemService(Activity.NOTIFICATION_SERVICE);
        assertFalse(Shadows.shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "seal-procedure.txt".equals(Shadows.shadowOf(n).getContentText().toString())));
        assertEquals("Download", rowButton(docs, 0).getText().toString());
        // Releases the held server reply and drains the worker, so the blocked download ends
        // inside this test.
        network.countDown();
        idleWorkers();
    }

    /**
     * True if any posted notification's content text equals the given string resource.
     */
    private static boolean notified(Activity activity, int text) {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                activity.getString(text).equals(Shadows.shadowOf(n).getContentText().toString()));
    }

    @Test
    public void aCheckInWithoutItsFileAnUnknownOperationAndALostNetworkEndInErrorNotifications() {
        // Starts from Home without opening a work order. The service is started directly through
        // DocumentHelper.
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        // A check-in of missing.txt has no file to send, so the service posts the IOErrorOnUpload
        // notification.
        DocumentHelper.startCheckIn(home, "PROC", "D-200", "A1", "1", 1, "missing.txt", "WorkOrder", "WO_NO=1002^");
        run(IfsDocumentService.class, started(IfsDocumentService.class));
        assertTrue(notified(home, R.string.IOErrorOnUpload));

        // The DELETE operation is refused: an ERROR broadcast names the file, and a notification
        // names the operation.
        DocumentHelper.startOperation(home, "PROC", "D-200", "A1", "1", 1, "seal-procedure.txt", "DELETE");
        run(IfsDocumentService.class, started(IfsDocumentService.class));
        assertTrue(messages().toString(), messages().contains("ERROR seal-procedure.txt"));
        NotificationManager notifications = (NotificationManager) home.getSystemService(Activity.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "Document operation DELETE is not supported".equals(Shadows.shadowOf(n).getContentText().toString())));

        // With the server stopped, a VIEW cannot fetch the document. The service posts
        // FailedRetrievingDocsFromNetwork and the download is not recorded as complete.
        server.stop();
        DocumentHelper.startOperation(home, "PROC", "D-200", "A1", "1", 1, "seal-procedure.txt", "VIEW");
        run(IfsDocumentService.class, started(IfsDocumentService.class));
        assertTrue(notified(home, R.string.FailedRetrievingDocsFromNetwork));
        assertFalse(DocumentHelper.isDownloadComplete("PROC", "D-200", "A1", "1"));
    }
}
