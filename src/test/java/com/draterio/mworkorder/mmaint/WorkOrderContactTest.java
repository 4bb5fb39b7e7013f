/*
 * Edits the contact details of a separate order and of a route order from the preview screen and
 * checks what reaches the local tables. pickCustomer fills the customer field through the lookup
 * screen that opens when the field gains focus. A failing write must show an error toast. A
 * changed address must also feed the map link on the preview.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.SyncTest;
import com.draterio.mworkorder.ServerTest;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderContactTest extends ServerTest {

    /** Focus on the customer field opens the customer lookup; picks the customer found by the text. */
    private static void pickCustomer(Activity contact, int field, String search) {
        // Focus alone opens the lookup screen, so there is no button to press.
        contact.findViewById(field).requestFocus();
        Activity lookup = AppDriver.next(contact);
        AppDriver.type(lookup, R.id.search_criteria, search);
        lookup.findViewById(R.id.search).performClick();
        ListView list = lookup.findViewById(R.id.listview);
        // The search text must match exactly one customer; the first row is then the one meant.
        assertEquals(1, list.getAdapter().getCount());
        Shadows.shadowOf(list).performItemClick(0);
        // Returning from the lookup delivers the chosen customer back into the contact form.
        AppDriver.back(lookup, contact);
    }

    @Test
    public void separateContactTakesTheLookedUpCustomerAndInsertsTheAddress() {
        Activity preview = WorkOrderScreens.preview(server, "1002");
        preview.findViewById(R.id.edit_contact).performClick();
        Activity contact = AppDriver.next(preview);

        pickCustomer(contact, R.id.mobile_separate_work_order__customer_id, "Contoso");
        AppDriver.type(contact, R.id.mobile_separate_work_order__contact, "Maria Lopez");
        AppDriver.type(contact, R.id.mobile_separate_work_order__phone, "+1 555 0177");
        AppDriver.type(contact, R.id.mobile_work_order_address__address1, "4 Mill Lane");
        AppDriver.type(contact, R.id.mobile_work_order_address__city, "Riverton");
        contact.findViewById(R.id.save).performClick();

        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        // The customer number comes from the lookup, not from the typed search text.
        assertEquals("[{v=C200 Maria Lopez +1 555 0177}]", SyncTest.local(
                "select customer_no || ' ' || contact || ' ' || phone as v from mobile_separate_work_order where wo_no = '1002'"));
        // The city field is stored in the address4 column.
        assertEquals("[{v=4 Mill Lane Riverton}]", SyncTest.local(
                "select address1 || ' ' || address4 as v from mobile_work_order_address where wo_no = '1002'"));
    }

    @Test
    public void routeContactOpensTheCustomerLookupAndUpdatesTheAddress() {
        // The route order has to be ACCEPTED on the server before its contact can be edited here.
        server.updateRow("mobile_route_work_order", Collections.singletonMap("wo_no", "2001"), Collections.singletonMap("objstate", "ACCEPTED"));
        Activity preview = WorkOrderScreens.preview(server, "2001");
        preview.findViewById(R.id.edit_contact).performClick();
        Activity contact = AppDriver.next(preview);

        pickCustomer(contact, R.id.mobile_route_work_order__customer_id, "Northwind");
        AppDriver.type(contact, R.id.mobile_work_order_address__address1, "5 Mill Lane");
        contact.findViewById(R.id.save).performClick();

        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        // Joins the route order with its address row to check in one string that the customer
        // number and the new address line were both written.
        assertEquals("[{v=C100 5 Mill Lane -999}]", SyncTest.local("select w.customer_no || ' ' || a.address1 || ' ' || w.latitude as v"
                + " from mobile_route_work_order w join mobile_work_order_address a on a.wo_no = w.wo_no where w.wo_no = '2001'"));
    }

    @Test
    public void aContactThatCannotBeWrittenSaysSo() {
        Activity preview = WorkOrderScreens.preview(server, "1002");
        preview.findViewById(R.id.edit_contact).performClick();
        Activity contact = AppDriver.next(preview);
        // The table is dropped after the screen has loaded, so opening succeeds and only the
        // address write at save time fails.
        DatabaseAccess.executeStatement("drop table mobile_work_order_address");

        AppDriver.type(contact, R.id.mobile_work_order_address__address1, "4 Mill Lane");
        contact.findViewById(R.id.save).performClick();
        // The failure shows a toast instead of crashing, and the text names the contact details.
        assertEquals("The contact details could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterTheAddressChangesTheMapOpensOnTheAddressText() {
        Activity preview = WorkOrderScreens.preview(server, "1001");
        preview.findViewById(R.id.edit_contact).performClick();
        Activity contact = AppDriver.next(preview);
        AppDriver.type(contact, R.id.mobile_work_order_address__address1, "4 Mill Lane");
        contact.findViewById(R.id.save).performClick();
        AppDriver.back(contact, preview);

        preview.findViewById(R.id.mobile_work_order_address__full_address).performClick();
        // The geo URI uses 0,0 with a q= search, so the map opens on the edited address line
        // joined by commas with the rest of the stored address.
        assertEquals("geo:0,0?q=4 Mill Lane, Springfield, MO 65801", Shadows.shadowOf(preview).getNextStartedActivity().getData().toString());
    }
}
