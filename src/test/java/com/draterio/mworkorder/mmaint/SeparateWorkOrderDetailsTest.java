/*
 * Checks the details editor of separate work order 1002. An empty work type is refused with an
 * alert, and a changed work type must be confirmed before it is saved. Once confirmed, the save
 * reaches the local table and, after a sync, the stub server, leaving the outgoing queue empty.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.SyncTest;
import com.draterio.mworkorder.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SeparateWorkOrderDetailsTest extends ServerTest {

    @Test
    public void aChangedWorkTypeIsConfirmedSavedAndReachesTheServer() {
        // Both keys go into a single update of the server row for 1002, made before the preview
        // loads the order.
        Map<String, String> contract = new HashMap<>();
        contract.put("contract_id", "SC-10");
        contract.put("line_no", "1");
        server.updateRow("mobile_separate_work_order", Collections.singletonMap("wo_no", "1002"), contract);
        Activity preview = WorkOrderScreens.preview(server, "1002");
        preview.findViewById(R.id.edit_details).performClick();
        Activity details = AppDriver.next(preview);

        // An empty work type makes Save show an alert, not a toast. Dismissing it leaves the
        // editor open for the next attempt.
        AppDriver.type(details, R.id.mobile_separate_work_order__work_type_id, "");
        details.findViewById(R.id.save).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Work type mandatory", Shadows.shadowOf(alert).getMessage().toString());
        alert.dismiss();

        AppDriver.type(details, R.id.mobile_separate_work_order__work_type_id, "CM");
        AppDriver.type(details, R.id.mobile_separate_work_order__directive, "Replace the motor bearing");
        // The work type differs from the order's current one, so Save first asks for confirmation.
        // Nothing is written until the positive button is pressed.
        details.findViewById(R.id.save).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Change the work type from Preventive maintenance to Corrective maintenance?",
                Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Save finishes the screen, possibly later. waitFor polls until isFinishing is true before
        // the toast and the row are checked.
        AppDriver.waitFor(details::isFinishing);
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        // The directive typed above is read back from err_descr, as the concatenation shows.
        assertEquals("[{v=CM Replace the motor bearing}]",
                SyncTest.local("select work_type_id || ' ' || err_descr as v from mobile_separate_work_order where wo_no = '1002'"));

        // An empty mm_message_out after the sync means the change left the device. The server row
        // at index 1 depends on the order of the stub server's rows.
        WorkOrderScreens.sync(preview);
        assertEquals("[]", SyncTest.local("select * from mm_message_out"));
        assertEquals("CM", server.rows("mobile_separate_work_order").get(1).get("work_type_id"));
    }
}
