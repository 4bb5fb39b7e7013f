/*
 * Provides two stateless shortcuts over the StubServer from ServerTest. preview signs in and calls
 * the preview navigator directly, so no overview list has to be scrolled or tapped. sync delivers
 * an alarm intent to the receiver through SyncTest.alarm.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.system.SyncTest;
import com.dorravo.architecture.services.MetrixAlarmReceiver;

import stubserver.StubServer;

/** Test steps shared by the work order screens: sign in and open a preview, sync. */
final class WorkOrderScreens {

    private WorkOrderScreens() {
    }

    /** Activates and signs in, then opens the work order's preview as the overview's navigator does. */
    static Activity preview(StubServer server, String woNo) {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        WorkOrderPreviewNavigator.openWorkOrderPreview(home, woNo, false);
        return AppDriver.next(home);
    }

    /** The host's part when the sync alarm goes off; returns when the sync pass has ended. */
    static void sync(Activity screen) {
        // The intent names MetrixAlarmReceiver explicitly, so it reaches that receiver without any
        // alarm being scheduled.
        SyncTest.alarm(screen, new Intent(screen, MetrixAlarmReceiver.class));
    }
}
