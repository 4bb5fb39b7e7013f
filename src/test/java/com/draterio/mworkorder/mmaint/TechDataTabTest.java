/*
 * Finds object PUMP-01 from the objects overview and opens its technical-data tab with two
 * attributes. The numeric and alpha filters from the list's context menu narrow the list. The
 * alpha value is edited through its lookup, saved and approved. Running the sync alarm then shows
 * both the value and the approval on the stub server.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.SyncTest;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services.MetrixAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechDataTabTest extends ServerTest {

    /**
     * Looks the list up fresh on every call, so the conditions polled below read whatever adapter
     * the list holds at that moment.
     */
    private static ListView list(Activity tabs) {
        return tabs.findViewById(R.id.list_tech_data_overview_layout).findViewById(android.R.id.list);
    }

    @Test
    public void attributesAreFilteredEditedApprovedAndReachTheServer() throws Exception {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.objects).performClick();
        Activity overview = AppDriver.next(home);
        ListView objects = overview.findViewById(android.R.id.list);
        AppDriver.type(overview, R.id.object_overview_search_criteria, "PUMP-01");
        // Typing the criteria filters the overview; once one row remains, row 0 is PUMP-01.
        AppDriver.waitFor(() -> objects.getAdapter().getCount() == 1);
        Shadows.shadowOf(objects).performItemClick(0);
        Activity tabs = AppDriver.next(overview);
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tech_data");
        ListView attributes = tabs.findViewById(R.id.list_tech_data_overview_layout).findViewById(android.R.id.list);
        AppDriver.waitFor(() -> attributes.getAdapter().getCount() == 2);
        assertTrue(AppDriver.texts(tabs).contains("Pump characteristics"));

        // the numeric filter, then the alpha one
        ContextMenu menu = ObjectOverviewTest.contextMenu(tabs, attributes);
        tabs.onContextItemSelected(menu.findItem(7));
        AppDriver.waitFor(() -> list(tabs).getAdapter() instanceof ObjTechNumericAdapter && list(tabs).getAdapter().getCount() == 1);
        tabs.onContextItemSelected(menu.findItem(6));
        AppDriver.waitFor(() -> list(tabs).getAdapter() instanceof AlphaListAdapter && list(tabs).getAdapter().getCount() == 1);
        Shadows.shadowOf(list(tabs)).performItemClick(0);
        Activity detail = AppDriver.next(tabs);
        assertEquals(AlphaAttributeDetail.class, detail.getClass());

        // nothing changed yet
        detail.findViewById(R.id.save).performClick();
        assertEquals(detail.getString(R.string.ObjAttrWarn), Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
        // the value is picked from the attribute's texts
        detail.findViewById(R.id.technical_spec_alphanum__value_text1).requestFocus();
        Activity lookup = AppDriver.next(detail);
        // Empty criteria and a search list all of the attribute's values: two.
        AppDriver.type(lookup, R.id.search_criteria, "");
        lookup.findViewById(R.id.search).performClick();
        ListView values = lookup.findViewById(R.id.listview);
        assertEquals(2, values.getAdapter().getCount());
        // Lookup rows are maps. If row 0 is not Double, row 1 is taken.
        int doubleSeal = "Double".equals(((java.util.Map) values.getAdapter().getItem(0)).get("itemdescription")) ? 0 : 1;
        Shadows.shadowOf(values).performItemClick(doubleSeal);
        AppDriver.back(lookup, detail);
        assertEquals("Double", ((TextView) detail.findViewById(R.id.technical_spec_alphanum__value_text1)).getText().toString());
        detail.findViewById(R.id.save).performClick();
        assertEquals(detail.getString(R.string.SuccessfullySaved), ShadowToast.getTextOfLatestToast());
        // After the save toast, the detail screen starts the screen that has the change-status
        // button.
        Activity back = AppDriver.next(detail);

        back.findViewById(R.id.btn_chg_status).performClick();
        // The approval is written to the local row for spec 7001 at once, before any sync.
        assertEquals("APPROVED", DatabaseAccess.queryValue("technical_object_reference", "ok_yes_no", "technical_spec_no = '7001'"));
        // Fires the alarm receiver that syncs. Afterwards the first server row of each table
        // carries the new value and the approval.
        SyncTest.alarm(back, new Intent(back, MetrixAlarmReceiver.class));
        assertEquals("Double", server.rows("technical_spec_alphanum").get(0).get("value_text"));
        assertEquals("APPROVED", server.rows("technical_object_reference").get(0).get("ok_yes_no"));
    }
}
