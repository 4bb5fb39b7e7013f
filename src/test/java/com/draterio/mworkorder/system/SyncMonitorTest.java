/*
 * Exercises the sync monitor screen that Home's Sync button opens, and the mobile log screen
 * reached from it. Each test logs in as JDOE and, in the failure cases, stops the server. It then
 * waits until the monitor shows Connected or Disconnected, which marks the end of the pass, before
 * reading texts, the log adapter or list rows. openMobileLog chains Home, the monitor and the
 * mobile log with the server stopped, so a connection error has been logged before the log tests
 * start.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SyncMonitorTest extends ServerTest {

    /** Home's Sync button: the monitor runs a sync and shows it until the connection state is known. */
    private static SyncServiceMonitor openMonitor(Activity home, String connectionState) {
        home.findViewById(R.id.sync).performClick();
        SyncServiceMonitor monitor = (SyncServiceMonitor) AppDriver.next(home);
        // Polls until the state text appears; reading earlier could catch a pass still in
        // progress.
        AppDriver.waitFor(() -> AppDriver.texts(monitor).contains(connectionState));
        return monitor;
    }

    @Test
    public void theMonitorSyncsAndShowsItsLogTheMessageCountsAndTheConnection() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        SyncServiceMonitor monitor = openMonitor(home, "Connected");
        List<String> texts = AppDriver.texts(monitor);
        // After a successful pass all four queue counters must read zero.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Waiting (0)", "Ready (0)", "Sent (0)", "Error (0)", "Connected", "SyncEnded", "Finished sync.")));
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < monitor.logAdapter.getCount(); i++) {
            SyncLogEntry entry = (SyncLogEntry) monitor.logAdapter.getItem(i);
            log.append(entry.type).append(": ").append(entry.message).append('\n');
        }
        // Entries are joined in adapter order, so this requires the Upload entry to be directly
        // followed by the SyncStarted entry.
        assertTrue(log.toString(), log.toString().contains("Upload: Uploading 1 messages..\nSyncStarted: Starting sync..."));
        // Only the prefix is matched; whatever follows "Acknowledge: " is not checked.
        assertTrue(log.toString(), log.toString().contains("Download: Acknowledge: "));
    }

    @Test
    public void withTheServerDownTheMessagesStayReadyAndTheErrorShowsInRed() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // With the server stopped before the pass, the pass fails and the monitor must still count
        // two messages as Ready.
        server.stop();
        SyncServiceMonitor monitor = openMonitor(home, "Disconnected");
        List<String> texts = AppDriver.texts(monitor);
        assertTrue(texts.toString(), texts.contains("Ready (2)"));
        ListView log = (ListView) monitor.findViewById(R.id.sync_log);
        // Only rows that the ListView has laid out as children are visited.
        for (int i = 0; i < log.getChildCount(); i++) {
            TextView type = (TextView) log.getChildAt(i).findViewById(R.id.sync__datatype);
            // A type cell must be red if it reads Error and black otherwise; on failure the
            // message names the type.
            assertEquals(type.getText().toString(), "Error".equals(type.getText().toString()) ? Color.RED : Color.BLACK, type.getCurrentTextColor());
        }
        assertTrue(texts.contains("Error"));

        // Clicking the third tab (index 2) and then idling the main looper lets the tab's content
        // appear before the texts are read again.
        monitor.tabHost.getTabWidget().getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        texts = AppDriver.texts(monitor);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mobile Separate Work Order", "Mobile Route Work Order")));
    }

    /** The mobile log, from the sync monitor, once a sync has failed with the server down. */
    Activity openMobileLog() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        server.stop();
        SyncServiceMonitor monitor = openMonitor(home, "Disconnected");
        // The next button is expected to open the mobile log list.
        monitor.findViewById(R.id.next).performClick();
        return AppDriver.next(monitor);
    }

    @Test
    public void theMobileLogListsTheLoggedErrorsAndPreviewsOne() {
        Activity logList = openMobileLog();
        ListView list = (ListView) logList.findViewById(R.id.listview);
        int row = 0;
        // Scans forward to the first row whose title ends in "Connection refused". The only stop
        // is a match, so if no row matches the test ends in an exception rather than a failed
        // assertion.
        while (!String.valueOf(((Map) list.getItemAtPosition(row)).get("title")).endsWith("Connection refused")) {
            row++;
        }
        assertEquals("ERROR", ((Map) list.getItemAtPosition(row)).get("class"));
        // Passes the row's view, position and id, as a user tap would; this must open the preview
        // screen.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Activity preview = AppDriver.next(logList);
        assertEquals("com.obtanex.cloud.client.SslException: java.net.ConnectException: Connection refused",
                ((TextView) preview.findViewById(R.id.mobile_log_titile)).getText().toString());
        // The preview's next button must lead back to a MobileLogList.
        preview.findViewById(R.id.next).performClick();
        assertEquals(MobileLogList.class, AppDriver.next(preview).getClass());
    }

    @Test
    public void clearLogOnYesRemovesTheLogEntries() {
        Activity logList = openMobileLog();
        // On this screen the save button asks to clear the log, and the positive button confirms.
        logList.findViewById(R.id.save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued on the main thread by the confirmation run before the table and the
        // list are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("[]", SyncTest.local("select * from mm_mobile_log"));
        assertEquals(0, ((ListView) logList.findViewById(R.id.listview)).getCount());
    }
}
