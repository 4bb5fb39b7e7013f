/*
 * Checks the actions list of started separate order 1002: its titles and the screen each one
 * opens, and the button grid with a material issue from it. It also covers what Next does with
 * open operations or missing time, what Stop time does, and Accept on orders 1003 and 1001. The
 * static helpers set up the order, read and click entries by title, drain started intents and read
 * or press the latest dialog and toast.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderActionsListTest extends ServerTest {

    /** Signs in with 1002 started, opens its preview as the overview does, and presses Next. */
    static Activity actions(StubServer server) {
        // Both the order row and its overview row are set to STARTED on the server before the
        // preview opens.
        server.updateRow("mobile_separate_work_order", Collections.singletonMap("wo_no", "1002"),
                Collections.singletonMap("objstate", "STARTED"));
        server.updateRow("mobile_work_order_overview", Collections.singletonMap("wo_no", "1002"),
                Collections.singletonMap("objstate", "STARTED"));
        Activity preview = WorkOrderScreens.preview(server, "1002");
        preview.findViewById(R.id.next).performClick();
        return AppDriver.next(preview);
    }

    static List<String> titles(Activity list) {
        ListView view = list.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Titles are read in adapter order from each WorkOrderTypeCheck.
            out.add(((WorkOrderTypeCheck) view.getAdapter().getItem(i)).title);
        }
        return out;
    }

    /** Taps the entry whose title starts with the text and starts the screen it opens. */
    static Activity open(Activity list, String title) {
        ListView view = list.findViewById(R.id.listview);
        int position = 0;
        // Starts at 0 and stops at the first title starting with the text, so "Operations" matches
        // "Operations (1)". With no match, get runs past the end and throws
        // IndexOutOfBoundsException.
        while (!titles(list).get(position).startsWith(title)) {
            position++;
        }
        view.performItemClick(null, position, position);
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        // Some entries start no screen, as Stop time shows, and then null is returned.
        return next == null ? null : AppDriver.start(next);
    }

    /** Starts the screen of the given class that the activity opened, past the lookups its focused fields open. */
    static Activity next(Activity from, Class<?> type) {
        Intent next;
        // Consumes started intents in order and skips those of other classes. It throws if none
        // names the type.
        while ((next = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return AppDriver.start(next);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    static void press(int button) {
        // Runs the main looper after the click, so work posted by the button's handler is done
        // before the caller checks.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Presses Save and returns the toast it shows. */
    static String save(Activity screen) {
        // The reset ensures the returned text comes from this Save and not from an earlier toast.
        ShadowToast.reset();
        screen.findViewById(R.id.save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    static String message() {
        return Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void aStartedOrderListsItsActionsEachOpeningItsScreen() {
        Activity list = actions(server);

        assertEquals(WorkOrderActionsList.class, list.getClass());
        List<String> titles = titles(list);
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Stop time", "Jobs", "Operations (1)", "Material",
                "Tools and facilities", "Expenses", "Pictures", "Time", "Purchase request", "Work order journal (1)",
                "Work order report", "New work order")));
        // Each entry is opened by its title prefix from the same list screen, and the started
        // screen must be of the paired class.
        Object[][] entries = {{"Jobs", WorkOrderJobsList.class}, {"Operations", WorkOrderOperationsList.class},
                {"Material", WorkOrderMaterialActionsList.class}, {"Tools and facilities", WorkOrderToolsAndFacilitiesList.class},
                {"Expenses", WorkOrderExpenses.class}, {"Pictures", WorkOrderAttachment.class}, {"Time", WorkOrderTimeReport.class},
                {"Purchase request", WorkOrderPurchaseRequest.class}, {"Work order journal", WorkOrderJournalList.class},
                {"Document", DocumentAttachmentList.class}, {"Work order report", WorkOrderHtmlReport.class},
                {"New work order", NewWorkOrderWizard.class}};
        for (Object[] entry : entries) {
            assertEquals(entry[1], open(list, (String) entry[0]).getClass());
        }
    }

    @Test
    public void theButtonGridOpensTheMaterialActions() {
        Activity list = actions(server);

        // The grid is started directly from the list. Its labels put the count on a second line
        // after a newline.
        Activity grid = AppDriver.start(new Intent(list, WorkOrderActions.class));
        assertTrue(AppDriver.texts(grid).toString(), AppDriver.texts(grid).containsAll(Arrays.asList("Operations\n (1)", "Work order log\n (1)")));
        grid.findViewById(R.id.wo_actions__materials).performClick();
        Activity material = AppDriver.next(grid);
        assertEquals(WorkOrderMaterialActions.class, material.getClass());
        // a seal is issued from the van, its location typed by hand: nothing is issued while the text is partial
        AppDriver.type(material, R.id.wo_material_contract_no_selected, "MAIN");
        AppDriver.type(material, R.id.wo_material_part_no_selected, "SEAL-40");
        AppDriver.type(material, R.id.wo_material_loca_no_selected, "V");
        AppDriver.type(material, R.id.wo_material_loca_no_selected, "VAN-1");
        // Only one line is issued, from VAN-1, and the on-hand quantity is 3 afterwards.
        assertEquals("[{r=SEAL-40 VAN-1 1}]", com.draterio.mworkorder.system.SyncTest.local(
                "select part_no || ' ' || loca_no || ' ' || qty_issued r from mobile_material_requisition_line"));
        assertEquals("[{qty_onhand=3}]", com.draterio.mworkorder.system.SyncTest.local(
                "select qty_onhand from mobile_material_location where part_no = 'SEAL-40'"));
    }

    @Test
    public void nextStopsAtOpenOperations() {
        // With ops_follow_wo_status FALSE, the operations stay open. Next then warns, and after
        // confirming, no screen is started.
        server.updateRow("mobile_separate_work_order", Collections.singletonMap("wo_no", "1002"),
                Collections.singletonMap("ops_follow_wo_status", "FALSE"));
        Activity list = actions(server);

        list.findViewById(R.id.next).performClick();
        assertEquals(list.getString(R.string.OpenOperationsExistForWorkOrder), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, Shadows.shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void nextWarnsOfMissingTimeThenOpensTheReportIn() {
        // the operations follow the order's state, so they count as done; no time is reported on them
        Activity list = actions(server);

        // With no time reported, Next warns first, and confirming still moves on to the report-in.
        list.findViewById(R.id.next).performClick();
        assertEquals(list.getString(R.string.NoTimeReportsForWorkOrder), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SeparateWorkOrderReportIn.class, AppDriver.next(list).getClass());
    }

    @Test
    public void stopTimeMarksTheActualFinishWhichReachesTheServer() {
        Activity list = actions(server);

        // Stop time starts no screen, so open returns null, and the entry then disappears from the
        // list.
        assertEquals(null, open(list, "Stop time"));
        assertFalse(titles(list).contains("Stop time"));
        // An empty outbox after the sync and act_done set in server row 1 show that the finish
        // time was sent.
        WorkOrderScreens.sync(list);
        assertEquals("[]", com.draterio.mworkorder.system.SyncTest.local("select * from mm_message_out"));
        assertTrue(server.rows("mobile_separate_work_order").get(1).get("act_done") != null);
    }

    @Test
    public void acceptAssignsAWorkRequestFirstAndAnAssignedOrderOnlyAccepts() {
        // Called before activation.
        WorkOrderStatusTest.noWorkflowSurveys(server);
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // Both orders take the same path to the actions list and press action_button1. The journal
        // shows Assign then Accept for 1003, but only Accept for 1001.
        for (String woNo : new String[] { "1003", "1001" }) {
            WorkOrderPreviewNavigator.openWorkOrderPreview(home, woNo, false);
            Activity preview = AppDriver.next(home);
            preview.findViewById(R.id.next).performClick();
            AppDriver.next(preview).findViewById(R.id.action_button1).performClick(); // Accept
        }
        assertEquals("[{operation=Assign, note=ASSIGNED}, {operation=Accept, note=ACCEPTED}]", WorkOrderStatusTest.journal("1003"));
        assertEquals("[{operation=Accept, note=ACCEPTED}]", WorkOrderStatusTest.journal("1001"));
    }
}
