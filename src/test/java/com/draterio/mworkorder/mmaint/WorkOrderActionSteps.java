/*
 * Shared steps for the work order action tests. open goes from a work order's preview to its
 * actions list, and tap picks the list entry whose target class matches and returns the intent
 * that entry started.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;

import org.robolectric.Shadows;

import stubserver.StubServer;

/** Test helper: signs in, opens a work order's actions list and one of its actions. */
final class WorkOrderActionSteps {

    /**
     * Holds only static helpers; no instance is made.
     */
    private WorkOrderActionSteps() {
    }

    /** Activates, opens the work order's preview as the overview does, and goes on to its actions list. */
    static Activity open(StubServer server, String woNo) {
        Activity preview = WorkOrderScreens.preview(server, woNo);
        preview.findViewById(R.id.next).performClick();
        return AppDriver.next(preview);
    }

    /** Taps the action that opens the given screen, and returns the intent it starts. */
    static Intent tap(Activity actions, Class<?> target) {
        // Entries are WorkOrderTypeCheck items matched on target by identity; the first match
        // wins.
        ListView list = (ListView) actions.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((WorkOrderTypeCheck) list.getAdapter().getItem(i)).target == target) {
                // The click passes a null view, with the position doubling as the id. If no entry
                // matches, the AssertionError names the missing class.
                list.performItemClick(null, i, i);
                return Shadows.shadowOf(actions).getNextStartedActivity();
            }
        }
        throw new AssertionError("no action for " + target);
    }
}
