/*
 * Checks the returns screen: a part is returned only after checks on the quantity and on what was
 * issued to the order, and the saved return is uploaded on the next sync. Each test seeds a
 * requisition line or part tracking flags on the server before sign-in. It then opens Returns from
 * the actions list, types a part and quantity, and reads the message that save shows.
 */
package com.draterio.mworkorder.mmaint;

import static com.draterio.mworkorder.mmaint.WorkOrderActionsListTest.save;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.SyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderReturnsTest extends ServerTest {

    @Test
    public void aPartIsReturnedAfterTheChecks() {
        // one bearing was issued to the order
        server.insertRow("mobile_material_requisition_line", java.util.Map.of("wo_no", "1002", "pda_line_item_no", "1", "contract", "MAIN",
                "part_no", "BEAR-6205", "qty_req", "1", "qty_issued", "1", "loca_no", "VAN-1"));
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity returns = WorkOrderActionsListTest.open(list, list.getString(R.string.WoReturnActionTitle));
        assertEquals(WorkOrderReturns.class, returns.getClass());

        AppDriver.type(returns, R.id.mobile_work_order_returns__part_no, "SEAL-40");
        AppDriver.type(returns, R.id.mobile_work_order_returns__qty_to_return, "0");
        // A zero quantity is refused whatever the part.
        assertEquals(returns.getString(R.string.QtyToReturnValueWarning), save(returns));
        AppDriver.type(returns, R.id.mobile_work_order_returns__part_no, "BEAR-6205");
        AppDriver.type(returns, R.id.mobile_work_order_returns__qty_to_return, "1");
        // The issued bearing is refused with WoReturnPartIssedWarning formatted with its part
        // number. SEAL-40, which has no requisition line on this order, is then saved.
        assertEquals(String.format(returns.getString(R.string.WoReturnPartIssedWarning), "BEAR-6205"), save(returns));
        AppDriver.type(returns, R.id.mobile_work_order_returns__part_no, "SEAL-40");
        assertEquals("Saved successfully", save(returns));
        assertEquals("[{r=SEAL-40 1}]", SyncTest.local("select part_no || ' ' || qty_to_return r from mobile_work_order_returns"));
        WorkOrderScreens.sync(list);
        assertEquals("SEAL-40", server.rows("mobile_work_order_returns").get(0).get("part_no"));
    }

    @Test
    public void aPartRequestedButNotIssuedIsReturned() {
        // Same requisition line but with nothing issued. The same part now saves, so the refusal
        // depends on the issued quantity, not on the line existing.
        server.insertRow("mobile_material_requisition_line", java.util.Map.of("wo_no", "1002", "pda_line_item_no", "1", "contract", "MAIN",
                "part_no", "BEAR-6205", "qty_req", "1", "qty_issued", "0", "loca_no", "VAN-1"));
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity returns = WorkOrderActionsListTest.open(list, "Returns");
        AppDriver.type(returns, R.id.mobile_work_order_returns__part_no, "BEAR-6205");
        AppDriver.type(returns, R.id.mobile_work_order_returns__qty_to_return, "1");
        assertEquals("Saved successfully", save(returns));
        WorkOrderScreens.sync(list);
        assertEquals("BEAR-6205", server.rows("mobile_work_order_returns").get(0).get("part_no"));
    }

    @Test
    public void aPartWithEngineeringSerialTrackingIsReturnedOneAtATime() {
        // With serial tracking off and engineering serial tracking on for SEAL-40 at site MAIN, a
        // quantity of 2 fails with WoReturnQtyToRetWarning formatted with the part number.
        server.updateRow("mobile_sync_part", java.util.Map.of("contract", "MAIN", "part_no", "SEAL-40"),
                java.util.Map.of("serial_tracking", "0", "eng_serial_tracking", "1"));
        Activity returns = WorkOrderActionsListTest.open(WorkOrderActionsListTest.actions(server), "Returns");
        AppDriver.type(returns, R.id.mobile_work_order_returns__part_no, "SEAL-40");
        AppDriver.type(returns, R.id.mobile_work_order_returns__qty_to_return, "2");
        assertEquals(String.format(returns.getString(R.string.WoReturnQtyToRetWarning), "SEAL-40"), save(returns));
    }
}
