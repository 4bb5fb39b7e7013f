/*
 * Exercises the object editor of separate work orders. objectScreen marks the order's connection
 * type on the server, adds a released purchase requisition line and opens the editor from the
 * preview. The tests then check four things: an empty object is refused, and a picked object is
 * blocked while released lines exist for the order. The pick saves once those lines are gone, and
 * order 1001 opens the editor read only.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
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
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SeparateWorkOrderObjectTest extends ServerTest {

    /**
     * connection_type is set on the given order, but the requisition line is always inserted for
     * 1002, so on 1001 the line belongs to another order.
     */
    private Activity objectScreen(String woNo) {
        server.updateRow("mobile_separate_work_order", Collections.singletonMap("wo_no", woNo), Collections.singletonMap("connection_type", "EQUIPMENT"));
        Map<String, String> line = new HashMap<>();
        line.put("wo_no", "1002");
        line.put("part_no", "SEAL-40");
        line.put("line_status", "Released");
        server.insertRow("mobile_purch_req_line", line);
        Activity preview = WorkOrderScreens.preview(server, woNo);
        // The editor is the screen that the preview's edit_object button starts.
        preview.findViewById(R.id.edit_object).performClick();
        return AppDriver.next(preview);
    }

    @Test
    public void theObjectPickedInTheLookupIsSavedOnceNothingBlocksIt() {
        Activity object = objectScreen("1002");

        AppDriver.type(object, R.id.mobile_separate_work_order__object_id, "");
        object.findViewById(R.id.save).performClick();
        assertEquals("An object is required", ShadowToast.getTextOfLatestToast());

        // Tapping the object field starts a lookup; searching for "inlet" and picking row 0 fills
        // the object fields.
        object.findViewById(R.id.mobile_separate_work_order__object_id).performClick();
        Activity lookup = AppDriver.next(object);
        AppDriver.type(lookup, R.id.search_criteria, "inlet");
        lookup.findViewById(R.id.search).performClick();
        Shadows.shadowOf((ListView) lookup.findViewById(R.id.listview)).performItemClick(0);
        AppDriver.back(lookup, object);
        object.findViewById(R.id.save).performClick();
        // The picked object passes the first check, but a Released line for 1002 still blocks the
        // save.
        assertEquals("Released purchase requisitions exist for work order 1002", ShadowToast.getTextOfLatestToast());

        // Deleting the lines in the local database alone is enough for the next Save to pass and
        // to finish the screen.
        DatabaseAccess.executeStatement("delete from mobile_purch_req_line");
        object.findViewById(R.id.save).performClick();
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(object.isFinishing());
        // Code, site and name are all filled from the single lookup pick.
        assertEquals("[{v=VALVE-07 MAIN Inlet valve}]", SyncTest.local(
                "select mch_code || ' ' || mch_code_contract || ' ' || mch_name as v from mobile_separate_work_order where wo_no = '1002'"));
    }

    @Test
    public void anAssignedOrdersObjectIsReadOnly() {
        Activity object = objectScreen("1001");

        // Read-only shows in two ways: there is no Save button, and the object field is not an
        // EditText.
        assertEquals(View.GONE, object.findViewById(R.id.save).getVisibility());
        assertTrue(!(object.findViewById(R.id.mobile_separate_work_order__object_id) instanceof EditText));
    }
}
