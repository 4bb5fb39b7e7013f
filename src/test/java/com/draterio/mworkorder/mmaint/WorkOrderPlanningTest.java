/*
 * Checks the planning screens opened from a work order preview by typing values, pressing save,
 * and reading the toast and then the local database. For a separate order, the test edits
 * tool/facility bookings and operation dates directly in the local database between saves, so each
 * save meets one failing date check in turn before the last one succeeds. For a route order, it
 * checks the planned hours rule. saveShows is the shared step that clicks save and matches the
 * start of the toast.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.SyncTest;
import com.draterio.mworkorder.ServerTest;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderPlanningTest extends ServerTest {

    /**
     * Only the start of the toast is compared, so the expected texts are prefixes. The actual
     * toast is passed as the assertion message so a mismatch shows what appeared instead.
     */
    private static void saveShows(Activity planning, String toast) {
        planning.findViewById(R.id.save).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(toast));
    }

    @Test
    public void separatePlanningChecksToolAndOperationDatesThenSaves() {
        Activity preview = WorkOrderScreens.preview(server, "1002");
        preview.findViewById(R.id.mobile_separate_work_order__full_scheduled).performClick();
        Activity planning = AppDriver.next(preview);

        // planned 2026-12-16 09:00 to 15:00; the late start must come after the requested start
        AppDriver.type(planning, R.id.mobile_separate_work_order__late_start, "2026-12-16T10:00:00");
        // The booking starts an hour before the planned start, so this save must fail on the
        // tool/facility start check.
        DatabaseAccess.executeStatement("insert into mobile_tool_facility (wo_no, from_date_time, to_date_time)"
                + " values ('1002', '2026-12-16T08:00:00', '2026-12-16T12:00:00')");
        saveShows(planning, "Planned start must be before the first tool/facility date ");
        // This update has no where clause and so touches every booking, which here is only the one
        // just inserted. The booking now starts inside the plan but ends an hour past the planned
        // finish, while the operation ends two hours past it. The operation message is the one
        // expected, so that check is reported ahead of the tool/facility finish check.
        DatabaseAccess.executeStatement("update mobile_tool_facility set from_date_time = '2026-12-16T10:00:00', to_date_time = '2026-12-16T16:00:00'");
        DatabaseAccess.executeStatement("update mobile_operation set date_to = '2026-12-16T17:00:00' where wo_no = '1002'");
        saveShows(planning, "Planned finish must be after the last operation date ");
        // With no operations left, the late booking end is the only failure remaining.
        DatabaseAccess.executeStatement("delete from mobile_operation where wo_no = '1002'");
        saveShows(planning, "Planned finish must be after the last tool/facility date ");
        DatabaseAccess.executeStatement("delete from mobile_tool_facility");

        // The value typed into requested_finish is read back below from required_end_date, so this
        // field is stored in that column.
        AppDriver.type(planning, R.id.mobile_separate_work_order__requested_finish, "2026-12-20T16:00:00");
        saveShows(planning, "Saved successfully");
        assertEquals("[{d=2026-12-20T16:00:00}]", SyncTest.local("select required_end_date as d from mobile_separate_work_order where wo_no = '1002'"));
    }

    @Test
    public void routePlanningNeedsPlannedHoursAboveZero() {
        // Set on the server before sign-in, so the preview opens on an accepted route order.
        server.updateRow("mobile_route_work_order", Collections.singletonMap("wo_no", "2001"), Collections.singletonMap("objstate", "ACCEPTED"));
        Activity preview = WorkOrderScreens.preview(server, "2001");
        preview.findViewById(R.id.mobile_route_work_order__full_scheduled).performClick();
        Activity planning = AppDriver.next(preview);

        // A planned hours value of 0 is refused even with a late start filled in; 4.5 then passes
        // and is stored unchanged in plan_hrs.
        AppDriver.type(planning, R.id.mobile_route_work_order__planned_hours, "0");
        AppDriver.type(planning, R.id.mobile_route_work_order__late_start, "2026-12-17T08:00:00");
        saveShows(planning, "Planned hours greater than zero");
        AppDriver.type(planning, R.id.mobile_route_work_order__planned_hours, "4.5");
        saveShows(planning, "Saved successfully");
        assertEquals("[{h=4.5}]", SyncTest.local("select plan_hrs as h from mobile_route_work_order where wo_no = '2001'"));
    }
}
