/*
 * Exercises object lookup end to end: a search narrows the overview list, a picked row opens the
 * object's tabbed detail, and links from there reach the map, the superior object, spare parts,
 * the object tree and other screens. contextMenu builds a context menu the way a long press would,
 * and ObjectMeasuresTest reuses it. The stub server's rows are changed before login, so the app's
 * data already carries them when the screens open.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ObjectOverviewTest extends ServerTest {

    /** The context menu the screen builds for a view, as Android builds it on a long press. */
    static ContextMenu contextMenu(Activity activity, View view) throws Exception {
        // The menu builder class is internal to Android, so it is loaded by name and constructed
        // through reflection with the activity as its context.
        ContextMenu menu = (ContextMenu) ReflectionHelpers.callConstructor(Class.forName("com.android.internal.view.menu.ContextMenuBuilder"),
                ReflectionHelpers.ClassParameter.from(Context.class, activity));
        // Asks the view to fill the menu, which calls whatever context menu listener the screen
        // registered on it.
        view.createContextMenu(menu);
        return menu;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchOpensTheObjectWithItsTabsTreeSuperiorAndMenu() throws Exception {
        // The address row is found by contract and object id together, and changed before login so
        // the edited address is what the app receives.
        Map<String, String> motor = new HashMap<>();
        motor.put("contract", "MAIN");
        motor.put("mch_code", "MOTOR-01");
        server.updateRow("equipment_object_address", motor, Collections.singletonMap("address_1", "12 Harbour Road #4"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.objects).performClick();
        Activity overview = AppDriver.next(home);
        ListView list = overview.findViewById(android.R.id.list);
        // Before any search all three objects are listed; typing narrows the list to the single
        // motor.
        assertEquals(3, list.getAdapter().getCount());
        AppDriver.type(overview, R.id.object_overview_search_criteria, "motor");
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
        Shadows.shadowOf(list).performItemClick(0);
        Activity tabs = AppDriver.next(overview);

        assertEquals("Pump drive motor", text(tabs, R.id.equipment_object__mch_name));
        assertEquals("Medium", text(tabs, R.id.equipment_object__criticality));
        assertEquals("Electric motor", text(tabs, R.id.type_designation__description));
        assertEquals("In operation", text(tabs, R.id.part_serial_catalog__state));

        ContextMenu menu = contextMenu(tabs, tabs.findViewById(R.id.table_layout1));
        // Item titles carry a count in brackets: the motor has no history and no measurements.
        assertEquals("History(0)", menu.findItem(9).getTitle().toString());
        assertEquals("Measurement(0)", menu.findItem(11).getTitle().toString());
        assertTrue(menu.findItem(8).getTitle().toString().endsWith("(0)"));

        // the address opens the map on the whole address, unit number included
        tabs.findViewById(R.id.full_address).performClick();
        // The map intent carries placeholder coordinates and the full address as its query, with
        // the unit number kept.
        assertEquals("0,0?q=12 Harbour Road #4, Springfield, MO 65801",
                Shadows.shadowOf(tabs).getNextStartedActivity().getData().getSchemeSpecificPart());

        // the superior object link opens the pump, whose menu counts its history and measures
        tabs.findViewById(R.id.equipment_object__sup_mch_code).performClick();
        Activity pump = AppDriver.next(tabs);
        assertEquals("Cooling water pump", text(pump, R.id.equipment_object__mch_name));
        assertEquals("Paul Young", text(pump, R.id.equipment_object_address__contact));
        menu = contextMenu(pump, pump.findViewById(R.id.table_layout1));
        // The pump counts one history entry and three measurements, the same three parameters
        // ObjectMeasuresTest pages through.
        assertEquals("History(1)", menu.findItem(9).getTitle().toString());
        assertEquals("Measurement(3)", menu.findItem(11).getTitle().toString());
        // The spare part list is looked up inside its own layout so the right list is found among
        // the screen's lists.
        ListView spares = pump.findViewById(R.id.list_spare_part_overview_layout).findViewById(android.R.id.list);
        AppDriver.waitFor(() -> spares.getAdapter().getCount() == 1);
        Shadows.shadowOf(spares).performItemClick(0);
        Activity spare = AppDriver.next(pump);
        assertTrue(AppDriver.texts(spare).containsAll(java.util.Arrays.asList("SEAL-40", "Mechanical seal 40 mm", "DRW-100")));
        // Each getNextStartedActivity call takes the next recorded intent, so every item is picked
        // and checked in turn.
        pump.onContextItemSelected(menu.findItem(10));
        assertEquals(NewWorkOrderWizard.class.getName(), Shadows.shadowOf(pump).getNextStartedActivity().getComponent().getClassName());
        pump.onContextItemSelected(menu.findItem(9));
        assertEquals(WorkOrderHistoryList.class.getName(), Shadows.shadowOf(pump).getNextStartedActivity().getComponent().getClassName());
        pump.onContextItemSelected(menu.findItem(11));
        assertEquals(ObjectMeasures.class.getName(), Shadows.shadowOf(pump).getNextStartedActivity().getComponent().getClassName());

        // the object tree in the title: the pump holds the motor
        List<String> titles = AppDriver.texts(pump);
        // The list of title texts is the failure message, so a miss shows what the title held.
        assertTrue(titles.toString(), titles.contains("Object PUMP-01"));
        pump.findViewById(R.id.action_bar_title).performClick();
        View tree = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The tree dialog lists the superior pump before the motor it holds.
        assertEquals("[- , PUMP-01 - Cooling water pump, - , MOTOR-01 - Pump drive motor]", AppDriver.texts(tree).toString());
        List<View> rows = new java.util.ArrayList<>();
        // findViewsWithText needs an ArrayList, hence the cast; the first match is the motor's
        // row.
        tree.findViewsWithText((java.util.ArrayList<View>) rows, "MOTOR-01 - Pump drive motor", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        assertEquals("Pump drive motor", text(AppDriver.next(pump), R.id.equipment_object__mch_name));
    }

    @Test
    public void openedFromTheMenuOnARouteOrderItListsAndSearchesTheRoutesObjects() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity preview = WorkOrderStatusTest.preview(home, "2001");
        // the options menu opens the overview with no caller
        Activity overview = AppDriver.start(new Intent(preview, ObjectOverview.class));
        ListView list = overview.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 2);
        AppDriver.type(overview, R.id.object_overview_search_criteria, "valve");
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
