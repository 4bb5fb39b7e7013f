/*
 * Drives one alarm-triggered sync against the test server after editing server rows, then checks
 * what the app's sync listener left behind: the local order state, the outgoing queue, the
 * services started and the next scheduled alarm. Server rows are changed first so that the pass
 * downloads them: order 1002 set to ASSIGNED, a second document revision copied from the first,
 * and GPS switched on in the app parameters and for JDOE. SyncTest.alarm runs the whole pass
 * before any assertion. Started services are drained from the shadow application in start order,
 * so the last entry in the list is the last service started.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.services.IfsDocumentService;
import com.draterio.mworkorder.services.IfsDocumentUploadService;
import com.dorravo.architecture.services.MetrixAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the app's sync listener does when a sync has downloaded rows. */
@RunWith(RobolectricTestRunner.class)
public class SyncHousekeepingTest extends ServerTest {

    @Test
    public void afterASyncAssignedOrdersAreTransferredDocumentsQueuedAndServicesRestarted() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        server.updateRow("mobile_separate_work_order", Collections.singletonMap("wo_no", "1002"), Collections.singletonMap("mo_state", "ASSIGNED"));
        // Copying the first revision keeps every other column filled; only doc_no and file_name
        // differ, so the server holds a second document, D-200.
        Map<String, String> revision = new HashMap<>(server.rows("mobile_document_revision").get(0));
        revision.put("doc_no", "D-200");
        revision.put("file_name", "valve-manual.txt");
        server.insertRow("mobile_document_revision", revision);
        server.updateRow("metrix_app_params", Collections.singletonMap("param_name", "ENABLE_GPS"), Collections.singletonMap("param_value", "1"));
        server.updateRow("mobile_user_info", Collections.singletonMap("person_id", "JDOE"), Collections.singletonMap("gps_enabled", "1"));

        // This returns only after the pass has finished, so every check below sees its results.
        SyncTest.alarm(home, new Intent(home, MetrixAlarmReceiver.class));

        assertEquals("[{mo_state=TRANSFERRED}]", SyncTest.local("select mo_state from mobile_separate_work_order where wo_no = '1002'"));
        // Exactly one row may sit in the outgoing queue for the work order table.
        assertEquals("[{n=1}]", SyncTest.local("select count(*) n from mm_message_out where table_name = 'mobile_separate_work_order'"));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        List<String> started = new ArrayList<>();
        Intent service;
        // Each call removes one recorded start, and the loop ends at null, so every start made
        // during the pass is collected.
        while ((service = app.getNextStartedService()) != null) {
            String name = service.getComponent().getClassName();
            // Document-service starts are recorded as operation and document number, such as "VIEW
            // D-200"; other services are recorded by class name.
            started.add(name.equals(IfsDocumentService.class.getName())
                    ? service.getStringExtra("OPERATION") + " " + service.getStringExtra("DOC_NO") : name);
        }
        assertTrue(started.toString(), started.contains("VIEW D-200"));
        // The upload service must be the last service started, after the document requests.
        assertEquals(IfsDocumentUploadService.class.getName(), started.get(started.size() - 1));
        // tracking restarts, now that GPS is on
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(Shadows.shadowOf(alarms).peekNextScheduledAlarm());
        // The alarm's PendingIntent must target LocationBroadcastReceiver; any other scheduled
        // alarm fails here.
        assertEquals(LocationBroadcastReceiver.class.getName(), Shadows.shadowOf(Shadows.shadowOf(alarms)
                .peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
