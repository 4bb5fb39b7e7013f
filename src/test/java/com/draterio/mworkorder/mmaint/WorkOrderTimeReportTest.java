/*
 * Drives a work order's time report screen against the test server: it adds a time row, edits it
 * from the list of earlier entries, saves two rows of different time types, and checks each rule
 * that stops a save. Each test opens the actions list, fills fields through AppDriver and presses
 * save. The toast text or the message returned by save tells whether the save passed. Results are
 * read from the local table through SyncTest.local and, after WorkOrderScreens.sync, from the
 * server's rows.
 */
package com.draterio.mworkorder.mmaint;

import static com.draterio.mworkorder.mmaint.WorkOrderActionsListTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.SyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderTimeReportTest extends ServerTest {

    @Test
    public void timeIsAddedThenEditedFromTheListAndReachesTheServer() {
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity time = WorkOrderActionsListTest.open(list, "Time");
        assertTrue(AppDriver.texts(time).toString(), AppDriver.texts(time).contains("John Doe"));
        AppDriver.type(time, R.id.mobile_time_report__hours, "2");
        time.findViewById(R.id.save).performClick();
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        // Only the hours were typed, yet the row holds time type NORMAL and employee 1001, so the
        // screen fills both itself.
        assertEquals("[{r=2 NORMAL 1001}]", SyncTest.local("select qty || ' ' || time_type_id || ' ' || emp_no as r from mobile_time_report"));

        // After a save the next activity is a fresh time screen, and its button opens the list of
        // entries already saved.
        Activity again = AppDriver.next(time);
        again.findViewById(R.id.view_previous_entries).performClick();
        Activity previous = WorkOrderActionsListTest.next(again, WorkOrderTimeReportList.class);
        ListView rows = previous.findViewById(android.R.id.list);
        // The list may fill after it opens, so the test waits until the single saved row is in the
        // adapter before clicking it.
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Activity edit = WorkOrderActionsListTest.next(previous, WorkOrderTimeReport.class);
        // The edit screen opens with the stored hours, 2, before they are changed to 3.
        assertEquals("2", ((android.widget.TextView) edit.findViewById(R.id.mobile_time_report__hours)).getText().toString());
        AppDriver.type(edit, R.id.mobile_time_report__hours, "3");
        edit.findViewById(R.id.save).performClick();
        assertEquals("[{r=1 3}]", SyncTest.local("select line_no || ' ' || qty as r from mobile_time_report"));

        WorkOrderScreens.sync(list);
        Map<String, String> row = server.rows("mobile_time_report").get(0);
        // After sync the server holds the row under order 1002, the order the actions list opened,
        // with the edited quantity of 3.
        assertEquals("1002 3", row.get("wo_no") + " " + row.get("qty"));
    }

    @Test
    public void twoRowsWithTheirCraftAreSavedAndReachTheServer() {
        Activity time = WorkOrderActionsListTest.open(WorkOrderActionsListTest.actions(server), "Time");
        // Each row holds the spinner position of the time type, then the start and end times on
        // the same day.
        String[][] rows = {{"0", "09:00", "11:30"}, {"1", "17:00", "18:15"}};
        for (String[] row : rows) {
            ((android.widget.Spinner) time.findViewById(R.id.mobile_time_report__time_type_id)).setSelection(Integer.parseInt(row[0]));
            AppDriver.type(time, R.id.employee_role__description, "Mechanic");
            AppDriver.type(time, R.id.mobile_time_report__start_time, "2026-12-16 " + row[1]);
            // An end of 08:00 lies before either start, so the first save must fail with the
            // start/end message before the real end is typed.
            AppDriver.type(time, R.id.mobile_time_report__end_time, "2026-12-16 08:00");
            assertEquals(time.getString(R.string.InvalidStartEndTime), save(time));
            AppDriver.type(time, R.id.mobile_time_report__end_time, "2026-12-16 " + row[2]);
            assertEquals("Saved successfully", save(time));
            // Each successful save leads to a new time screen, and the next pass of the loop fills
            // that one.
            time = AppDriver.next(time);
        }
        WorkOrderScreens.sync(time);
        // Quantities come from the spans: 09:00 to 11:30 gives 2.5 hours and 17:00 to 18:15 gives
        // 1.25. Spinner position 0 saved as NORMAL and position 1 as OVERTIME.
        assertEquals("[NORMAL 2.5, OVERTIME 1.25]", server.rows("mobile_time_report").stream()
                .map(r -> r.get("time_type_id") + " " + r.get("qty")).collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    public void eachCheckStopsTheSave() {
        server.updateRow("mobile_operation", Collections.singletonMap("wo_no", "1002"), Collections.singletonMap("sign", "JDOE"));
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity time = WorkOrderActionsListTest.open(list, "Time");
        AppDriver.type(time, R.id.mobile_time_report__hours, "2");

        // The checks are tried in turn. Each broken field is put right before the next one is
        // broken, so every failed save names only the check under test.
        AppDriver.type(time, R.id.maint_employee__name, "Nobody");
        assertEquals(time.getString(R.string.InvalidEmployeeName), save(time));
        AppDriver.type(time, R.id.maint_employee__name, "John Doe");
        AppDriver.type(time, R.id.employee_role__description, "Plumber");
        assertEquals(time.getString(R.string.InvalidCraftDescription), save(time));
        // Emptying the craft clears the craft check, so the next save stops at the sales part.
        AppDriver.type(time, R.id.employee_role__description, "");
        AppDriver.type(time, R.id.mobile_time_report__catalog_no, "LABOUR");
        assertEquals(time.getString(R.string.InvalidSalesPart), save(time));
        AppDriver.type(time, R.id.mobile_time_report__catalog_no, "SERVICE");
        AppDriver.type(time, R.id.mobile_time_report__operation_no, "");
        assertEquals(time.getString(R.string.TimeReportOperationNoMandatory), save(time));
        AppDriver.type(time, R.id.mobile_time_report__operation_no, "1");
        AppDriver.type(time, R.id.mobile_time_report__start_time, "2026-12-16 10:00");
        AppDriver.type(time, R.id.mobile_time_report__end_time, "2026-12-16 09:00");
        assertEquals(time.getString(R.string.InvalidStartEndTime), save(time));
        AppDriver.type(time, R.id.mobile_time_report__end_time, "2026-12-16 12:00");
        // a line from the server whose number is no whole number breaks the numbering of the next line
        server.insertRow("mobile_time_report", Map.of("wo_no", "1002", "line_no", "1.5", "qty", "1", "emp_no", "1001"));
        WorkOrderScreens.sync(list);
        assertEquals(time.getString(R.string.TimeReportSaveError), save(time));
        // The one row is the line synced from the server, so the failed save wrote nothing
        // locally.
        assertEquals("[{n=1}]", SyncTest.local("select count(*) n from mobile_time_report"));
    }
}
