/*
 * Tests the out-queue load test screen. open sets MOBILE_TEST_MODE to Y on the server before
 * login, lets onPrepareOptionsMenu fill a menu, selects the entry whose title matches the
 * OutQueueLoadTest string, and returns the next activity. The tests check the toast shown for
 * missing input. With order 1002 started on the server, they also check how many messages are
 * queued for the given location and state counts.
 */
package com.draterio.mworkorder.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OutQueueLoadTestTest extends ServerTest {

    private static String local(String sql) {
        // Same rendering as SyncTest.local: "[]" for no rows, "[{n=3}]" for a one-row count.
        return DatabaseAccess.getRecords(sql).toString();
    }

    private Activity open() {
        // Changed before activate, so the value is already on the server during login.
        server.updateRow("metrix_app_params", Collections.singletonMap("param_name", "MOBILE_TEST_MODE"),
                Collections.singletonMap("param_value", "Y"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        RoboMenu menu = new RoboMenu(home);
        home.onPrepareOptionsMenu(menu);
        // The entry is looked up only after onPrepareOptionsMenu has filled the menu; if no title
        // matches, no item is selected.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(home.getString(R.string.OutQueueLoadTest))) {
                home.onOptionsItemSelected(item);
            }
        }
        return AppDriver.next(home);
    }

    @Test
    public void withoutAStartedWorkOrderOrCountsTheTestAsksForThem() {
        Activity test = open();
        test.findViewById(R.id.buttonExe).performClick();
        // With the fields left as they are and no started order, the screen refuses to run and
        // shows this toast.
        assertEquals("Please specify location count, status count and WoNo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStartedWorkOrderAndCountsQueueThatManyMessages() {
        // Order 1002 is marked STARTED in both server tables before login.
        server.updateRow("mobile_work_order_overview", Collections.singletonMap("wo_no", "1002"), Collections.singletonMap("objstate", "STARTED"));
        server.updateRow("mobile_separate_work_order", Collections.singletonMap("wo_no", "1002"), Collections.singletonMap("objstate", "STARTED"));
        Activity test = open();
        // Emptying the location count alone is enough to bring the same toast back.
        AppDriver.type(test, R.id.location_count, "");
        test.findViewById(R.id.buttonExe).performClick();
        assertEquals("Please specify location count, status count and WoNo", ShadowToast.getTextOfLatestToast());

        AppDriver.type(test, R.id.location_count, "2");
        AppDriver.type(test, R.id.state_count, "1");
        test.findViewById(R.id.buttonExe).performClick();
        // Waits until the progress text reaches the first state update before the queue is
        // counted.
        AppDriver.waitFor(() -> ((TextView) test.findViewById(R.id.progress)).getText().toString().contains("Executing WO State Update 1"));
        // With location count 2, the queue must hold three location messages.
        assertEquals("[{n=3}]", local("select count(*) n from mm_message_out where table_name = 'SaveMobileDeviceLocation'"));
        // each state change puts the order on hold and releases it, each logged
        assertEquals("[{n=4}]", local("select count(*) n from mm_message_out where table_name = 'mobile_work_order_log'"));
        // The order must end with on_hold at 0.
        assertEquals("[{on_hold=0}]", local("select on_hold from mobile_separate_work_order where wo_no = '1002'"));
    }
}
