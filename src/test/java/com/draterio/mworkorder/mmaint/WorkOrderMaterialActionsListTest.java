/*
 * Checks the Material menu of a started order: the counts in its titles, issuing a part from stock
 * through a lookup, issuing a spare part of the object and then a planned line, and the chain of
 * Next buttons on a route order. After each issue the test checks the line in
 * mobile_material_requisition_line and qty_onhand in mobile_material_location on the device. It
 * then syncs with WorkOrderScreens.sync and compares the server rows.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderMaterialActionsListTest extends ServerTest {

    @Test
    public void aPartFromMyStockIsIssuedAndItsStockGoesDown() {
        // a planned line of two bearings, none issued yet
        server.insertRow("mobile_material_requisition_line", java.util.Map.of("wo_no", "1002", "pda_line_item_no", "1", "contract", "MAIN",
                "part_no", "BEAR-6205", "qty_req", "2", "qty_issued", "0", "loca_no", "VAN-1"));
        // The line is seeded before actions(server) opens the order, so the planned line is on the
        // device when the menu counts it.
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity material = WorkOrderActionsListTest.open(list, "Material");
        ListView menu = material.findViewById(R.id.listview);
        // Menu rows are MaterialMenuItem objects whose titles carry counts: position 0 is parts
        // from stock and position 2 is planned parts, one line each here.
        assertEquals("Materials part from stock (1)", ((MaterialMenuItem) menu.getAdapter().getItem(0)).title);
        assertEquals("Issue planned parts (1)", ((MaterialMenuItem) menu.getAdapter().getItem(2)).title);
        // Row 0 opens a Lookup of parts in stock; picking its first row issues one of that part.
        menu.performItemClick(null, 0, 0);
        Activity lookup = WorkOrderActionsListTest.next(material, Lookup.class);
        Shadows.shadowOf((ListView) lookup.findViewById(R.id.listview)).performItemClick(0);
        AppDriver.back(lookup, material);
        assertEquals(material.getString(R.string.PartIssued), ShadowToast.getTextOfLatestToast());
        assertEquals("[{r=2 SEAL-40 1}]", SyncTest.local("select pda_line_item_no || ' ' || part_no || ' ' || qty_issued r from mobile_material_requisition_line where part_no = 'SEAL-40'"));
        // The issue lowers the part's stock on the device, to 3.
        assertEquals("[{qty_onhand=3}]", SyncTest.local("select qty_onhand from mobile_material_location where part_no = 'SEAL-40'"));

        // Next is held back with a message because the planned bearing line still has nothing
        // issued.
        material.findViewById(R.id.next).performClick();
        assertEquals(material.getString(R.string.NotAllPlannedMaterialsIssued), WorkOrderActionsListTest.message());

        WorkOrderScreens.sync(list);
        // Both the planned line and the issued line reach the server.
        assertEquals(2, server.rows("mobile_material_requisition_line").size());
    }

    @Test
    public void theNextChainOfAStartedRouteOrderReachesItsReportIn() {
        // Marks order 2002 as started in both tables the device reads it from.
        for (String table : new String[] { "mobile_route_work_order", "mobile_work_order_overview" }) {
            server.updateRow(table, java.util.Map.of("wo_no", "2002"), java.util.Map.of("objstate", "STARTED"));
        }
        // Denies the route pictures and the expenses activities; with both denied, Next from
        // material leads to RouteWorkOrderReportIn.
        server.updateRow("ifs_mobile_security", java.util.Map.of("app", "ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder",
                "activity", "ManageSimplifiedRouteWOPictures"), java.util.Map.of("granted", "false"));
        server.updateRow("ifs_mobile_security", java.util.Map.of("app", "ifs.mobile.client.simplifiedworkorderexpenses.SimplifiedWorkOrderExpenses",
                "activity", "SimplifiedWorkOrderExpenses"), java.util.Map.of("granted", "false"));
        // WorkOrderActionSteps.open returns the route order's first screen; its Next gives the
        // actions list, and Jobs is opened from that list.
        Activity round = WorkOrderActionSteps.open(server, "2002");
        round.findViewById(R.id.next).performClick();
        Activity jobs = WorkOrderActionsListTest.open(AppDriver.next(round), "Jobs");
        // Each Next moves one step: Jobs to operations, operations to material, then material to
        // the report-in screen.
        jobs.findViewById(R.id.next).performClick();
        Activity operations = WorkOrderActionsListTest.next(jobs, WorkOrderOperationsList.class);
        operations.findViewById(R.id.next).performClick();
        Activity material = WorkOrderActionsListTest.next(operations, WorkOrderMaterialActionsList.class);
        material.findViewById(R.id.next).performClick();
        assertEquals(RouteWorkOrderReportIn.class, AppDriver.next(material).getClass());
    }

    @Test
    public void aSparePartOfTheObjectIsIssuedThenAPlannedPart() {
        // The planned seals have no location, so they are issued later by typing one in.
        server.insertRow("mobile_material_requisition_line", java.util.Map.of("wo_no", "1002", "pda_line_item_no", "1", "contract", "MAIN",
                "part_no", "SEAL-40", "qty_req", "2", "qty_issued", "0"));
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity material = WorkOrderActionsListTest.open(list, "Material");
        ListView menu = material.findViewById(R.id.listview);
        // Position 1 is the spare parts of the order's object, one part here.
        assertEquals("New spare (1)", ((MaterialMenuItem) menu.getAdapter().getItem(1)).title);
        menu.performItemClick(null, 1, 1);
        Activity lookup = WorkOrderActionsListTest.next(material, Lookup.class);
        Shadows.shadowOf((ListView) lookup.findViewById(R.id.listview)).performItemClick(0);
        AppDriver.back(lookup, material);
        assertEquals(material.getString(R.string.PartIssued), ShadowToast.getTextOfLatestToast());
        // The picked spare BEAR-6205 is added as a line with one issued, and its stock drops to 9.
        assertEquals("[{r=BEAR-6205 1}]", SyncTest.local("select part_no || ' ' || qty_issued r from mobile_material_requisition_line where part_no = 'BEAR-6205'"));
        assertEquals("[{qty_onhand=9}]", SyncTest.local("select qty_onhand from mobile_material_location where part_no = 'BEAR-6205'"));

        // the planned seals are issued from the van
        menu.performItemClick(null, 2, 2);
        // Position 2 opens the list of planned lines, where the seeded seal line is the only row.
        Activity planned = WorkOrderActionsListTest.next(material, WorkOrderMaterialReqList.class);
        ListView rows = planned.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Activity issue = WorkOrderActionsListTest.next(planned, WorkOrderMaterialRequest.class);
        // Typing location VAN-1 and quantity 2 issues the whole requested quantity of the line.
        AppDriver.type(issue, R.id.mobile_material_requisition_line__loca_no, "VAN-1");
        AppDriver.type(issue, R.id.qty_to_issue, "2");
        issue.findViewById(R.id.update).performClick();
        assertEquals("[{qty_issued=2}]", SyncTest.local("select qty_issued from mobile_material_requisition_line where part_no = 'SEAL-40'"));
        // The seal stock on the device drops to 2 after the two are issued.
        assertEquals("[{qty_onhand=2}]", SyncTest.local("select qty_onhand from mobile_material_location where part_no = 'SEAL-40'"));
        WorkOrderScreens.sync(list);
        // An empty outgoing message table means the server accepted both issues.
        assertEquals("[]", SyncTest.local("select * from mm_message_out"));
        assertEquals(2, server.rows("mobile_material_requisition_line").size());
    }
}
