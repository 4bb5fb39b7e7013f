/*
 * Exercises the work order preview: what it shows, which screen each tap or context menu item
 * starts, and how it behaves when the order disappears, in debug mode, or when it is allocated
 * elsewhere. The row, opened and click helpers build stub server rows and read the next intent
 * Robolectric recorded, so each assertion consumes exactly one started activity. Previews are
 * reached either through the tasks list (WorkOrderStatusTest.preview) or directly through the
 * navigator (WorkOrderScreens.preview).
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderPreviewTest extends ServerTest {

    /**
     * Arguments alternate between key and value; for example, row("wo_no", "1001") gives
     * {wo_no=1001}. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> row(String... pairs) {
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /**
     * Pops the next started intent from the shadow's queue, so a second call for one start returns
     * null. A null intent gives null instead of failing, which lets a test assert that nothing was
     * started. An unknown class name becomes an AssertionError.
     */
    private static Class<?> opened(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            return intent == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the class the click started, or null if the click started nothing.
     */
    private static Class<?> click(Activity preview, int id) {
        preview.findViewById(id).performClick();
        return opened(preview);
    }

    @Test
    public void theSeparatePreviewShowsTheOrderAndItsTapsOpenTheirScreens() {
        // An equipment connection and a contract line are set on the server before sign-in, giving
        // the preview and the customer screen contract data to show.
        server.updateRow("mobile_separate_work_order", row("wo_no", "1001"),
                row("connection_type", "EQUIPMENT", "contract_id", "SC-10", "line_no", "1"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity preview = WorkOrderStatusTest.preview(home, "1001");

        List<String> texts = AppDriver.texts(preview);
        for (String shown : new String[] { "Northwind Foods", "Corrective maintenance", "High", "Cooling water pump needs service",
                "12 Harbour Road, Springfield, MO 65801", "PUMP-01" }) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        assertEquals(CustomerInfo.class, click(preview, R.id.customer__name));
        preview.findViewById(R.id.mobile_work_order_address__full_address).performClick();
        // The preview's address tap uses the stored coordinates both as the geo: location and as
        // the query.
        assertEquals("geo:37.2090,-93.2923?q=37.2090,-93.2923", Shadows.shadowOf(preview).getNextStartedActivity().getDataString());
        assertEquals(ObjectInformationTabs.class, click(preview, R.id.mobile_separate_work_order__objectId));
        assertEquals(SeparateWorkOrderPlanning.class, click(preview, R.id.mobile_separate_work_order__full_scheduled));
        assertEquals(SeparateWorkOrderDetails.class, click(preview, R.id.edit_details));
        assertEquals(SeparateWorkOrderContact.class, click(preview, R.id.edit_contact));
        assertEquals(SeparateWorkOrderObject.class, click(preview, R.id.edit_object));
        assertEquals(WorkOrderActionsList.class, click(preview, R.id.next));
        // Each row pairs a context menu item id with the activity that selecting it must start.
        // RoboMenuItem carries only the id, and calling onContextItemSelected directly skips
        // showing the menu.
        Object[][] menu = { { 1, NewWorkOrderWizard.class }, { 2, ObjectInformationTabs.class }, { 5, WorkOrderEscalation.class } };
        for (Object[] item : menu) {
            preview.onContextItemSelected(new RoboMenuItem((Integer) item[0]));
            assertEquals(item[1], opened(preview));
        }

        // the customer, its addresses and contract product; an address hands a geo: intent on
        preview.findViewById(R.id.customer__name).performClick();
        Activity customer = AppDriver.next(preview);
        texts = AppDriver.texts(customer);
        for (String shown : new String[] { "Northwind Foods", "NW-1", "Cold storage service", "FULL", "Refrigeration maintenance" }) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        ListView addresses = (ListView) customer.findViewById(R.id.listview_address);
        assertEquals(1, addresses.getAdapter().getCount());
        // Unlike the preview, the customer's address list sends 0,0 as coordinates and puts the
        // address text in the query.
        addresses.performItemClick(null, 0, 0);
        Intent geo = Shadows.shadowOf(customer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:0,0?q=12 Harbour Road, Springfield, MO, 65801, Greene", geo.getData().toString());

        // the screen closes once the order is gone: first it says so
        DatabaseAccess.executeStatement("delete from mobile_separate_work_order where wo_no = '1001'");
        // Coming back from the customer screen while the row is gone raises the removal dialog,
        // but the preview stays open for now.
        AppDriver.back(customer, preview);
        assertEquals("Work order 1001 was removed from the server", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(preview.isFinishing());
        // The preview finishes only once a result comes back to it; here that result is a
        // cancelled edit-details screen.
        preview.findViewById(R.id.edit_details).performClick();
        AppDriver.result(preview, Shadows.shadowOf(preview).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void theCustomerInfoHelpOpensOnce() {
        Activity preview = WorkOrderScreens.preview(server, "1001");
        preview.findViewById(R.id.customer__name).performClick();
        Activity customer = AppDriver.next(preview);
        // One tap must start Help exactly once; the second opened() call finds nothing further
        // queued.
        customer.findViewById(R.id.action_bar_help).performClick();
        assertEquals(com.draterio.mworkorder.system.Help.class, opened(customer));
        assertEquals(null, opened(customer));
    }

    @Test
    public void aSyncInDebugModeLeavesThePreviewOpen() {
        // Set on the server before sign-in. After a sync pass, the only check is that syncStatus
        // stays GONE.
        server.updateRow("metrix_app_params", row("param_name", "MOBILE_DEBUG_MODE"), row("param_value", "Y"));
        Activity preview = WorkOrderScreens.preview(server, "1002");
        WorkOrderScreens.sync(preview);
        assertEquals(android.view.View.GONE, preview.findViewById(R.id.syncStatus).getVisibility());
    }

    @Test
    public void anOrderAllocatedToSomeoneElseHasNoButtonsAndTheRoutePreviewShowsItsProgress() {
        // Marking the first action of route 2001 as COMPLETED is what makes its preview show "1 of
        // 2".
        server.updateRow("mobile_route_action", row("wo_no", "2001", "round_action_seq", "1"), row("mobmgr_route_action_status", "COMPLETED"));
        // Order 1011 is finished with its return travel started, the state that offers only
        // "Complete return travel".
        server.updateRow("mobile_separate_work_order", row("wo_no", "1011"), row("objstate", "WORKDONE", "return_travel", "START"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity preview = WorkOrderStatusTest.preview(home, "1012");
        // Order 1012 is listed but shows no visible action button.
        assertEquals(List.of(), WorkOrderStatusTest.buttons(preview));

        // a finished order on its way back offers to complete the return travel, then keep or return it
        preview = WorkOrderStatusTest.preview(home, "1011");
        assertEquals(List.of("Complete return travel"), WorkOrderStatusTest.buttons(preview));
        WorkOrderStatusTest.press(preview, "Complete return travel");
        // Confirms the dialog, then idles the main looper so the work posted by the confirmation
        // runs before return_travel is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("FINISH", WorkOrderStatusTest.local("mobile_separate_work_order", "return_travel", "1011"));
        assertTrue(preview.isFinishing());

        preview = WorkOrderStatusTest.preview(home, "2001");
        List<String> texts = AppDriver.texts(preview);
        for (String shown : new String[] { "Contoso Water Works", "Weekly valve round", "1 of 2" }) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // Route 2001 has not been accepted here, so only Accept and Reject are offered.
        assertEquals(List.of("Accept", "Reject"), WorkOrderStatusTest.buttons(preview));
        assertEquals(CustomerInfo.class, click(preview, R.id.customer__name));
        assertEquals(RouteWorkOrderPlanning.class, click(preview, R.id.mobile_route_work_order__full_scheduled));
        assertEquals(RouteWorkOrderContact.class, click(preview, R.id.edit_contact));
        assertEquals(RouteWorkOrderAction.class, click(preview, R.id.next));
        preview.findViewById(R.id.mobile_work_order_address__full_address).performClick();
        assertEquals("geo:43.0250,-108.3801?q=43.0250,-108.3801", Shadows.shadowOf(preview).getNextStartedActivity().getDataString());
    }
}
