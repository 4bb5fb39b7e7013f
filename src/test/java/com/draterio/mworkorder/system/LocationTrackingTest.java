/*
 * Checks that location tracking runs only when both the global ENABLE_GPS parameter and the user's
 * gps_enabled flag are on. With both on, activation schedules a repeating alarm aimed at
 * LocationBroadcastReceiver. The test feeds a network fix, runs the receiver by hand with the
 * alarm's intent, and checks the person row and its queued message. Putting work order 1002 on
 * hold then queues a SaveMobileDeviceLocation message that carries the last fix.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.mmaint.SeparateWorkOrderActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackingTest extends ServerTest {

    private static ShadowAlarmManager alarms(Context context) {
        return Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** A fix from the network provider, as the host delivers it. */
    private static void fix(Context context, double lat, double lng) {
        // The fix is stamped with the current wall-clock time and handed to the shadow location
        // manager, which keeps it as the last known location.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Both values are written on the server before activation; the first test passes "1","1" and
     * the second "1","0".
     */
    private void gps(String global, String user) {
        server.updateRow("metrix_app_params", Collections.singletonMap("param_name", "ENABLE_GPS"), Collections.singletonMap("param_value", global));
        server.updateRow("mobile_user_info", Collections.singletonMap("person_id", "JDOE"), Collections.singletonMap("gps_enabled", user));
    }

    @Test
    public void withGpsOnAFixIsWrittenToThePersonAndAStateChangeSendsTheLocation() {
        gps("1", "1");
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(home).peekNextScheduledAlarm();
        // 15 * 60 * 1000 = 900000 ms, a repeat interval of fifteen minutes.
        assertEquals(15 * 60 * 1000L, alarm.interval);
        Intent broadcast = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocationBroadcastReceiver.class.getName(), broadcast.getComponent().getClassName());

        fix(home, 59.33, 18.06);
        // The receiver is called directly with the alarm's saved intent instead of waiting for the
        // alarm to fire.
        new LocationBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
        // The query joins the two stored coordinates with a space, so the fix 59.33, 18.06 reads
        // "59.33 18.06".
        assertEquals("[{g=59.33 18.06}]",
                SyncTest.local("select geocode_lat || ' ' || geocode_long as g from person where person_id = 'JDOE'"));
        assertEquals("[{status=READY}]", SyncTest.local("select status from mm_message_out where table_name = 'person'"));

        SeparateWorkOrderActions.putOnHold((MworkorderBaseActivity) home, "1002", "Lunch", "");
        String sent = SyncTest.local("select message from mm_message_out where table_name = 'SaveMobileDeviceLocation'");
        // sent doubles as the failure message; the location must appear as "59.33 : 18.06"
        // together with the work order number 1002.
        assertEquals(sent, true, sent.contains("\"location\":\"59.33 : 18.06\"") && sent.contains("1002"));
    }

    @Test
    public void withGpsOffForTheUserNothingIsTracked() {
        gps("1", "0");
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // With the user's flag off no alarm is scheduled, and the hold below queues no location
        // message.
        assertNull(alarms(home).peekNextScheduledAlarm());
        fix(home, 59.33, 18.06);
        SeparateWorkOrderActions.putOnHold((MworkorderBaseActivity) home, "1002", "Lunch", "");
        assertEquals("[]", SyncTest.local("select message from mm_message_out where table_name = 'SaveMobileDeviceLocation'"));
    }
}
