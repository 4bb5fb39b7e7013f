/*
 * Checks the demo entry path, with the DemoBuild flag set in the package meta-data and external
 * storage mounted: leaving Login lands on DemoWelcome, whose Try me buttons load a demo database
 * and open Home. The first pass asserts that the copied data's plan date has moved to today and
 * that the reset box is hidden. The second pass runs with a demo database already present: the
 * reset box shows, gets checked, and the asset management demo is loaded, whose person id is then
 * read back.
 */
package com.draterio.mworkorder.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.Home;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.Login;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class DemoWelcomeTest extends ServerTest {

    /** A demo build: the manifest's DemoBuild meta-data is true, as the host reads it. */
    @Before
    public void demoBuild() {
        Context context = RuntimeEnvironment.getApplication();
        // The flag goes into the package info Robolectric keeps for the app, so the app's later
        // reads of its application meta-data see it; being in @Before, it is in place before any
        // activity launches.
        Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putBoolean("DemoBuild", true);
        // Storage stays reported as mounted for the whole test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void tryMeCopiesTheDemoDatabaseShiftsItsDatesAndLandsOnHome() {
        Activity welcome = AppDriver.next(AppDriver.launch(Login.class));
        assertEquals(DemoWelcome.class, welcome.getClass());
        // On the first run no demo database exists yet, so the reset option is hidden.
        assertEquals(View.GONE, welcome.findViewById(R.id.reset_data).getVisibility());

        welcome.findViewById(R.id.try_me_field_service).performClick();
        Activity home = AppDriver.next(welcome);
        assertEquals(Home.class, home.getClass());
        assertTrue(AppDriver.texts(home).toString(), AppDriver.texts(home).contains("Work orders\n (3)"));
        // The demo data is shifted so that work order 1001 is planned for 08:00 on the day the
        // test runs; the expected value is today's ISO date followed by T08:00:00.
        assertEquals(LocalDate.now() + "T08:00:00", DatabaseAccess.queryValueWithArgs("mobile_separate_work_order",
                "plan_s_date", "wo_no = '1001'", null));

        // with a demo database active, the welcome offers to reset it
        Activity again = AppDriver.next(AppDriver.launch(Login.class));
        assertEquals(View.VISIBLE, again.findViewById(R.id.reset_data).getVisibility());
        ((CheckBox) again.findViewById(R.id.reset_data)).setChecked(true);
        again.findViewById(R.id.try_me_asset_management).performClick();
        assertEquals(Home.class, AppDriver.next(again).getClass());
        assertEquals("REI-DEMO-AM", DatabaseAccess.queryValue("person", "person_id", null));
    }
}
