/*
 * Checks the lookup screens opened from the new-work-order wizard. A single-select lookup fills
 * the object field and the fields tied to it, and another lookup lists only rows its form's
 * conditions allow. The multiple-select lookup returns ticked rows through AppState. The
 * single-select cases open the lookup by tapping a wizard field and hand the pick back to the
 * wizard. The multiple-select case sets up the caller's side by hand: it stores the lookup
 * definition and parent layout in AppState, starts LookupMultipleSelect for a result, and reads
 * multiLookupDefResults afterwards.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.LookupMultipleSelect;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.mmaint.WorkOrderUtils;
import com.dorravo.architecture.utilities.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LookupTest extends ServerTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void objectPickedInTheLookupLandsInTheNewWorkOrder() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.newWorkOrder).performClick();
        Activity wizard = AppDriver.next(home);
        wizard.findViewById(R.id.mobile_separate_work_order__object_id).performClick();
        Activity lookup = AppDriver.next(wizard);
        ListView list = lookup.findViewById(R.id.listview);
        // Unfiltered, the lookup shows one row per equipment object on the server.
        assertEquals(server.rows("equipment_object").size(), list.getAdapter().getCount());
        // getSections is compared as an ordered array, so both the set of section headers and
        // their order are fixed.
        assertArrayEquals(new Object[] {"M", "P", "V"}, ((SectionedListAdapter) list.getAdapter()).getSections());

        // The lowercase search still matches the object described as "Cooling water pump", leaving
        // exactly one row.
        AppDriver.type(lookup, R.id.search_criteria, "cooling");
        lookup.findViewById(R.id.search).performClick();
        // The list is looked up again after the search before its count is read.
        list = lookup.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        Shadows.shadowOf(list).performItemClick(0);
        AppDriver.back(lookup, wizard);

        assertEquals("PUMP-01", text(wizard, R.id.mobile_separate_work_order__object_id));
        assertEquals("Cooling water pump", text(wizard, R.id.mobile_separate_work_order__object_description));
        // Picking one object fills its id, description and site in the wizard.
        assertEquals("MAIN", text(wizard, R.id.mobile_separate_work_order__object_site));
        // the wizard takes the contact from the picked object's address
        assertEquals("Paul Young", text(wizard, R.id.mobile_separate_work_order__contact));
    }

    @Test
    public void lookupListsOnlyTheRowsTheFormAllows() {
        Map<String, String> north = new HashMap<>();
        north.put("contract", "NORTH");
        north.put("org_code", "FS9");
        north.put("description", "North team");
        // The extra organisation belongs to site NORTH, which is not the wizard's site, so its FS9
        // must not be listed.
        server.insertRow("maintenance_organization", north);
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.newWorkOrder).performClick();
        Activity wizard = AppDriver.next(home);
        // the organisations of the work order's site only
        wizard.findViewById(R.id.mobile_separate_work_order__org_code_desc).performClick();
        Activity lookup = AppDriver.next(wizard);
        ListView list = lookup.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // Rows are Maps, and the organisation code sits under item1.
        assertEquals("FS1", ((Map) list.getAdapter().getItem(0)).get("item1"));
    }

    @Test
    public void multipleSelectHandsBackTheTickedRows() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.newWorkOrder).performClick();
        Activity wizard = AppDriver.next(home);
        // the caller's part: the lookup definition and its layout in AppState, request code 1026
        AppState.SettingsValues.put("lookupDef",
                WorkOrderUtils.createEquipmentObjectForm(wizard, 0, 0, 0));
        AppState.SettingsValues.put("lookupParentLayout", wizard.findViewById(R.id.table_layout));
        wizard.startActivityForResult(new Intent(wizard, LookupMultipleSelect.class), 1026);
        Activity lookup = AppDriver.next(wizard);
        ListView list = lookup.findViewById(R.id.listview);
        // Three objects are listed before any row is ticked.
        assertEquals(3, list.getAdapter().getCount());
        Shadows.shadowOf(list).performItemClick(0);
        Shadows.shadowOf((ListView) lookup.findViewById(R.id.listview)).performItemClick(2);
        // Row 0 is ticked, then row 2, then row 0 is clicked again and unticked, so one row is
        // left: VALVE-07.
        Shadows.shadowOf((ListView) lookup.findViewById(R.id.listview)).performItemClick(0);
        lookup.findViewById(R.id.select).performClick();
        AppDriver.back(lookup, wizard);
        // The ticked rows are read from AppState after the lookup has returned.
        List picked = (List) AppState.SettingsValues.get("multiLookupDefResults");
        assertEquals(1, picked.size());
        assertEquals("VALVE-07", ((Map) picked.get(0)).get("item1"));
    }
}
