/*
 * Checks the purchase request screen opened from the actions list. Each save reports the first
 * failing check (quantity zero, then an unknown sales part) until a valid line is stored locally,
 * after which a sync pass uploads it. The save, actions and open helpers come from
 * WorkOrderActionsListTest; save returns the message a save shows.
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

@RunWith(RobolectricTestRunner.class)
public class WorkOrderPurchaseRequestTest extends ServerTest {

    @Test
    public void aPurchaseRequestIsCreatedAfterTheChecks() {
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity request = WorkOrderActionsListTest.open(list, "Purchase request");

        AppDriver.type(request, R.id.mobile_purch_req_line__part_no, "SEAL-40");
        AppDriver.type(request, R.id.mobile_purch_req_line__part_description, "Mechanical seal 40 mm");
        AppDriver.type(request, R.id.mobile_purch_req_line__qty_req, "0");
        assertEquals(request.getString(R.string.QtyReqValueWarning), save(request));
        // with a list price picked from the sales parts, a quantity of ".5" is typed from its first character
        request.findViewById(R.id.price_amount).performClick();
        // Focusing the catalog field opens the sales part lookup. Picking its first row and coming
        // back fills the catalog number and the list price that the amount is computed from.
        request.findViewById(R.id.mobile_purch_req_line__catalog_no).requestFocus();
        Activity lookup = AppDriver.next(request);
        ((ListView) lookup.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        AppDriver.back(lookup, request);
        // The quantity is entered the way a user types it, first "." and then ".5". The lone "."
        // must not break the price recalculation.
        AppDriver.type(request, R.id.mobile_purch_req_line__qty_req, ".");
        AppDriver.type(request, R.id.mobile_purch_req_line__qty_req, ".5");
        assertEquals("42.50", ((TextView) request.findViewById(R.id.price_amount)).getText().toString());
        AppDriver.type(request, R.id.mobile_purch_req_line__qty_req, "2");
        // An unknown catalog number fails with SalesPartNotValid formatted with that number.
        // Clearing the field then lets the save through, so an empty catalog number is accepted.
        AppDriver.type(request, R.id.mobile_purch_req_line__catalog_no, "NOPART");
        assertEquals(String.format(request.getString(R.string.SalesPartNotValid), "NOPART"), save(request));
        AppDriver.type(request, R.id.mobile_purch_req_line__catalog_no, "");
        assertEquals("Saved successfully", save(request));
        // The first line gets pda_line_item_no 1. Concatenating the columns checks number, part
        // and quantity in one string.
        assertEquals("[{r=1 SEAL-40 2}]", SyncTest.local("select pda_line_item_no || ' ' || part_no || ' ' || qty_req r from mobile_purch_req_line"));
        WorkOrderScreens.sync(list);
        // After the sync pass, the server holds the same part and quantity.
        assertEquals("SEAL-40 2", server.rows("mobile_purch_req_line").get(0).get("part_no") + " " + server.rows("mobile_purch_req_line").get(0).get("qty_req"));
    }
}
