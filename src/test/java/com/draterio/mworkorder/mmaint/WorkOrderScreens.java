package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.system.MworkorderBaseActivity;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services.MetrixAlarmReceiver;
import com.dorravo.architecture.services.SyncBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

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

    static String local(String sql) {
        return DatabaseAccess.getRecords(sql).toString();
    }

    /** The host's part when the sync alarm goes off; returns when the sync pass has ended. */
    static void sync(Activity screen) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        new MetrixAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(screen, MetrixAlarmReceiver.class));
        Intent started = app.getNextStartedService();
        ((SyncBinder) ((MworkorderBaseActivity) screen).service).getService().onStartCommand(started, 0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("IntentService[MetrixIntentService]")) {
                Shadows.shadowOf(looper).idle();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
