/*
 * Checks the sync round trip against the test server: full initialization from Admin, upload of a
 * saved change with download of a server change, the rows of one update call going up together,
 * and the interval alarm. The file also holds helpers that other system tests reuse. local renders
 * a query result as text for comparison with a literal. alarm plays the platform's part when the
 * sync alarm fires, starting the sync service by hand and idling its worker looper. Every test
 * logs in as JDOE first, and the server edits made before alarm are what the pass then downloads.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Spinner;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.Home;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.services.MetrixAlarmReceiver;
import com.dorravo.architecture.services.MetrixIntentService;
import com.dorravo.architecture.services.SyncBinder;
import com.dorravo.architecture.utilities.ColumnValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends ServerTest {

    public static String local(String sql) {
        // Returns the records' toString, such as "[{n=1}]" for one row with a column n; an empty
        // result gives "[]", which tests use to assert that a table is empty.
        return DatabaseAccess.getRecords(sql).toString();
    }

    /**
     * The host's part when the sync alarm goes off: the broadcast reaches the receiver, and the running sync service
     * gets the start it asks for; returns when the service's worker has finished the sync pass.
     */
    public static void alarm(Activity screen, Intent broadcast) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Clearing first makes the next recorded start the one caused by this broadcast, not one
        // left over from login.
        app.clearStartedServices();
        new MetrixAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
        Intent started = app.getNextStartedService();
        // The receiver must have asked for MetrixIntentService; any other service fails here.
        assertEquals(MetrixIntentService.class.getName(), started.getComponent().getClassName());
        ((SyncBinder) ((MworkorderBaseActivity) screen).service).getService().onStartCommand(started, 0, 1);
        // The service works on its own looper thread, named after the service; idling that looper
        // runs the queued pass.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("IntentService[MetrixIntentService]")) {
                Shadows.shadowOf(looper).idle();
            }
        }
        // a pass already running elsewhere takes the request on
        AppDriver.waitFor(() -> !AppDriver.syncing());
        // Then the main looper runs what the pass posted back to the UI.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void initOnAdminReloadsTheLocalDatabaseFromTheServer() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // One customer is deleted locally and another renamed on the server, so after init the
        // check shows both the lost row restored and the server value taken.
        DatabaseAccess.executeStatement("delete from customer where customer_id = 'C100'");
        server.updateRow("customer", Collections.singletonMap("customer_id", "C200"), Collections.singletonMap("name", "Renamed on the server"));

        home.findViewById(R.id.admin).performClick();
        Activity settings = AppDriver.next(home);
        settings.findViewById(R.id.Init).performClick();
        // Confirms the init dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> server.pendingMessages(server.deviceId("JDOE")) > 2); // the initialization request reached the server
        // Init must open the sync monitor, and the monitor must then move on to Home.
        Activity monitor = AppDriver.next(settings);
        assertEquals(SyncServiceMonitor.class, monitor.getClass());

        assertEquals(Home.class, AppDriver.next(monitor).getClass());
        // Customers are listed in key order: C100 is back after the local delete, and C200 has the
        // server's name.
        assertEquals("[{c=C100 Northwind Foods}, {c=C200 Renamed on the server}]",
                local("select customer_id || ' ' || name as c from customer order by customer_id"));
        // a table whose own name ends in _log is loaded like any other
        assertEquals("[{note=Work order accepted}]", local("select note from mobile_work_order_log where wo_no = '1002'"));
        AppDriver.waitFor(() -> AppDriver.texts(monitor).contains("Connected")); // the monitor's sync pass has ended
    }

    @Test
    public void aSavedChangeIsUploadedAndAServerChangeArrivesOnTheNextSync() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // Opens the profile screen through the options menu, matching the item by its title.
        home.onOptionsItemSelected(new RoboMenuItem(home).setTitle(R.string.MyProfile));
        Activity profile = AppDriver.next(home);
        AppDriver.type(profile, R.id.person__job_title, "Senior technician");
        profile.findViewById(R.id.save).performClick();
        // Saving must queue an outgoing person message with status READY before any sync.
        String queued = local("select table_name, status from mm_message_out");
        assertTrue(queued, queued.contains("{status=READY, table_name=person}"));
        server.updateRow("customer", Collections.singletonMap("customer_id", "C100"), Collections.singletonMap("name", "Renamed on the server"));

        alarm(home, new Intent(home, MetrixAlarmReceiver.class));
        // An empty outgoing queue after the pass means nothing is left to send.
        assertEquals("[]", local("select * from mm_message_out"));
        assertEquals("[{name=Renamed on the server}]", local("select name from customer where customer_id = 'C100'"));
        // The server's person row must carry the uploaded job title.
        assertEquals("Senior technician", server.rows("person").get(0).get("job_title"));
        // uploaded at the end of the initial load by the app's sync listener (ApplicationSyncStatusListener)
        assertEquals("TRANSFERRED", server.rows("mobile_separate_work_order").get(0).get("mo_state"));
    }

    @Test
    public void theRowsOfOneTransactionGoUpAsOneBatchAndAreAcknowledged() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        ArrayList rows = new ArrayList();
        for (String customer : new String[] { "C100", "C200" }) {
            // Each row is an UPDATE on customer with a where clause on its own key, so two
            // separate rows change.
            ColumnExpression row = new ColumnExpression("customer", OperationType.UPDATE, "customer_id = '" + customer + "'");
            row.values.add(new ColumnValue("name", "Customer " + customer));
            rows.add(row);
        }
        // Both rows go through a single update call with one sync key, and the call must report
        // success.
        assertTrue(UpdateManager.update(rows, false, SyncKey.create("customer", "customer_id"), "Customers", home));

        alarm(home, new Intent(home, MetrixAlarmReceiver.class));
        assertEquals("[]", local("select * from mm_message_out"));
        // customer_log must be empty after the pass, as must the outgoing queue.
        assertEquals("[]", local("select * from customer_log"));
        assertEquals("Customer C100", server.rows("customer").get(0).get("name"));
        assertEquals("Customer C200", server.rows("customer").get(1).get("name"));
        // Exactly two uploads with resource Customer must have reached the server, one for each
        // row.
        assertEquals(2, server.uploads().stream().filter(upload -> "Customer".equals(upload.get("__resource"))).count());
    }

    private static void assertDueIn30Seconds(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Alarm times are in elapsed-realtime milliseconds. The range (29000, 30000] allows the
        // clock to have moved up to a second since scheduling: for example, a trigger at 130000
        // with now at 100500 gives 29500, which passes.
        long due = alarm.triggerAtTime - SystemClock.elapsedRealtime();
        assertTrue(String.valueOf(due), due > 29000 && due <= 30000);
    }

    @Test
    public void theSyncAlarmRunsOnTheIntervalSetInAdmin() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm also removes the alarm it returns; here none may exist yet.
        assertEquals(null, alarms.getNextScheduledAlarm());
        home.findViewById(R.id.admin).performClick();
        Activity settings = AppDriver.next(home);
        ((Spinner) settings.findViewById(R.id.appsetting__sync_interval)).setSelection(2); // 30 seconds
        settings.findViewById(R.id.save).performClick();
        // The alarm is checked only after going back to Home through the menu.
        home.onOptionsItemSelected(new RoboMenuItem(home).setTitle(R.string.Home));
        home = AppDriver.next(home);

        // peek reads the alarm without removing it.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertDueIn30Seconds(next);
        server.updateRow("customer", Collections.singletonMap("customer_id", "C100"), Collections.singletonMap("name", "Renamed on the server"));
        // Removes the alarm that is about to fire, so the later peek sees only the alarm scheduled
        // by the pass.
        alarms.getNextScheduledAlarm();
        // The saved intent of the alarm's PendingIntent is what the platform would broadcast when
        // it fires.
        alarm(home, Shadows.shadowOf(next.operation).getSavedIntent());
        // A new alarm 30 seconds out shows that the pass scheduled the next one.
        assertDueIn30Seconds(alarms.peekNextScheduledAlarm());
        assertEquals("[{name=Renamed on the server}]", local("select name from customer where customer_id = 'C100'"));
    }
}
