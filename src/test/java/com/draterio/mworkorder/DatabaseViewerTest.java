/*
 * Robolectric tests of the debug-mode database tools, run against the stub server from ServerTest.
 * They cover the viewer's table list, row list and record screen, and the copy action with and
 * without a target folder. Each test turns on debug mode on the server, activates, then picks an
 * item from the home screen's menu.
 */
package com.draterio.mworkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseViewerTest extends ServerTest {

    private Activity home;

    private void debugModeHome() {
        // The parameter row changes on the server before activation, so the app receives it during
        // activation and its first sync.
        server.updateRow("metrix_app_params", Collections.singletonMap("param_name", "MOBILE_DEBUG_MODE"),
                Collections.singletonMap("param_value", "Y"));
        home = AppDriver.activate(server, "JDOE", "Welcome1");
    }

    private void choose(String title) {
        // Only onPrepareOptionsMenu fills the menu here, so items added just in
        // onCreateOptionsMenu would not be found.
        RoboMenu menu = new RoboMenu(home);
        home.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Titles must match exactly; a missing item fails the test with its title.
            if (item.getTitle().toString().equals(title)) {
                home.onOptionsItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void theViewerListsTablesAndViewsThenRowsThenOneRecord() {
        debugModeHome();
        choose("Database viewer");
        Activity viewer = AppDriver.next(home);
        Spinner tables = (Spinner) viewer.findViewById(R.id.database_viewer__tables);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tables.getCount(); i++) {
            names.add(tables.getItemAtPosition(i).toString());
        }
        assertTrue(names.toString(), names.contains("customer") && names.contains("person"));

        // Selecting the table and then idling lets the row list load before it is checked.
        tables.setSelection(names.indexOf("customer"));
        ShadowLooper.idleMainLooper();
        ListView rows = (ListView) viewer.findViewById(R.id.database_viewer__listview);
        // Every server row of the table appears, and the count line shows that number through the
        // RecordsFound format.
        assertEquals(server.rows("customer").size(), rows.getAdapter().getCount());
        assertEquals(String.format(viewer.getString(R.string.RecordsFound), rows.getAdapter().getCount()),
                ((TextView) viewer.findViewById(R.id.row_count)).getText().toString());

        // Clicking position 0 with no view opens the first row's record.
        rows.performItemClick(null, 0, 0);
        Activity record = AppDriver.next(viewer);
        assertTrue(AppDriver.texts(record).toString(), AppDriver.texts(record).containsAll(java.util.Arrays.asList("customer_id", "C100", "name", "Northwind Foods")));
        // back from the help screen, each field is shown once
        record.findViewById(R.id.action_bar_help).performClick();
        Intent help = Shadows.shadowOf(record).getNextStartedActivity();
        // Cancelling help drives the record through stop, restart and resume, which must not add
        // its fields again.
        AppDriver.result(record, help, Activity.RESULT_CANCELED, null);
        assertEquals(AppDriver.texts(record).toString(), 1, Collections.frequency(AppDriver.texts(record), "customer_id"));

        // a view's row has no row id: the record shows the values listed
        tables.setSelection(names.indexOf("technical_spec_both_view"));
        ShadowLooper.idleMainLooper();
        // The view's rows are the rows of both underlying tables together.
        assertEquals(server.rows("technical_spec_numeric").size() + server.rows("technical_spec_alphanum").size(), rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        record = AppDriver.next(viewer);
        List<String> texts = AppDriver.texts(record);
        // Values show with a leading space on the record screen.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("technical_spec_both_view (view row)", "tech_no", " 7001", "attr", " FLOW")));
    }

    @Test
    public void copyDatabaseCopiesTheFileToTheSharingFolder() {
        debugModeHome();
        File folder = new File(Environment.getExternalStorageDirectory(), "ShareViaWifi");
        folder.mkdirs(); // the Wi-Fi sharing app's folder
        choose("Copy database");
        assertEquals("Database copied to 'ShareViaWifi'.", ShadowToast.getTextOfLatestToast());
        // The copy must have the live database file's length and must not be empty.
        assertEquals(home.getDatabasePath("metrix.sqlite").length(), new File(folder, "MetrixDatabase.db").length());
        assertTrue(new File(folder, "MetrixDatabase.db").length() > 0);
    }

    @Test
    public void copyDatabaseWithoutTheSharingFolderSaysTheCopyFailed() {
        debugModeHome();
        // No folder is made in this test, so the copy fails and leaves no file.
        choose("Copy database");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Database copy failed: "));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ShareViaWifi/MetrixDatabase.db").exists());
    }
}
