/*
 * Checks the preventive maintenance action screen against the stub server from ServerTest. Order
 * 1002 gets a PM number and revision on the server, and its preview is opened. Tapping the PM
 * number opens the action screen, whose texts are checked. Tapping its object id must then start
 * the object information tabs.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderPMActionTest extends ServerTest {

    @Test
    public void thePmNumberOnAPreviewOpensThePmActionWithPlanAndSpareParts() {
        // Written on the server before WorkOrderScreens.preview signs in, so the PM number and
        // revision reach the device during that activation.
        Map<String, String> pm = new HashMap<>();
        pm.put("pm_no", "30");
        pm.put("pm_revision", "1");
        server.updateRow("mobile_separate_work_order", java.util.Collections.singletonMap("wo_no", "1002"), pm);
        Activity preview = WorkOrderScreens.preview(server, "1002");
        preview.findViewById(R.id.mobile_separate_work_order__pm_no).performClick();
        Activity action = AppDriver.next(preview);

        List<String> texts = AppDriver.texts(action);
        // containsAll ignores order and extra texts. The counts in "Plan (1)" and "Parts used (1)"
        // pin exactly one plan line and one spare part for this PM and revision.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("PM number 30", "VALVE-07", "Inlet valve", "Active", "Plan (1)", "Parts used (1)")));

        action.findViewById(R.id.work_order_pm_action__obj_id).performClick();
        Intent object = Shadows.shadowOf(action).getNextStartedActivity();
        assertEquals(ObjectInformationTabs.class.getName(), object.getComponent().getClassName());
    }
}
