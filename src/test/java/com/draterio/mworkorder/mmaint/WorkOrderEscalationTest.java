/*
 * Opens the escalation screen from the preview menu of order 1002 and checks that a revisit
 * request is refused without a reason, then saved with its reason code, revisit flag and note on
 * the order row.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.SyncTest;
import com.draterio.mworkorder.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderEscalationTest extends ServerTest {

    @Test
    public void aRevisitRequestNeedsAReasonAndIsWrittenToTheOrder() {
        Activity preview = WorkOrderScreens.preview(server, "1002");
        // Menu item id 5 opens the escalation screen.
        preview.onContextItemSelected(new RoboMenuItem(5));
        Activity escalation = AppDriver.next(preview);

        escalation.findViewById(R.id.save).performClick();
        // The reason is checked before anything is written.
        assertEquals("Reason required", ShadowToast.getTextOfLatestToast());

        AppDriver.type(escalation, R.id.work_order_escalation__reason, "SPECIALIST");
        AppDriver.type(escalation, R.id.work_order_escalation__note, "Bearing noise needs a vibration specialist");
        escalation.findViewById(R.id.save).performClick();
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        // A successful save closes the screen.
        assertTrue(escalation.isFinishing());
        // Saving from this screen stores the revisit flag as TRUE next to the reason code and the
        // note.
        assertEquals("[{v=SPECIALIST TRUE Bearing noise needs a vibration specialist}]", SyncTest.local(
                "select reason_code || ' ' || revisit || ' ' || reason_note as v from mobile_separate_work_order where wo_no = '1002'"));
    }
}
