/*
 * Tests the material request screen reached from the Material menu of the started order: the save
 * checks, a later change made from the list of earlier lines, the sales price worked out from a
 * picked sales part, and deleting lines of an order that is work-done and allotted to someone
 * else. The request helper opens menu position 3. Position 4 is the list of earlier lines.
 */
package com.draterio.mworkorder.mmaint;

import static com.draterio.mworkorder.mmaint.WorkOrderActionsListTest.save;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.SyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderMaterialRequestTest extends ServerTest {

    /** The material request of the started order's Material menu. */
    private static Activity request(Activity list) {
        Activity material = WorkOrderActionsListTest.open(list, "Material");
        ((ListView) material.findViewById(R.id.listview)).performItemClick(null, 3, 3);
        return WorkOrderActionsListTest.next(material, WorkOrderMaterialRequest.class);
    }

    @Test
    public void aPlannedPartIsRequestedWithItsChecksThenModified() {
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity request = request(list);
        AppDriver.type(request, R.id.mobile_material_requisition_line__part_no, "SEAL-40");
        // The checks run in order; a quantity of 0 fails before anything else is looked at.
        AppDriver.type(request, R.id.mobile_material_requisition_line__qty_req, "0");
        assertEquals(request.getString(R.string.QtyReqValueWarning), save(request));
        AppDriver.type(request, R.id.mobile_material_requisition_line__qty_req, "2");
        // With 2 requested, issuing 1 at once needs a location.
        AppDriver.type(request, R.id.qty_to_issue, "1");
        assertEquals(request.getString(R.string.LocationRequired), save(request));
        AppDriver.type(request, R.id.mobile_material_requisition_line__loca_no, "VAN-1");
        // Issuing 3 against 2 requested gives the quantity warning.
        AppDriver.type(request, R.id.qty_to_issue, "3");
        assertEquals(request.getString(R.string.QtyReqVsQtyToIssueWarning), save(request));
        // Clearing both the quantity to issue and the location leaves a plain request, which saves
        // with only the part and its quantity.
        AppDriver.type(request, R.id.qty_to_issue, "");
        AppDriver.type(request, R.id.mobile_material_requisition_line__loca_no, "");
        assertEquals("Saved successfully", save(request));
        assertEquals("[{r=SEAL-40 2}]", SyncTest.local("select part_no || ' ' || qty_req r from mobile_material_requisition_line"));
        WorkOrderScreens.sync(list);
        // The server holds qty_req as the string "2".
        assertEquals("2", server.rows("mobile_material_requisition_line").get(0).get("qty_req"));

        // the line is modified from the list of previous lines
        Activity lines = WorkOrderActionsListTest.open(list, "Material");
        ((ListView) lines.findViewById(R.id.listview)).performItemClick(null, 4, 4);
        Activity previous = WorkOrderActionsListTest.next(lines, WorkOrderMaterialReqList.class);
        ListView rows = previous.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Activity edit = WorkOrderActionsListTest.next(previous, WorkOrderMaterialRequest.class);
        AppDriver.type(edit, R.id.mobile_material_requisition_line__qty_req, "3");
        // Update writes the new quantity on the device: 2 becomes 3.
        edit.findViewById(R.id.update).performClick();
        assertEquals("[{qty_req=3}]", SyncTest.local("select qty_req from mobile_material_requisition_line"));

    }

    @Test
    public void theSalesPriceIsTheQuantityTimesThePickedSalesPartsListPrice() {
        Activity request = request(WorkOrderActionsListTest.actions(server));
        // The quantity is typed before the sales part is picked, so the amount is worked from it.
        AppDriver.type(request, R.id.mobile_material_requisition_line__qty_req, "3");
        request.findViewById(R.id.priceAmount).performClick();
        // Focusing the catalog number field opens a lookup of sales parts.
        request.findViewById(R.id.mobile_material_requisition_line__catalog_no).requestFocus();
        Activity lookup = AppDriver.next(request);
        ((ListView) lookup.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        AppDriver.back(lookup, request);
        // The picked part's list price is 90, so the amount is 3 × 90 = 270.
        assertEquals("90", ((TextView) request.findViewById(R.id.mobile_material_requisition_line__list_price)).getText().toString());
        assertEquals("270", ((TextView) request.findViewById(R.id.sales_part_price_amount)).getText().toString());
    }

    @Test
    public void aLineOfAWorkDoneOrderIsDeletedFromItsDialog() {
        // work done, and allotted to another technician: its lines open a modify/delete dialog
        server.insertRow("mobile_material_requisition_line", java.util.Map.of("wo_no", "1002", "pda_line_item_no", "1", "contract", "MAIN",
                "part_no", "BEAR-6205", "qty_req", "2", "qty_issued", "0", "obj_id", "R1", "obj_version", "1"));
        // Unlike the first line, this one already has one part issued.
        server.insertRow("mobile_material_requisition_line", java.util.Map.of("wo_no", "1002", "pda_line_item_no", "2", "contract", "MAIN",
                "part_no", "SEAL-40", "qty_req", "2", "qty_issued", "1", "obj_id", "R2", "obj_version", "1"));
        server.updateRow("mobile_separate_work_order", java.util.Collections.singletonMap("wo_no", "1002"),
                java.util.Map.of("identity", "ASMITH", "objstate", "WORKDONE"));
        Activity preview = WorkOrderScreens.preview(server, "1002");
        preview.findViewById(R.id.next).performClick();
        Activity list = AppDriver.next(preview);
        Activity previous = WorkOrderActionsListTest.open(list, "Material");
        assertEquals(WorkOrderMaterialReqList.class, previous.getClass());
        ListView rows = previous.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 2);
        // Tapping each row opens the modify/delete dialog, and the negative button deletes.
        for (int i = 0; i < 2; i++) {
            rows.performItemClick(null, i, i);
            WorkOrderActionsListTest.press(android.content.DialogInterface.BUTTON_NEGATIVE);
        }
        // a line with issued parts stays
        assertEquals(previous.getString(R.string.MatReqLineDeletaWarning), ShadowToast.getTextOfLatestToast());
        // Only the SEAL-40 line, with one issued, stays; the bearing line with none issued is
        // gone.
        assertEquals("[{part_no=SEAL-40}]", SyncTest.local("select part_no from mobile_material_requisition_line"));
        WorkOrderScreens.sync(list);
        // The sync removes the deleted line on the server as well, leaving one.
        assertEquals(1, server.rows("mobile_material_requisition_line").size());
    }
}
