package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.SyncTest;
import com.dorravo.architecture.services.MetrixAlarmReceiver;

import org.robolectric.Shadows;

import stubserver.StubServer;

/** Test helper: signs in, opens a work order's actions list and one of its actions, and runs a sync pass. */
final class WorkOrderActionSteps {

    private WorkOrderActionSteps() {
    }

    /** Activates, opens the work order's preview as the overview does, and goes on to its actions list. */
    static Activity open(StubServer server, String woNo) {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.tasks).performClick();
        Activity overview = AppDriver.next(home);
        WorkOrderPreviewNavigator.openWorkOrderPreview(overview, woNo, false);
        Activity preview = AppDriver.next(overview);
        preview.findViewById(R.id.next).performClick();
        return AppDriver.next(preview);
    }

    /** Taps the action that opens the given screen, and returns the intent it starts. */
    static Intent tap(Activity actions, Class<?> target) {
        ListView list = (ListView) actions.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((WorkOrderTypeCheck) list.getAdapter().getItem(i)).target == target) {
                list.performItemClick(null, i, i);
                return Shadows.shadowOf(actions).getNextStartedActivity();
            }
        }
        throw new AssertionError("no action for " + target);
    }

    /** The host's part of a sync alarm: the bound sync service gets its start; returns when the pass has ended. */
    static void sync(Activity screen) {
        SyncTest.alarm(screen, new Intent(screen, MetrixAlarmReceiver.class));
    }
}
