/*
 * Drives the purchase order receipt screens from Home. The list shows five open lines. A ticked
 * line is received whole from the list, and the detail screen checks location, quantity, serial
 * numbers, lot and condition before receiving. Every receipt queues a receive_purchase_order
 * message, and a sync empties the queue to the server. openList and openLine reach the screens,
 * while dueAtDock and receipts read the resulting database state.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services.MetrixAlarmReceiver;
import com.draterio.mworkorder.system.SyncTest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderReceiptListTest extends ServerTest {

    static ListView openList(Activity home) {
        home.findViewById(R.id.poreceipt).performClick();
        Activity list = AppDriver.next(home);
        ListView lines = list.findViewById(android.R.id.list);
        // Waits until the list has loaded all five lines before returning it.
        AppDriver.waitFor(() -> lines.getAdapter().getCount() == 5);
        return lines;
    }

    /** The line detail of the row at position, opened from Home by a long press and Yes. */
    Activity openLine(int position) {
        ListView lines = openList(AppDriver.activate(server, "JDOE", "Welcome1"));
        // Calls the long-click listener directly with no row view. The confirmation's Yes button
        // then opens the detail of that line from the list screen.
        lines.getOnItemLongClickListener().onItemLongClick(lines, null, position, position);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return AppDriver.next((Activity) lines.getContext());
    }

    static String dueAtDock(String orderNo) {
        // Returns the line's due_at_dock as stored text, which the tests parse as a double.
        return DatabaseAccess.queryValue("purchase_order_line_new", "due_at_dock", "order_no='" + orderNo + "'");
    }

    static int receipts() {
        // Counts queued outgoing messages for receive_purchase_order, that is one per receipt not
        // yet synced.
        return DatabaseAccess.count("mm_message_out", "table_name = 'receive_purchase_order'");
    }

    @Test
    public void aTickedLineIsReceivedWholeAndItsReceiptQueued() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        ListView lines = openList(home);
        Activity list = (Activity) lines.getContext();
        // PO-5002, an inventory part with one default location
        CheckBox tick = lines.getAdapter().getView(1, null, lines).findViewById(R.id.itemselected);
        // Ticking a line enables the Receive button.
        tick.setChecked(true);
        assertTrue(list.findViewById(R.id.receive).isEnabled());
        list.findViewById(R.id.receive).performClick();

        // The whole due quantity is received, leaving 0 at the dock, and exactly one receipt is
        // queued.
        assertEquals(0.0, Double.parseDouble(dueAtDock("PO-5002")), 0);
        assertEquals(1, receipts());
        // the receipt is a transaction of its own, apart from the line's update
        assertEquals(1, DatabaseAccess.count("mm_message_out", "transaction_id = (select transaction_id from mm_message_out where table_name = 'receive_purchase_order')"));

        // PO-5004 is demanded by work order 1001: it can be received and issued
        AppDriver.waitFor(() -> lines.getAdapter().getCount() == 4);
        ((CheckBox) lines.getAdapter().getView(2, null, lines).findViewById(R.id.itemselected)).setChecked(true);
        // Ticking PO-5004 enables receive-and-issue, which sets addr_flag to TRUE on its line.
        assertTrue(list.findViewById(R.id.receiveissue).isEnabled());
        list.findViewById(R.id.receiveissue).performClick();
        assertEquals("TRUE", DatabaseAccess.queryValue("purchase_order_line_new", "addr_flag", "order_no='PO-5004'"));

        // The alarm runs a sync. Afterwards nothing is left in the outbox, the server sees the
        // line at 0 due at dock, and it gets two ReceivePurchaseOrder uploads.
        SyncTest.alarm(list, new Intent(list, MetrixAlarmReceiver.class));
        // on sync the lines and both receipts reach the server
        assertEquals(0, DatabaseAccess.count("mm_message_out", "1 = 1"));
        assertEquals("0", server.rows("purchase_order_line_new").get(1).get("due_at_dock"));
        assertEquals(2, server.uploads().stream().filter(upload -> "ReceivePurchaseOrder".equals(upload.get("__resource"))).count());
    }

    @Test
    public void theLineDetailChecksItsValuesLooksUpTheLocationAndReceivesPart() {
        // Row 1 is PO-5002, whose location is prefilled with VAN-1.
        Activity line = openLine(1);

        // VAN-1 is no picking location of the site
        line.findViewById(R.id.receive).performClick();
        // VAN-1 is not a picking location of the site, so Receive is refused with its name in the
        // message.
        assertEquals(String.format(line.getString(R.string.LocationNoNotExist), "VAN-1"), ShadowToast.getTextOfLatestToast());
        // the lookup lists the picking locations matching what is typed
        AppDriver.type(line, R.id.purchase_order_line_new__location_no, "DOCK");
        // Focusing the location field opens the lookup filtered by "DOCK". It finds one location,
        // and picking it fills in DOCK-1.
        line.findViewById(R.id.purchase_order_line_new__location_no).requestFocus();
        Activity lookup = AppDriver.next(line);
        ListView found = lookup.findViewById(R.id.listview);
        assertEquals(1, found.getAdapter().getCount());
        Shadows.shadowOf(found).performItemClick(0);
        AppDriver.back(lookup, line);
        assertEquals("DOCK-1", ((TextView) line.findViewById(R.id.purchase_order_line_new__location_no)).getText().toString());

        // Pairs of typed quantity and expected toast: empty is missing, 0 is refused, and 9
        // triggers the at-dock warning.
        String[][] checks = {{"", line.getString(R.string.QtyToReceiveNotExist)}, {"0", line.getString(R.string.POReceiptQtyZeroMessage)},
                {"9", line.getString(R.string.QtyAtDockWarning)}};
        for (String[] check : checks) {
            AppDriver.type(line, R.id.purchase_order_line_new_qty_to_receive, check[0]);
            line.findViewById(R.id.receive).performClick();
            assertEquals(check[1], ShadowToast.getTextOfLatestToast());
        }
        // Receiving 2 saves, leaving 3 due at dock, and queues a single receipt.
        AppDriver.type(line, R.id.purchase_order_line_new_qty_to_receive, "2");
        line.findViewById(R.id.receive).performClick();
        assertEquals(line.getString(R.string.SuccessfullySaved), ShadowToast.getTextOfLatestToast());
        assertEquals(3.0, Double.parseDouble(dueAtDock("PO-5002")), 0);
        assertEquals(1, receipts());
    }

    @Test
    public void aSerialPartIsReceivedWithASerialNumberForEachPiece() {
        // PO-5003, a serial-tracked motor
        Activity line = openLine(2);
        // 1.5 is refused for a serial part, as each piece needs its own serial. 2 opens one serial
        // row per piece, starting with "Serial 1 of 2".
        AppDriver.type(line, R.id.purchase_order_line_new__location_no, "DOCK-1");
        AppDriver.type(line, R.id.purchase_order_line_new_qty_to_receive, "1.5");
        line.findViewById(R.id.next).performClick();
        assertEquals(line.getString(R.string.POReceiptSerialPartMessage), ShadowToast.getTextOfLatestToast());
        AppDriver.type(line, R.id.purchase_order_line_new_qty_to_receive, "2");
        line.findViewById(R.id.next).performClick();
        Activity serials = AppDriver.next(line);
        assertTrue(AppDriver.texts(serials).contains("Serial 1 of 2"));

        // Receiving with row 1 empty names row 1, and the right arrow also refuses an empty
        // serial.
        serials.findViewById(R.id.po_receipt_receive).performClick();
        assertEquals(String.format(serials.getString(R.string.SerialNoRequiredForRow), "1"), ShadowToast.getTextOfLatestToast());
        serials.findViewById(R.id.receive_serial_right_arrow).performClick();
        assertEquals(serials.getString(R.string.SerialNoRequired), ShadowToast.getTextOfLatestToast());
        AppDriver.type(serials, R.id.receive_serial__serial_no, "SN-1");
        serials.findViewById(R.id.receive_serial_right_arrow).performClick();
        // Repeating SN-1 on row 2 is refused as a duplicate.
        AppDriver.type(serials, R.id.receive_serial__serial_no, "SN-1");
        serials.findViewById(R.id.po_receipt_receive).performClick();
        assertEquals(String.format(serials.getString(R.string.POReceiptSerialPartExsit), "SN-1"), ShadowToast.getTextOfLatestToast());
        // The lower-case sn-2 is stored as SN-2 under receipt 2. Two serial rows exist, nothing is
        // left due at dock, and one receipt is queued.
        AppDriver.type(serials, R.id.receive_serial__serial_no, "sn-2");
        serials.findViewById(R.id.po_receipt_receive).performClick();

        assertEquals("SN-2", DatabaseAccess.queryValue("receive_serial", "serial_no", "order_no = 'PO-5003' and receipt_no = '2'"));
        assertEquals(2, DatabaseAccess.count("receive_serial", "order_no = 'PO-5003'"));
        assertEquals(0.0, Double.parseDouble(dueAtDock("PO-5003")), 0);
        assertEquals(1, receipts());
    }

    @Test
    public void aLotTrackedPartNeedsItsLotAndCondition() {
        // PO-5005, a lot-tracked part received into no inventory
        Activity line = openLine(4);
        // With a quantity of 3, a missing lot is refused first. A missing condition code is
        // refused next, and both messages name part GASKET-L.
        AppDriver.type(line, R.id.purchase_order_line_new_qty_to_receive, "3");
        String[][] checks = {{"", line.getString(R.string.LbNoRequired)}, {"L-7", line.getString(R.string.ConditionCodeReqired)}};
        for (String[] check : checks) {
            AppDriver.type(line, R.id.purchase_order_line_new__lot_batch_no, check[0]);
            line.findViewById(R.id.receive).performClick();
            assertEquals(String.format(check[1], "GASKET-L"), ShadowToast.getTextOfLatestToast());
        }
        // With lot L-7 and condition NEW the line saves and keeps L-7 as its lot.
        AppDriver.type(line, R.id.purchase_order_line_new__condition_code, "NEW");
        line.findViewById(R.id.receive).performClick();
        assertEquals(line.getString(R.string.SuccessfullySaved), ShadowToast.getTextOfLatestToast());
        assertEquals("L-7", DatabaseAccess.queryValue("purchase_order_line_new", "lot_batch_no", "order_no='PO-5005'"));
    }
}
