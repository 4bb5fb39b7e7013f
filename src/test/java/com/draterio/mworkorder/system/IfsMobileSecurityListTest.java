/*
 * Checks the mobile security screen, which lists each application as a header row followed by its
 * activities, each with a granted checkbox. The test revokes one activity on the server,
 * activates, and opens the screen from the options menu. It then flattens the adapter into
 * strings, writing headers as "[name]" and activities as the name plus "+" or "-". Finally it
 * checks the grouping, the revoked flag and the count line against the server's distinct
 * applications.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IfsMobileSecurityListTest extends ServerTest {

    @Test
    public void eachApplicationIsListedWithItsGrantAndActivities() {
        Map<String, String> key = new HashMap<>();
        key.put("app", "ifs.mobile.client.mmaint.Mmaint");
        key.put("activity", "ManageAndroidStopTime");
        // Revoking this one activity is what the later "ManageAndroidStopTime-" entry checks.
        server.updateRow("ifs_mobile_security", key, Collections.singletonMap("granted", "false"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        LoginTest.chooseMenuItem(home, "View mobile security");
        Activity list = AppDriver.next(home);

        ListAdapter adapter = ((ListView) list.findViewById(R.id.listview)).getAdapter();
        List<String> rows = new ArrayList<>();
        int stopTime = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row view for every
            // position.
            View row = adapter.getView(i, null, null);
            CheckBox granted = (CheckBox) row.findViewById(R.id.mobile_security_granted);
            String name = ((TextView) row.findViewById(R.id.mobile_security_object_name)).getText().toString();
            // Rows without the checkbox are headers; e.g. the application header becomes "[Mmaint
            // (true)]" and the revoked activity "ManageAndroidStopTime-".
            rows.add(granted == null ? "[" + name + "]" : name + (granted.isChecked() ? "+" : "-"));
        }
        assertTrue(rows.toString(), rows.contains("[Mmaint (true)]"));
        int app = rows.indexOf("[Mmaint (true)]");
        // Only the header and the five rows after it are searched, so the three activities must
        // sit directly under their own application.
        assertTrue(rows.toString(), rows.subList(app, app + 6).containsAll(java.util.Arrays.asList(
                "Mmaint+", "SynchronizeUserInformation+", "ManageAndroidStopTime-")));
        assertFalse(rows.toString(), rows.contains("[WorkOrderReport (true)]")); // the screen leaves it out
        // The expected count is the number of distinct app values in the server table, e.g. 3 of
        // them gives "3 applications found.".
        long apps = server.rows("ifs_mobile_security").stream().map(r -> r.get("app")).distinct().count();
        assertEquals(apps + " applications found.", ((TextView) list.findViewById(R.id.row_count)).getText().toString());
    }
}
