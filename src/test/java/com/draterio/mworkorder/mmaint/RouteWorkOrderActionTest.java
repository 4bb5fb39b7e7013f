/*
 * Drives the round of actions on route work order 2001 against the stub server, from its preview
 * through the round screen. The test steps between the two actions, toggles their status and saves
 * an inspection note. It then uses context menu items to filter by status, pick an action through
 * a lookup and start other screens. Results are read both from the screen texts and from rows of
 * mobile_route_action in the local database.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.SyncTest;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.Lookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RouteWorkOrderActionTest extends ServerTest {

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A long-press menu item. */
    private static void menu(Activity activity, int id) {
        // Hands the item straight to onContextItemSelected, so no long press or menu inflation
        // happens; only the item id reaches the screen.
        activity.onContextItemSelected(new RoboMenuItem(id));
    }

    /**
     * Selects the item and starts the intent it fired. getNextStartedActivity also removes that
     * intent, so each call sees only the next one started.
     */
    private static Class<?> opened(Activity activity, int id) {
        menu(activity, id);
        return AppDriver.start(Shadows.shadowOf(activity).getNextStartedActivity()).getClass();
    }

    @Test
    public void theRoundIsWalkedThroughCompletedFilteredAndNoted() {
        // The row is set to ACCEPTED on the server before WorkOrderScreens.preview runs, so the
        // preview opens an accepted order.
        server.updateRow("mobile_route_work_order", Collections.singletonMap("wo_no", "2001"), Collections.singletonMap("objstate", "ACCEPTED"));
        Activity preview = WorkOrderScreens.preview(server, "2001");
        preview.findViewById(R.id.next).performClick();
        Activity round = AppDriver.next(preview);

        assertEquals("Record 1 of 2", text(round, R.id.mobile_route_action__title));
        assertEquals("VALVE-07", text(round, R.id.mobile_route_action__object_id));
        // Before any action is completed, item 4 answers with this toast instead of changing the
        // round.
        menu(round, 4);
        assertEquals("No completed route actions", ShadowToast.getTextOfLatestToast());

        // One press completes action 1, as the query further down shows COMPLETED for sequence 1,
        // and the button's label then reads Not complete.
        round.findViewById(R.id.mobile_route_action__status_button).performClick();
        assertEquals("Not complete", text(round, R.id.mobile_route_action__status_button));
        round.findViewById(R.id.mobile_route_action__right_arrow).performClick();
        assertEquals("Record 2 of 2", text(round, R.id.mobile_route_action__title));
        assertEquals("PUMP-01", text(round, R.id.mobile_route_action__object_id));
        AppDriver.type(round, R.id.mobile_route_action__inspection_note, "Hours read: 12950");
        // The note is saved before the status press, so sequence 2 shows both COMPLETED and the
        // note. Action 1 has no note, which ifnull turns into the text null.
        round.findViewById(R.id.save).performClick();
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        round.findViewById(R.id.mobile_route_action__status_button).performClick();
        assertEquals("[{v=1 COMPLETED null}, {v=2 COMPLETED Hours read: 12950}]", SyncTest.local(
                "select round_action_seq || ' ' || mobmgr_route_action_status || ' ' || ifnull(insp_note, 'null') as v from mobile_route_action order by round_action_seq"));

        // Both actions are now completed, so item 5 finds nothing to show.
        menu(round, 5);
        assertEquals("No not completed route actions", ShadowToast.getTextOfLatestToast());
        round.findViewById(R.id.mobile_route_action__left_arrow).performClick();
        assertEquals("Record 1 of 2", text(round, R.id.mobile_route_action__title));
        // A second press puts action 1 back, so item 5 now narrows the round to that single
        // action: Record 1 of 1.
        round.findViewById(R.id.mobile_route_action__status_button).performClick();
        menu(round, 5);
        assertEquals("Record 1 of 1", text(round, R.id.mobile_route_action__title));
        assertEquals("VALVE-07", text(round, R.id.mobile_route_action__object_id));
        round.findViewById(R.id.mobile_route_action__pm_no).performClick();
        assertEquals(WorkOrderPMAction.class, AppDriver.start(Shadows.shadowOf(round).getNextStartedActivity()).getClass());

        // After item 3 the round again counts two records, so the row picked in the lookup that
        // item 1 starts lands on record 2 of 2.
        menu(round, 3);
        menu(round, 1);
        Activity lookup = AppDriver.next(round);
        assertEquals(Lookup.class, lookup.getClass());
        AppDriver.type(lookup, R.id.search_criteria, "PUMP");
        lookup.findViewById(R.id.search).performClick();
        Shadows.shadowOf((android.widget.ListView) lookup.findViewById(R.id.listview)).performItemClick(0);
        AppDriver.back(lookup, round);
        assertEquals("Record 2 of 2", text(round, R.id.mobile_route_action__title));
        assertEquals("Read running hours", text(round, R.id.mobile_route_action__action_desc));

        // Items 6 to 8 each only start another screen, whose class opened() returns.
        assertEquals(NewWorkOrderWizard.class, opened(round, 6));
        assertEquals(ObjectMeasuresObjectList.class, opened(round, 7));
        assertEquals(WorkOrderAttachment.class, opened(round, 8));
    }
}
