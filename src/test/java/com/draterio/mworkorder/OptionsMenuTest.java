/*
 * Robolectric tests of the options menu that Home builds, checking the item titles, their order
 * and the activity each item starts. The helpers build the menu the way the framework does, create
 * then prepare. They select an item through onMenuItemSelected with the options-panel feature id,
 * after which AppDriver.next yields the started screen. Further tests check a few targets in
 * detail: the pool flag, the signed-in person's profile record and the About screen's hidden
 * licence text.
 */
package com.draterio.mworkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.draterio.mworkorder.mmaint.NewWorkOrderWizard;
import com.draterio.mworkorder.mmaint.ObjectMeasuresObjectList;
import com.draterio.mworkorder.mmaint.ObjectOverview;
import com.draterio.mworkorder.mmaint.PurchaseOrderReceiptList;
import com.draterio.mworkorder.mmaint.StockList;
import com.draterio.mworkorder.mmaint.WorkOrderOverview;
import com.draterio.mworkorder.system.About;
import com.draterio.mworkorder.system.ApplicationSettings;
import com.draterio.mworkorder.system.IfsMobileSecurityList;
import com.draterio.mworkorder.system.Profile;
import com.draterio.mworkorder.system.Query;
import com.draterio.mworkorder.system.SyncServiceMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest extends ServerTest {

    /** The options menu as the screen builds it when the user opens it. */
    private static RoboMenu menu(Activity screen) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // Prepare runs after create, as when a user opens the menu, so any title or visibility it
        // adjusts is seen as the user would see it.
        screen.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Chooses the item whose title starts with this text and returns the screen it opens. */
    private static Activity choose(Activity screen, String title) {
        RoboMenu menu = menu(screen);
        // Matches by prefix so counted titles like Work orders (7) are found by their base text;
        // the first match wins, and a fresh menu is built on every call.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().startsWith(title)) {
                screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return AppDriver.next(screen);
            }
        }
        throw new AssertionError("no item " + title);
    }

    @Test
    public void eachItemOpensTheScreenItsHandlerNames() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        List<String> titles = new ArrayList<>();
        RoboMenu menu = menu(home);
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        // The Objects count is read from the server's equipment_object rows rather than fixed, so
        // it follows the seeded data.
        assertEquals(Arrays.asList("Work orders (7)", "Objects (" + server.rows("equipment_object").size() + ")", "Measures (1)",
                "New work order", "Home", "Pool work orders", "PO receipt", "Stock list", "Admin", "Sync",
                "View mobile security", "Query", "My profile", "About", "Sign out"), titles);

        Object[][] opens = {
                {"Work orders", WorkOrderOverview.class}, {"Objects", ObjectOverview.class},
                {"Measures", ObjectMeasuresObjectList.class}, {"New work order", NewWorkOrderWizard.class},
                {"Home", Home.class}, {"Pool work orders", WorkOrderOverview.class},
                {"PO receipt", PurchaseOrderReceiptList.class}, {"Stock list", StockList.class},
                {"Admin", ApplicationSettings.class}, {"Sync", SyncServiceMonitor.class},
                {"View mobile security", IfsMobileSecurityList.class}, {"Query", Query.class},
                {"My profile", Profile.class}, {"About", About.class}};
        // Sign out is left out of this table; every other item must start a screen that is not
        // already finishing once opened.
        for (Object[] item : opens) {
            Activity screen = choose(home, (String) item[0]);
            assertEquals((String) item[0], item[1], screen.getClass());
            assertFalse((String) item[0], screen.isFinishing());
        }
    }

    @Test
    public void poolItemOpensTheWorkOrderListOnThePool() {
        Activity pool = choose(AppDriver.activate(server, "JDOE", "Welcome1"), "Pool work orders");
        // The pool list is the same WorkOrderOverview class as Work orders, told apart by the POOL
        // boolean extra, which reads false when absent.
        assertTrue(pool.getIntent().getBooleanExtra("POOL", false));
        assertTrue(AppDriver.texts(pool).contains("Pool work orders"));
    }

    @Test
    public void myProfileOpensTheSignedInPersonsRecord() {
        Activity profile = choose(AppDriver.activate(server, "JDOE", "Welcome1"), "My profile");
        assertEquals("JDOE", ((TextView) profile.findViewById(R.id.person__person_id)).getText().toString());
    }

    @Test
    public void aboutShowsTheLicencesOnRequest() {
        Activity about = choose(AppDriver.activate(server, "JDOE", "Welcome1"), "About");
        TextView licenses = (TextView) about.findViewById(R.id.app_licenses);
        // Licences start hidden and become visible only after the show button is clicked.
        assertEquals(View.GONE, licenses.getVisibility());
        about.findViewById(R.id.show_licenses).performClick();
        assertEquals(View.VISIBLE, licenses.getVisibility());
        assertTrue(licenses.getText().toString(), licenses.getText().toString().startsWith(
                "This application uses the following open-source libraries.\nGson - Copyright Google Inc. - Apache License, Version 2.0\n"));
    }
}
