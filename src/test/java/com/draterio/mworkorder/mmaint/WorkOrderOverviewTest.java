/*
 * Tests the work order overview opened from the home screen after activation: every filter and
 * sort, keeping the last choice, opening from a tile with its filter, the long-press menu, and the
 * pool list with its Accept. woNos reads the order numbers from the adapter's cursors, and
 * assertRows waits for the loader and then compares them. choose taps a bar and picks a dialog
 * item by its text, open clicks a home button and returns the next activity, and tap clicks a row
 * by order number.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.mmaint.maps.WorkOrderMap;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderOverviewTest extends ServerTest {

    /**
     * Reads the wo_no column of each row in adapter order; it returns an empty list while the
     * loader has not set an adapter.
     */
    static List<String> woNos(Activity overview) {
        ListView list = (ListView) overview.findViewById(android.R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Cursor c = (Cursor) list.getAdapter().getItem(i);
            out.add(c.getString(c.getColumnIndex("mobile_work_order_overview__wo_no")));
        }
        return out;
    }

    /** Waits for the list the overview's loader delivers, then compares it. */
    static void assertRows(Activity overview, String... expected) {
        // If the wait gives up with an AssertionError, assertEquals compares again so the failure
        // shows the expected list and the shown list.
        try {
            AppDriver.waitFor(() -> Arrays.asList(expected).equals(woNos(overview)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), woNos(overview));
        }
    }

    /** Taps the filter or sort name and picks an option of the dialog it shows. */
    static void choose(Activity overview, int bar, String option) {
        overview.findViewById(bar).performClick();
        ShadowAlertDialog dialog = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<CharSequence> items = Arrays.asList(dialog.getItems());
        // Fails with the list of offered items when the option is missing, instead of clicking
        // index -1.
        assertTrue(items + " has " + option, items.contains(option));
        dialog.clickOnItem(items.indexOf(option));
    }

    static Activity open(Activity home, int button) {
        home.findViewById(button).performClick();
        return AppDriver.next(home);
    }

    static void tap(Activity overview, String woNo) {
        ListView list = (ListView) overview.findViewById(android.R.id.list);
        // The order must be in the list; the position is both the row index and the id passed to
        // the click.
        int position = woNos(overview).indexOf(woNo);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static String filterName(Activity overview) {
        return ((TextView) overview.findViewById(R.id.filter_bar__filter_name)).getText().toString();
    }

    @Test
    public void eachFilterAndSortGivesItsRowsAndTheLastFilterIsKept() {
        // byDate[day] starts on today plus day and completes a day later, so 1010 starts today and
        // 2002 tomorrow, and the default sort by scheduled start follows this array.
        String[] byDate = { "1010", "2002", "1001", "1002", "2001", "1011", "1012" };
        for (int day = 0; day < byDate.length; day++) {
            server.updateRow("mobile_work_order_overview", Collections.singletonMap("wo_no", byDate[day]),
                    Map.of("scheduled_start_date", LocalDate.now().plusDays(day) + "T09:00:00",
                            "scheduled_completion_date", LocalDate.now().plusDays(day + 1) + "T09:00:00"));
        }
        // Moving 1002's completion to yesterday makes it the only overdue order.
        server.updateRow("mobile_work_order_overview", Collections.singletonMap("wo_no", "1002"),
                Collections.singletonMap("scheduled_completion_date", LocalDate.now().minusDays(1) + "T15:00:00"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity overview = open(home, R.id.tasks);

        // own orders, by scheduled start; the pool order 1003 is left out
        assertRows(overview, "1010", "2002", "1001", "1002", "2001", "1011", "1012");
        // The first visit shows the All filter.
        assertEquals("All", filterName(overview));
        choose(overview, R.id.filter_bar__filter_name, "New work orders");
        assertRows(overview, "1001", "2001", "1012");
        choose(overview, R.id.filter_bar__filter_name, "Separate");
        assertRows(overview, "1010", "1001", "1002", "1011", "1012");
        choose(overview, R.id.filter_bar__filter_name, "PM");
        assertRows(overview, "1011");
        choose(overview, R.id.filter_bar__filter_name, "Route work orders");
        assertRows(overview, "2002", "2001");
        // Today's and Tomorrow's match the first two start days of byDate, 1010 and 2002.
        choose(overview, R.id.filter_bar__filter_name, "Today's work orders");
        assertRows(overview, "1010");
        choose(overview, R.id.filter_bar__filter_name, "Tomorrow's work orders");
        assertRows(overview, "2002");
        choose(overview, R.id.filter_bar__filter_name, "Overdue");
        assertRows(overview, "1002");
        // Goes back to All before sorting, so each sort orders all seven rows.
        choose(overview, R.id.filter_bar__filter_name, "All");
        choose(overview, R.id.filter_bar__sort_name, "Work order no.");
        assertRows(overview, "1001", "1002", "1010", "1011", "1012", "2001", "2002");
        choose(overview, R.id.filter_bar__sort_name, "Object");
        assertRows(overview, "2001", "2002", "1002", "1001", "1011", "1012", "1010");
        // The filter and sort combine: Separate orders sorted by priority.
        choose(overview, R.id.filter_bar__filter_name, "Separate");
        choose(overview, R.id.filter_bar__sort_name, "Priority");
        assertRows(overview, "1001", "1002", "1010", "1011", "1012");

        // the last filter and sort are kept for the next visit
        Activity again = open(home, R.id.tasks);
        assertRows(again, "1001", "1002", "1010", "1011", "1012");
        assertEquals("Separate", filterName(again));
        assertEquals("Priority", ((TextView) again.findViewById(R.id.filter_bar__sort_name)).getText().toString());

        // a tap opens the preview of the order's type
        tap(again, "1010");
        // A separate order opens SeparateWorkOrderPreview; the route order below opens
        // RouteWorkOrderPreview.
        assertEquals(SeparateWorkOrderPreview.class, AppDriver.next(again).getClass());
        choose(again, R.id.filter_bar__filter_name, "Route work orders");
        assertRows(again, "2001", "2002");
        tap(again, "2002");
        assertEquals(RouteWorkOrderPreview.class, AppDriver.next(again).getClass());
    }

    @Test
    public void aTileFilterThatFindsNothingSaysSoAndTheLongPressMenuOpensItsScreens() {
        // With pm_no cleared on 1011, the PM filter finds no rows.
        server.updateRow("mobile_work_order_overview", Collections.singletonMap("wo_no", "1011"), Collections.singletonMap("pm_no", null));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // The High priority tile opens the overview already filtered, showing only 1001.
        Activity overview = open(home, R.id.PRIORITY_HIGH);
        assertRows(overview, "1001");
        choose(overview, R.id.filter_bar__filter_name, "PM");
        // The empty filter only raises a toast, and the filter name stays High priority.
        AppDriver.waitFor(() -> "No data for selected filter".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("High priority", filterName(overview));

        // Context item 1 opens NewWorkOrderWizard, item 25 starts WorkOrderMap with Filter
        // TodayJobs, and item 30 starts a Lookup; the last two are checked by their started
        // intents.
        overview.onContextItemSelected(new RoboMenuItem(1));
        assertEquals(NewWorkOrderWizard.class, AppDriver.next(overview).getClass());
        overview.onContextItemSelected(new RoboMenuItem(25));
        Intent map = Shadows.shadowOf(overview).getNextStartedActivity();
        assertEquals(WorkOrderMap.class.getName(), map.getComponent().getClassName());
        assertEquals("TodayJobs", map.getStringExtra("Filter"));
        overview.onContextItemSelected(new RoboMenuItem(30));
        Intent lookup = Shadows.shadowOf(overview).getNextStartedActivity();
        assertEquals(Lookup.class.getName(), lookup.getComponent().getClassName());
    }

    @Test
    public void thePoolListsUnassignedOrdersAndAcceptTakesOne() {
        // Prepares the server through WorkOrderStatusTest's helper before activation, so the
        // device receives it in that state.
        WorkOrderStatusTest.noWorkflowSurveys(server);
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity pool = open(home, R.id.poolWorkOrders);
        assertEquals("Pool work orders", ((TextView) pool.findViewById(R.id.work_order_overview_title)).getText().toString());
        // The pool holds only 1003, the order left out of the own list.
        assertRows(pool, "1003");

        tap(pool, "1003");
        Activity preview = AppDriver.next(pool);
        assertEquals("Accept", ((TextView) preview.findViewById(R.id.action_button1)).getText().toString());
        assertEquals("Return", ((TextView) preview.findViewById(R.id.action_button2)).getText().toString());
        // Accept assigns the order to the signed-in user and marks it ACCEPTED on the device
        // before any sync.
        preview.findViewById(R.id.action_button1).performClick();
        assertEquals("JDOE", DatabaseAccess.queryValue("mobile_separate_work_order", "identity", "wo_no='1003'"));
        assertEquals("ACCEPTED", DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", "wo_no='1003'"));
    }

    @Test
    public void anOrderAcceptedFromThePoolLeavesThePoolWithTheSync() {
        WorkOrderStatusTest.noWorkflowSurveys(server);
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity pool = open(home, R.id.poolWorkOrders);
        assertRows(pool, "1003");
        tap(pool, "1003");
        AppDriver.next(pool).findViewById(R.id.action_button1).performClick(); // Accept
        WorkOrderScreens.sync(home);
        // After the sync the pool tile counts 0, and 1003 joins the own list in scheduled-start
        // order.
        assertTrue(AppDriver.texts(home).toString(), AppDriver.texts(home).contains("Pool work orders\n (0)"));
        assertRows(open(home, R.id.tasks), "1001", "1002", "2001", "1003", "1010", "1011", "1012", "2002");
        // The overview table now has the accepted state that came back with the sync.
        assertEquals("ACCEPTED", DatabaseAccess.queryValue("mobile_work_order_overview", "objstate", "wo_no='1003'"));
    }
}
