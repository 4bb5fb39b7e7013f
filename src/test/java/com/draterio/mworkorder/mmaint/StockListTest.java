/*
 * Opens the stock list from the home screen and finds part FILTER-10 by reading the cursor behind
 * each row. It checks the part's tabs: two locations, one order, the description and the headers.
 * Picking that order on the orders tab starts the purchase-order receipt list, showing only that
 * order's line.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;

import org.junit.Test;
import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StockListTest extends ServerTest {

    @Test
    public void aPartShowsItsLocationsOrdersAndDetailsAndItsPurchaseOrderOpensTheReceipt() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.stockList).performClick();
        Activity stock = AppDriver.next(home);
        ListView list = stock.findViewById(android.R.id.list);
        // The list fills asynchronously; without waiting for all three parts, the search below
        // could miss a row.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 3);
        // The row position is not assumed but found by part_no. If no row matches, filter stays -1
        // and the click below has no valid row.
        int filter = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.database.Cursor c = (android.database.Cursor) list.getAdapter().getItem(i);
            if ("FILTER-10".equals(c.getString(c.getColumnIndex("mobile_inventory_stock__part_no")))) filter = i;
        }
        Shadows.shadowOf(list).performItemClick(filter);
        Activity tabs = AppDriver.next(stock);
        // Both tab lists share android.R.id.list, so each is looked up inside its own tab's layout
        // first.
        ListView locations = tabs.findViewById(R.id.locations_layout).findViewById(android.R.id.list);
        AppDriver.waitFor(() -> locations.getAdapter().getCount() == 2);
        ListView orders = tabs.findViewById(R.id.order_layout).findViewById(android.R.id.list);
        AppDriver.waitFor(() -> orders.getAdapter().getCount() == 1);
        assertEquals("Oil filter", ((TextView) tabs.findViewById(R.id.mobile_inventory_stock__part_desc)).getText().toString());
        List<String> texts = AppDriver.texts(tabs);
        // The texts themselves are the assertion message, so a failure shows everything that was
        // found.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Part - FILTER-10", "Location header (2)", "Order header (1)", "Main store")));

        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("orders");
        Shadows.shadowOf(orders).performItemClick(0);
        Activity receipt = AppDriver.next(tabs);
        assertEquals(PurchaseOrderReceiptList.class, receipt.getClass());
        ListView lines = receipt.findViewById(android.R.id.list);
        // only the lines of that order
        AppDriver.waitFor(() -> lines.getAdapter().getCount() == 1);
        assertTrue(AppDriver.texts(receipt).containsAll(Arrays.asList("PO lines PO-5002", "Filter Supply Co")));
    }
}
