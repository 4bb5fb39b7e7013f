/*
 * Drives a work order's tools and facilities screens: the list, which reports planned rows that
 * have been checked, and the single-tool screen, which takes a tool from a lookup and checks
 * quantity, hours and times before it saves. newTool gives each test a tool screen with the first
 * lookup tool already picked, so the tests only type the remaining fields. Results are read from
 * the local table mobile_tool_facility and, after WorkOrderScreens.sync, from the server's rows.
 */
package com.draterio.mworkorder.mmaint;

import static com.draterio.mworkorder.mmaint.WorkOrderActionsListTest.save;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.Lookup;
import com.draterio.mworkorder.system.SyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderToolsAndFacilitiesTest extends ServerTest {

    /** Presses New on the list and picks the first tool in the tool lookup. */
    private static Activity newTool(Activity tools) {
        // The lookup opens when the tool field gains focus, so the test calls the field's focus
        // listener directly rather than typing into it.
        tools.findViewById(R.id.tools_and_facilities_new).performClick();
        Activity tool = WorkOrderActionsListTest.next(tools, WorkOrderToolsAndFacilities.class);
        View field = tool.findViewById(R.id.mobile_tool_facility__tool_facility_id);
        field.getOnFocusChangeListener().onFocusChange(field, true);
        Activity lookup = WorkOrderActionsListTest.next(tool, Lookup.class);
        Shadows.shadowOf((ListView) lookup.findViewById(R.id.listview)).performItemClick(0);
        // Going back from the lookup returns to the tool screen with the picked tool filled in.
        AppDriver.back(lookup, tool);
        return tool;
    }

    @Test
    public void aToolIsReportedAfterTheChecks() {
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity tools = WorkOrderActionsListTest.open(list, "Tools and facilities");
        // With no new or checked rows, saving the list only reports that there is nothing to
        // report.
        assertEquals("Nothing to report!!!", save(tools));
        Activity tool = newTool(tools);

        // the picked tool's price is loaded; a quantity is begun with its decimal point
        AppDriver.type(tool, R.id.mobile_tool_facility__qty, ".");
        AppDriver.type(tool, R.id.mobile_tool_facility__qty, "0");
        // A quantity of 0 fails the quantity check.
        assertEquals(tool.getString(R.string.InvalidQty), save(tool));
        AppDriver.type(tool, R.id.mobile_tool_facility__qty, "1");
        AppDriver.type(tool, R.id.mobile_tool_facility__report_hour, "x");
        // "x" is no number, so the report-hours check stops the save.
        assertEquals(tool.getString(R.string.ReportHoursInvalid), save(tool));
        AppDriver.type(tool, R.id.mobile_tool_facility__report_hour, "2");
        AppDriver.type(tool, R.id.mobile_tool_facility__planned_hour, "2");
        assertEquals("Saved successfully", save(tool));
        // LIFT-01 is the first tool in the lookup, the one newTool picked, saved with quantity 1
        // and 2 report hours.
        assertEquals("[{r=LIFT-01 1 2}]", SyncTest.local("select tool_facility_id || ' ' || qty || ' ' || report_hour r from mobile_tool_facility"));
        WorkOrderScreens.sync(list);
        assertEquals("LIFT-01", server.rows("mobile_tool_facility").get(0).get("tool_facility_id"));
    }

    @Test
    public void saveIsOnOnceThePlannedRowsLoadAndAStartBeforeTheOrdersPlanMovesToItsPlannedStart() {
        // A planned row for order 1011 is already on the server, with 3 planned hours.
        server.insertRow("mobile_tool_facility", java.util.Map.of("wo_no", "1011", "pda_row_no", "1", "row_no", "1",
                "tool_facility_id", "LIFT-01", "contract", "MAIN", "qty", "1", "planned_hour", "3", "obj_id", "T1", "obj_version", "1"));
        Activity list = WorkOrderActionSteps.open(server, "1011");
        Activity tools = AppDriver.start(WorkOrderActionSteps.tap(list, WorkOrderToolsAndFacilitiesList.class));
        ListView rows = tools.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);
        // The list's save button is enabled once the single planned row has loaded.
        assertEquals(true, tools.findViewById(R.id.save).isEnabled());

        Activity tool = newTool(tools);
        AppDriver.type(tool, R.id.mobile_tool_facility__qty, "1");
        // 2026-12-19 08:00 lies before the order's plan. The check below shows the start moved to
        // 2026-12-20 08:00 and the end set 2 planned hours later, at 10:00.
        AppDriver.type(tool, R.id.mobile_tool_facility__from_date_time, "2026-12-19 08:00");
        AppDriver.type(tool, R.id.mobile_tool_facility__planned_hour, "2");
        assertEquals("Saved successfully", save(tool));
        WorkOrderScreens.sync(list);
        // Index 0 is the planned row inserted at the start, and index 1 is the row this test
        // added.
        java.util.Map<String, String> row = server.rows("mobile_tool_facility").get(1);
        assertEquals("2026-12-20 08:00 2026-12-20 10:00", row.get("from_date_time") + " " + row.get("to_date_time"));
    }

    @Test
    public void aCheckedPlannedToolIsReportedWithItsPlannedHoursOnSave() {
        server.insertRow("mobile_tool_facility", java.util.Map.of("wo_no", "1002", "pda_row_no", "1", "row_no", "1",
                "tool_facility_id", "LIFT-01", "contract", "MAIN", "qty", "1", "planned_hour", "3", "obj_id", "T1", "obj_version", "1"));
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity tools = WorkOrderActionsListTest.open(list, "Tools and facilities");
        ListView rows = tools.findViewById(android.R.id.list);
        // The wait covers both the adapter count and the drawn child, because the checkbox is
        // looked up in the child view.
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1);
        android.widget.CheckBox selected = rows.getChildAt(0).findViewById(R.id.itemselected);
        assertEquals(false, selected.isChecked());
        selected.performClick();
        assertEquals(tools.getString(R.string.SuccessfullySaved), save(tools));
        // Checking the planned row and saving the list stores its 3 planned hours as both reported
        // hours and report hours, written as 3.0.
        assertEquals("[{r=3.0 3.0}]", SyncTest.local("select reported_hour || ' ' || report_hour r from mobile_tool_facility"));
        WorkOrderScreens.sync(list);
        assertEquals("3.0", server.rows("mobile_tool_facility").get(0).get("reported_hour"));

        // once reported, the row is locked
        Activity again = WorkOrderActionsListTest.next(tools, WorkOrderToolsAndFacilitiesList.class);
        ListView reported = again.findViewById(android.R.id.list);
        // The reopened list is waited on until its single row is drawn, so its checkbox can be
        // read.
        AppDriver.waitFor(() -> reported.getChildCount() == 1);
        android.widget.CheckBox done = reported.getChildAt(0).findViewById(R.id.itemselected);
        assertEquals(true, done.isChecked() && !done.isEnabled());
    }
}
