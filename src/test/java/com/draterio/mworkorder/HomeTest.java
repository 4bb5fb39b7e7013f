/*
 * Robolectric tests of the home screen against the test server that ServerTest provides. Each test
 * changes rows on that server, signs in through AppDriver.activate, and checks the counters, the
 * tile and module colours, the info bar lines and what the buttons start. click returns the intent
 * that a tap started, or null when it started nothing. row builds a map from alternating key and
 * value arguments, and day gives a local date-time shifted by whole days.
 */
package com.draterio.mworkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.draterio.mworkorder.mmaint.NewWorkOrderWizard;
import com.draterio.mworkorder.mmaint.ObjectMeasuresObjectList;
import com.draterio.mworkorder.mmaint.ObjectOverview;
import com.draterio.mworkorder.mmaint.StockList;
import com.draterio.mworkorder.mmaint.WorkOrderOverview;
import com.draterio.mworkorder.system.ApplicationSettings;
import com.draterio.mworkorder.system.SyncServiceMonitor;
import com.dorravo.architecture.services.SyncBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /**
     * The background colours that the assertions expect for a module that opens a screen and for
     * one that does not.
     */
    private static final int PURPLE = 0xFF5E2A84;
    private static final int GREY = 0xFF505050;


    private static int colour(Activity activity, int id) {
        // Fails with ClassCastException when the view's background is not a plain ColorDrawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so repeated clicks on the same
        // screen each see only their own intent.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static Map<String, String> row(String... pairs) {
        Map<String, String> row = new HashMap<>();
        // Keys sit at even positions and values follow them, so row("a", "1", "b", "2") gives
        // {a=1, b=2}; an odd count overruns the array.
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    private static String day(int daysFromNow) {
        // Nanoseconds are cut so the text has no fraction; LocalDateTime.toString also leaves out
        // the seconds when they are zero.
        return LocalDateTime.now().plusDays(daysFromNow).withNano(0).toString();
    }

    @Test
    public void homeShowsCountsTilesAndNewOrdersAndEachButtonOpensItsScreen() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");

        List<String> texts = AppDriver.texts(home);
        // 1001, 1002, 1010, 1011 (separate) and 2001, 2002 (route) are JDOE's, 1012 is ASMITH's; 1003 has no identity and is a pool order
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Work orders\n (7)", "Pool work orders\n (1)",
                "Objects\n (3)", "Measures\n (1)", "High\n(1)", "New\n(3)", "Route\n(2)", "\u0095 3 new work orders")));
        // Work orders are present, so the tasks module shows the active colour.
        assertEquals(PURPLE, colour(home, R.id.tasks));
        assertNull(home.findViewById(R.id.save));
        assertNull(home.findViewById(R.id.next));

        // Each button is paired with the screen class its tap must start; every intent is started
        // and its activity class is compared.
        Object[][] buttons = {{R.id.tasks, WorkOrderOverview.class}, {R.id.poolWorkOrders, WorkOrderOverview.class},
                {R.id.objects, ObjectOverview.class}, {R.id.measures, ObjectMeasuresObjectList.class},
                {R.id.newWorkOrder, NewWorkOrderWizard.class}, {R.id.stockList, StockList.class},
                {R.id.sync, SyncServiceMonitor.class}, {R.id.admin, ApplicationSettings.class}};
        for (Object[] button : buttons) {
            assertEquals(button[1], AppDriver.start(click(home, (Integer) button[0])).getClass());
        }
        Intent tile = click(home, R.id.PRIORITY_HIGH);
        // The high-priority tile opens the work order list filtered with the extra "high".
        assertEquals("high", tile.getStringExtra("filter"));
        assertEquals(WorkOrderOverview.class, AppDriver.start(tile).getClass());
        Intent link = click(home, R.id.important_information);
        // The new-orders line of the info bar carries the filter "new".
        assertEquals("new", link.getStringExtra("filter"));
    }

    @Test
    public void aModuleWithNothingToShowIsGreyAndOpensNothing() {
        for (String order : new String[] {"PO-5002", "PO-5003"}) {
            // Points the first line of both purchase orders at a demand order that the device does
            // not hold.
            server.updateRow("purchase_order_line_new", row("order_no", order, "line_no", "1", "release_no", "1"), Collections.singletonMap("demand_order_no", "WO-9"));
        }
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");

        // the PO lines' demand orders are no local work orders or assigned ones; the one employee survey lights Questionnaires
        assertEquals("PO receipt\n (0)", ((TextView) home.findViewById(R.id.poreceipt)).getText().toString());
        assertEquals(GREY, colour(home, R.id.poreceipt));
        // A grey module starts nothing, so no intent is queued.
        assertNull(click(home, R.id.poreceipt));
        assertEquals(PURPLE, colour(home, R.id.questionnairList));
    }

    @Test
    public void aRevokedApplicationTakesItsButtonAndItsOrdersOffHome() {
        // The grant is removed on the server before sign-in, so the device receives the revoked
        // rights when it activates.
        server.updateRow("ifs_mobile_security", row("app", "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder",
                "activity", "SimplifiedSeparateWorkOrder"), Collections.singletonMap("granted", "false"));
        server.updateRow("ifs_mobile_security", row("app", "ifs.mobile.client.receivepurchaseorder.ReceivePurchaseOrder",
                "activity", "ReceivePurchaseOrder"), Collections.singletonMap("granted", "false"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");

        // route orders still count, through the route and overview applications
        assertEquals("Work orders\n (2)", ((TextView) home.findViewById(R.id.tasks)).getText().toString());
        assertEquals(GREY, colour(home, R.id.newWorkOrder));
        // With its application revoked, New work order stays on screen but grey and inert.
        assertNull(click(home, R.id.newWorkOrder));
        // Unlike an empty module, a revoked one loses its button entirely.
        assertNull(home.findViewById(R.id.poreceipt));
    }

    @Test
    public void overdueOrdersAndAPasswordAboutToExpireShowInTheInfoBar() {
        // of the orders, whose stored dates pass as the days go by, only 1002 is due before today
        for (Map<String, String> order : server.rows("mobile_work_order_overview")) {
            // Every order is first moved to tomorrow so that only the single order moved to
            // yesterday counts as overdue.
            server.updateRow("mobile_work_order_overview", Collections.singletonMap("wo_no", order.get("wo_no")),
                    Collections.singletonMap("scheduled_completion_date", day(1)));
        }
        server.updateRow("mobile_work_order_overview", Collections.singletonMap("wo_no", "1002"),
                Collections.singletonMap("scheduled_completion_date", day(-1)));
        // Ten days ahead falls inside the window in which home warns about the password.
        server.updateRow("person", Collections.singletonMap("person_id", "JDOE"),
                Collections.singletonMap("password_expire_dt", day(10)));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");

        List<String> texts = AppDriver.texts(home);
        assertTrue(texts.toString(), texts.contains("\u0095 1 overdue work order"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("\u0095 Your password is expiring on ")));
        Intent link = click(home, R.id.important_information2);
        assertEquals("overdue", link.getStringExtra("filter"));
        // The link is checked by its target class name without starting it.
        assertEquals(WorkOrderOverview.class.getName(), link.getComponent().getClassName());
    }

    @Test
    public void aPasswordExpiringLaterThanFifteenDaysIsNotMentioned() {
        server.updateRow("person", Collections.singletonMap("person_id", "JDOE"),
                Collections.singletonMap("password_expire_dt", day(16)));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");

        assertTrue(AppDriver.texts(home).stream().noneMatch(t -> t.contains("password")));
    }

    @Test
    public void aSyncRefreshesTheCountsAndRebuildsTheTiles() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // These rows are added on the server after sign-in, so home can show them only after a
        // sync.
        server.insertRow("mobile_separate_work_order", row("wo_no", "1004", "objstate", "ASSIGNED", "identity", "JDOE",
                "rejected", "FALSE", "mobmgr_wo_return_type", "KEEP"));
        server.insertRow("mobile_integration", row("id", "MANUALS", "name", "Manuals", "feature_type", "Web",
                "screen", "Home", "active", "TRUE", "url", "https://docs.example.com"));

        // the host delivers the sync start Home asked for to the service Home is bound to
        Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ((SyncBinder) ((Home) home).service).getService().onStartCommand(start, 0, 1);
        // Waits until the count has gone from 7 to 8, the sign that the sync brought in the new
        // assigned order.
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("Work orders\n (8)"));

        List<String> texts = AppDriver.texts(home);
        // Each tile appears exactly once, so the tiles were rebuilt after the sync and not added a
        // second time.
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "High\n(1)"));
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Field map"));
        assertTrue(texts.toString(), texts.contains("Manuals"));
    }
}
