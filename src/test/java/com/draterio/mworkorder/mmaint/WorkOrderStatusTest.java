/*
 * Walks work orders through their states by pressing the preview's action buttons. It then checks
 * the local rows, the buttons left visible, the journal in mobile_work_order_log, and what a sync
 * pass uploads. The static helpers are shared with other test classes, such as the preview tests.
 * Before each test the server's workflow surveys are deleted so that state changes go straight on,
 * and a test wanting a survey inserts one afterwards. reason must follow a press that opened a
 * reason screen.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.SyncTest;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services.MetrixAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderStatusTest extends ServerTest {

    /** The texts of the visible action buttons. */
    static List<String> buttons(Activity preview) {
        // The three slots are read in fixed order, so the list follows slot order. Buttons that
        // are INVISIBLE or GONE are left out.
        List<String> out = new ArrayList<>();
        for (int id : new int[] { R.id.action_button1, R.id.action_button2, R.id.action_button3 }) {
            Button button = (Button) preview.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                out.add(button.getText().toString());
            }
        }
        return out;
    }

    /**
     * Clicks the first visible slot whose text equals the label exactly; a hidden button with that
     * label is never pressed. When nothing matches, the error lists the visible labels.
     */
    static void press(Activity preview, String label) {
        for (int id : new int[] { R.id.action_button1, R.id.action_button2, R.id.action_button3 }) {
            Button button = (Button) preview.findViewById(id);
            if (button.getVisibility() == View.VISIBLE && label.equals(button.getText().toString())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError(label + " not among " + buttons(preview));
    }

    static String local(String table, String column, String woNo) {
        // Reads the device's local database, not the server, so it shows the state before any
        // sync.
        return DatabaseAccess.queryValue(table, column, "wo_no='" + woNo + "'");
    }

    static String journal(String woNo) {
        // Sorting by seq_no lists entries in the order they were written, each printed as
        // {operation=..., note=...}.
        return DatabaseAccess.getRecords("select operation, note from mobile_work_order_log where wo_no = '" + woNo + "' order by seq_no").toString();
    }

    static Activity preview(Activity home, String woNo) {
        Activity overview = WorkOrderOverviewTest.open(home, R.id.tasks);
        try {
            // waitFor polls until the order is listed. On timeout its AssertionError is replaced
            // by one naming the numbers that were listed.
            AppDriver.waitFor(() -> WorkOrderOverviewTest.woNos(overview).contains(woNo));
        } catch (AssertionError e) {
            throw new AssertionError(woNo + " not in " + WorkOrderOverviewTest.woNos(overview));
        }
        WorkOrderOverviewTest.tap(overview, woNo);
        return AppDriver.next(overview);
    }

    /** Picks a reason on the reason screen the preview opened, saves, and returns to the preview. */
    static void reason(Activity preview, String note) {
        Activity reason = AppDriver.next(preview);
        // Route orders open RouteWorkOrderReason, whose note field has its own id. Only the note
        // is typed, and the reason code stays at what the screen preselects.
        AppDriver.type(reason, reason instanceof RouteWorkOrderReason ? R.id.mobile_route_work_order__reason_note
                : R.id.mobile_separate_work_order__reason_note, note);
        reason.findViewById(R.id.save).performClick();
        // Save must finish the reason screen; if it does not, the message carries the latest toast
        // and the screen's texts.
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + AppDriver.texts(reason), reason.isFinishing());
        AppDriver.back(reason, preview);
    }

    /** The surveys that workflow events start are SurveyTest's: without them each state change goes straight on. */
    @Before
    public void withoutWorkflowSurveys() {
        noWorkflowSurveys(server);
    }

    /**
     * Static, so other test classes can clear the surveys on their own server before signing in.
     */
    static void noWorkflowSurveys(StubServer server) {
        for (Map<String, String> row : server.rows("survey_mobile_details")) {
            server.deleteRow("survey_mobile_details", row);
        }
    }

    /**
     * Arguments alternate between key and value; an odd count throws on the last key.
     */
    private static Map<String, String> row(String... pairs) {
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    @Test
    public void aSeparateOrderGoesThroughItsStatesWithTimeReportsUploadAndJournal() {
        // Granting CreateAutoTimeRecords on the server before sign-in is what makes "On route"
        // also write a time report row.
        server.insertRow("ifs_mobile_security", row("app", "ifs.mobile.client.mmaint.Mmaint", "activity", "CreateAutoTimeRecords",
                "granted", "true", "required", "false"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity preview = preview(home, "1001");

        assertEquals(List.of("Accept", "Reject"), buttons(preview));
        press(preview, "Accept");
        assertEquals("ACCEPTED", local("mobile_separate_work_order", "objstate", "1001"));
        assertEquals(List.of("On route", "On site", "Reject"), buttons(preview));
        press(preview, "On route");
        assertEquals("ONROUTE", local("mobile_separate_work_order", "objstate", "1001"));
        assertEquals("102", local("mobile_time_report", "mobile_work_flow", "1001"));
        assertEquals(List.of("On site", "On hold", "Suspend"), buttons(preview));
        press(preview, "On site");
        assertEquals("STARTED", local("mobile_separate_work_order", "objstate", "1001"));
        assertTrue(local("mobile_separate_work_order", "act_start", "1001").length() > 0);
        assertEquals(List.of("On hold", "Suspend"), buttons(preview));

        // On hold and Suspend each pass through a reason screen. on_hold goes to 1 and back to 0
        // with Off hold, while Suspend stores its own reason code.
        press(preview, "On hold");
        reason(preview, "waiting");
        assertEquals("1", local("mobile_separate_work_order", "on_hold", "1001"));
        assertEquals("PARTS2", local("mobile_separate_work_order", "reason_code", "1001"));
        assertEquals(List.of("Off hold"), buttons(preview));
        press(preview, "Off hold");
        assertEquals("0", local("mobile_separate_work_order", "on_hold", "1001"));
        press(preview, "Suspend");
        reason(preview, "storm");
        assertEquals("WEATHER", local("mobile_separate_work_order", "reason_code", "1001"));

        // One journal entry per press, six in all, with the operation as the entry name and the
        // resulting state as its note.
        assertEquals("[{operation=Accept, note=ACCEPTED}, {operation=OnRoute, note=ONROUTE}, {operation=OnSite, note=STARTED}, "
                + "{operation=OnHold, note=ONHOLD}, {operation=OffHold, note=OFFHOLD}, {operation=Suspend, note=SUSPENDED}]", journal("1001"));
        preview.findViewById(R.id.next).performClick();
        Activity actions = AppDriver.next(preview);
        ListView list = (ListView) actions.findViewById(R.id.listview);
        // The journal entry is found by each item's target class rather than by position, so
        // reordering the actions list does not break this.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((WorkOrderTypeCheck) list.getAdapter().getItem(i)).target == WorkOrderJournalList.class) {
                list.performItemClick(null, i, i);
            }
        }
        Activity journal = AppDriver.next(actions);
        ListView entries = (ListView) journal.findViewById(android.R.id.list);
        // Waits until the journal screen's list has loaded all six entries.
        AppDriver.waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 6);
        SyncTest.alarm(home, new Intent(home, MetrixAlarmReceiver.class));
        // An empty mm_message_out after the sync pass means every queued change was sent. The
        // server row then carries the suspension and all six log rows.
        assertEquals("[]", DatabaseAccess.getRecords("select * from mm_message_out").toString());
        Map<String, String> onServer = server.rows("mobile_separate_work_order").get(0);
        assertEquals("TRUE", onServer.get("suspend"));
        assertEquals("WEATHER", onServer.get("reason_code"));
        assertEquals(6, server.rows("mobile_work_order_log").stream().filter(r -> "1001".equals(r.get("wo_no"))).count());
    }

    @Test
    public void theReasonEnteredBeforeTheOnHoldSurveyIsKept() {
        // Inserted after the @Before clearing, so On hold now starts a survey once the reason is
        // saved.
        server.insertRow("survey_mobile_details", row("survey_id", "S-END", "mobile_workflow", "ONHOLD"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity preview = preview(home, "1010");
        press(preview, "On hold");
        Activity reason = AppDriver.next(preview);
        AppDriver.type(reason, R.id.mobile_separate_work_order__reason_note, "waiting");
        reason.findViewById(R.id.save).performClick();
        // Returns RESULT_OK from the survey the reason screen started. The reason typed before the
        // survey must still be stored, and the same holds for route order 2001 below.
        AppDriver.result(reason, Shadows.shadowOf(reason).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("1", local("mobile_separate_work_order", "on_hold", "1010"));
        assertEquals("PARTS2", local("mobile_separate_work_order", "reason_code", "1010"));
        assertEquals("waiting", local("mobile_separate_work_order", "reason_note", "1010"));

        preview = preview(home, "2001");
        press(preview, "Accept");
        press(preview, "On route");
        press(preview, "On hold");
        reason = AppDriver.next(preview);
        AppDriver.type(reason, R.id.mobile_route_work_order__reason_note, "no parts");
        reason.findViewById(R.id.save).performClick();
        AppDriver.result(reason, Shadows.shadowOf(reason).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("no parts", local("mobile_route_work_order", "reason_note", "2001"));
    }

    @Test
    public void aRouteOrderChangesStateAndAReasonIsRequired() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity preview = preview(home, "2001");

        press(preview, "Accept");
        assertEquals("ACCEPTED", local("mobile_route_work_order", "objstate", "2001"));
        // Accepting a route order also stores the signed-in user in identity.
        assertEquals("JDOE", local("mobile_route_work_order", "identity", "2001"));
        assertEquals(List.of("On route", "On site", "Reject"), buttons(preview));
        press(preview, "On route");
        assertEquals("ONROUTE", local("mobile_route_work_order", "objstate", "2001"));
        press(preview, "On hold");
        reason(preview, "no parts");
        // Route orders keep their hold state in work_order_on_hold as text, while separate orders
        // use on_hold as 1 or 0.
        assertEquals("ONHOLD", local("mobile_route_work_order", "work_order_on_hold", "2001"));
        assertEquals("PARTS2", local("mobile_route_work_order", "reason_code", "2001"));
        assertEquals(List.of("Off hold"), buttons(preview));
        press(preview, "Off hold");
        assertEquals(List.of("On site", "On hold", "Suspend"), buttons(preview));

        // a reason is required: with no suspend reasons there is none to pick
        DatabaseAccess.executeStatement("delete from mobile_reason_code where suspend = 'TRUE'");
        press(preview, "Suspend");
        Activity reason = AppDriver.next(preview);
        reason.findViewById(R.id.save).performClick();
        assertEquals("Reason required", ShadowToast.getTextOfLatestToast());
        assertEquals("ONROUTE", local("mobile_route_work_order", "objstate", "2001"));
        AppDriver.back(reason, preview);

        assertEquals("[{operation=Accept, note=ACCEPTED}, {operation=OnRoute, note=ONROUTE}, "
                + "{operation=OnHold, note=ONHOLD}, {operation=OffHold, note=OFFHOLD}]", journal("2001"));
    }

    @Test
    public void anAssignedOrderIsRejectedWithANoteAndAnOnRouteOrStartedOneMayBeSuspendedOrAborted() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity preview = preview(home, "1001");
        press(preview, "Reject");
        Activity reject = AppDriver.next(preview);
        for (int id : new int[] { R.id.mobile_separate_work_order__reason_code, R.id.mobile_separate_work_order__reason_note, R.id.save }) {
            assertTrue(reject.findViewById(id).isEnabled());
        }
        AppDriver.type(reject, R.id.mobile_separate_work_order__reason_note, "not our site");
        reject.findViewById(R.id.save).performClick();
        // Saving a rejection goes to the overview, not back to the preview. After the sync, the
        // server's first row carries rejected TRUE and the note.
        assertEquals(WorkOrderOverview.class, AppDriver.next(reject).getClass());
        SyncTest.alarm(home, new Intent(home, MetrixAlarmReceiver.class));
        Map<String, String> onServer = server.rows("mobile_separate_work_order").get(0);
        assertEquals("1001 TRUE not our site", onServer.get("wo_no") + " " + onServer.get("rejected") + " " + onServer.get("reason_note"));

        // For both orders, the Suspend screen's reason type spinner has two entries, the second
        // being Abort.
        for (String woNo : new String[] { "1010", "1011" }) {
            preview = preview(home, woNo);
            press(preview, "Suspend");
            Activity suspend = AppDriver.next(preview);
            android.widget.Spinner types = suspend.findViewById(R.id.mobile_separate_work_order__reason_type);
            assertEquals(2, types.getCount());
            assertEquals("Abort", types.getItemAtPosition(1).toString());
        }
    }

    @Test
    public void rejectAndReturnHandBackTheOrderAndADeviceOrderIsAssignedBeforeAccept() {
        // A device-created order in WORKREQUEST, with a matching overview row so it appears in the
        // tasks list. Its preview offers Accept and Return.
        server.insertRow("mobile_separate_work_order", row("wo_no", "N7", "pda_wo_no", "7", "objstate", "WORKREQUEST",
                "identity", "JDOE", "contract", "MAIN", "company", "10", "on_hold", "FALSE", "mobmgr_wo_return_type", "KEEP"));
        server.insertRow("mobile_work_order_overview", row("wo_no", "N7", "wo_type", "SEPARATE", "identity", "JDOE",
                "objstate", "WORKREQUEST", "on_hold", "FALSE"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");

        Activity preview = preview(home, "N7");
        assertEquals(List.of("Accept", "Return"), buttons(preview));
        press(preview, "Accept");
        assertEquals("ACCEPTED", local("mobile_separate_work_order", "objstate", "N7"));
        // Accepting this order first logs an Assign entry, then the Accept entry.
        assertEquals("[{operation=Assign, note=ASSIGNED}, {operation=Accept, note=ACCEPTED}]", journal("N7"));

        preview = preview(home, "1002");
        press(preview, "Reject");
        Activity reject = AppDriver.next(preview);
        AppDriver.type(reject, R.id.mobile_separate_work_order__reason_note, "double booked");
        reject.findViewById(R.id.save).performClick();
        assertEquals(WorkOrderOverview.class, AppDriver.next(reject).getClass());
        assertEquals("TRUE", local("mobile_separate_work_order", "rejected", "1002"));
        assertEquals("ELSEWHERE", local("mobile_separate_work_order", "reason_code", "1002"));

        SyncTest.alarm(home, new Intent(home, MetrixAlarmReceiver.class));
        // After the sync the server has N7 as ACCEPTED. The rejected order is read from the second
        // server row, so this depends on the server's row order.
        assertEquals("ACCEPTED", server.rows("mobile_separate_work_order").stream().filter(r -> "N7".equals(r.get("wo_no"))).findFirst().get().get("objstate"));
        assertEquals("TRUE", server.rows("mobile_separate_work_order").get(1).get("rejected"));

        // The pool list shows only 1003. Returning it finishes the preview and sets the local
        // return type to RETURN.
        Activity pool = WorkOrderOverviewTest.open(home, R.id.poolWorkOrders);
        WorkOrderOverviewTest.assertRows(pool, "1003");
        WorkOrderOverviewTest.tap(pool, "1003");
        preview = AppDriver.next(pool);
        press(preview, "Return");
        assertTrue(preview.isFinishing());
        assertEquals("RETURN", local("mobile_separate_work_order", "mobmgr_wo_return_type", "1003"));
    }
}
