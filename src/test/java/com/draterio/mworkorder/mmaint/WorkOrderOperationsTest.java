/*
 * Tests the action buttons of the one operation on started order 1002: clocking in and out,
 * completing with an action-taken text, on hold and cancel with a reason, and the date checks. It
 * also tests the All/My filter of the operations list. operation() first sets ops_follow_wo_status
 * to FALSE on the server, so the operation can change state on its own. It then opens the list,
 * taps its one row, and keeps the actions list in the list field for the later sync. state() reads
 * objstate of the order's operations on the device.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.SyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderOperationsTest extends ServerTest {

    /**
     * Set by operation() and used for the sync; it stays null in tests that never call
     * operation().
     */
    private Activity list;

    /** The started order's one operation, opened from its list; the operations do not follow the order's state. */
    private Activity operation() {
        server.updateRow("mobile_separate_work_order", Collections.singletonMap("wo_no", "1002"),
                Collections.singletonMap("ops_follow_wo_status", "FALSE"));
        list = WorkOrderActionsListTest.actions(server);
        Activity ops = WorkOrderActionsListTest.open(list, "Operations");
        ListView rows = ops.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        return AppDriver.next(ops);
    }

    private static String state() {
        return SyncTest.local("select objstate from mobile_operation where wo_no = '1002'");
    }

    @Test
    public void anOperationIsClockedInAndOutThenCompletedAndTheServerHasIt() {
        Activity op = operation();
        // A released operation offers Clock in.
        assertTrue(AppDriver.texts(op).contains("Clock in"));

        // Button 4 toggles the clock: the first click starts the operation, and the second closes
        // its time report with an end time.
        op.findViewById(R.id.op_action_button4).performClick();
        assertEquals("[{objstate=Started}]", state());
        assertTrue(AppDriver.texts(op).containsAll(java.util.Arrays.asList("On hold", "Complete", "Clock out")));
        op.findViewById(R.id.op_action_button4).performClick();
        // An end time must be neither null nor empty to count as clocked out.
        assertEquals("[{n=1}]", SyncTest.local("select count(*) n from mobile_time_report where operation_no = '1' and end_time is not null and end_time != ''"));

        // Button 3 (Complete) starts an editor for the action taken; feeding back RESULT_OK with
        // column_value finishes the operation.
        op.findViewById(R.id.op_action_button3).performClick();
        Intent edit = Shadows.shadowOf(op).getNextStartedActivity();
        AppDriver.result(op, edit, Activity.RESULT_OK, new Intent().putExtra("column_value", "Bearings greased"));
        assertEquals("[{objstate=Finished}]", state());

        WorkOrderScreens.sync(list);
        // Server operation row 1 is the one of order 1002 in the seeded data; only the start of
        // its action text is compared.
        assertEquals("Finished", server.rows("mobile_operation").get(1).get("objstate"));
        assertTrue(server.rows("mobile_operation").get(1).get("action_taken").startsWith("Bearings greased"));
    }

    @Test
    public void onHoldTakesAReason() {
        Activity op = operation();
        // Clocking in first puts the operation in the state where On hold is offered.
        op.findViewById(R.id.op_action_button4).performClick();

        // Button 1 opens the reason screen; saving without a choice keeps its preset reason,
        // PARTS.
        op.findViewById(R.id.op_action_button1).performClick();
        Activity reason = AppDriver.next(op);
        assertEquals(WorkOrderOperationReason.class, reason.getClass());
        reason.findViewById(R.id.save).performClick();
        assertEquals("[{r=OnHold PARTS}]", SyncTest.local("select objstate || ' ' || reason_code r from mobile_operation where wo_no = '1002'"));
    }

    @Test
    public void theDatesAreCheckedThenTheOperationIsCancelledWithAReason() {
        // The order's actual start is set one day after the operation's actual start.
        server.updateRow("mobile_separate_work_order", Collections.singletonMap("wo_no", "1002"),
                Collections.singletonMap("act_start", "2026-12-15T08:00:00"));
        server.updateRow("mobile_operation", Collections.singletonMap("wo_no", "1002"),
                Collections.singletonMap("actual_start_date", "2026-12-14T08:00:00"));
        Activity op = operation();
        // Clears earlier toasts, so the next check sees only the new one.
        ShadowToast.reset();

        // an operation may not start before its order
        op.findViewById(R.id.op_action_button4).performClick();
        assertEquals(op.getString(R.string.ActualStartCanNotBeEarlierWOAcutualStart), ShadowToast.getTextOfLatestToast());
        // The refused start leaves the operation Released.
        assertEquals("[{objstate=Released}]", state());

        // nor finish before it started; the time clocked in stays open until clocked out
        com.dorravo.architecture.database.DatabaseAccess.executeStatement(
                "update mobile_operation set actual_start_date = '2099-01-01T08:00:00' where wo_no = '1002'");
        // Clocks in and then out; the operation stays Started.
        op.findViewById(R.id.op_action_button4).performClick();
        op.findViewById(R.id.op_action_button4).performClick();
        assertEquals("[{objstate=Started}]", state());
        op.findViewById(R.id.op_action_button3).performClick();
        AppDriver.result(op, Shadows.shadowOf(op).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("column_value", "Done"));
        // Completing with a finish before the start is refused with a toast, and the state does
        // not change.
        assertEquals(op.getString(R.string.ReportInFinishDateError), ShadowToast.getTextOfLatestToast());
        assertEquals("[{objstate=Started}]", state());

        // Button 2 cancels through the same reason screen, whose preset here is NOTNEEDED.
        op.findViewById(R.id.op_action_button2).performClick();
        Activity reason = AppDriver.next(op);
        reason.findViewById(R.id.save).performClick();
        assertEquals("[{r=Cancelled NOTNEEDED}]", SyncTest.local("select objstate || ' ' || reason_code r from mobile_operation where wo_no = '1002'"));
        WorkOrderScreens.sync(list);
        // The sync brings the cancelled state to the server's operation row 1.
        assertEquals("Cancelled", server.rows("mobile_operation").get(1).get("objstate"));
    }

    @Test
    public void theListShowsAllOperationsOrMine() {
        // A second operation with a sign set; the My operations filter keeps one of the two rows.
        server.insertRow("mobile_operation", java.util.Map.of("wo_no", "1002", "row_no", "2", "pda_row_no", "2",
                "description", "Align coupling", "objstate", "Released", "sign", "JDOE"));
        server.updateRow("mobile_separate_work_order", Collections.singletonMap("wo_no", "1002"),
                Collections.singletonMap("ops_follow_wo_status", "FALSE"));
        Activity ops = WorkOrderActionsListTest.open(WorkOrderActionsListTest.actions(server), "Operations");
        ListView rows = ops.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 2);
        android.widget.TextView filter = ops.findViewById(R.id.op_filter_bar__filter_name);
        assertEquals("All operations", filter.getText().toString());

        filter.performClick();
        // Item 0 of the filter dialog switches between the two choices: the first pick gives My
        // operations with one row, the second gives All back with two.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        Shadows.shadowOf(dialog).clickOnItem(0);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("My operations", filter.getText().toString());
        filter.performClick();
        Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 2);
    }
}
