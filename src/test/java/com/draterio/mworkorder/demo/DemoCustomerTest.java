/*
 * Robolectric tests of the demo customer screens reached from Home's Demo menu item in a
 * development build. They cover listing, previewing, adding, editing, removing and looking up
 * customers, and the tabbed customer and product view. Before each test the DevMode flag is set in
 * the package's meta-data, Home is signed in and its Demo item is chosen, leaving demoHome for the
 * tests. Tests move on with clicks, context-menu items and dialog buttons, following started
 * activities through AppDriver. They check results on screen and in the local database through
 * DatabaseAccess, including customer_log and outgoing message rows.
 */
package com.draterio.mworkorder.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.dorravo.architecture.database.DatabaseAccess;
import com.obtanex.mobile.enumeration.PartyTypeEnumeration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoCustomerTest extends ServerTest {

    /**
     * The demo home activity that openDemoHome opens, shared by every test in the class.
     */
    private Activity demoHome;

    /** A development build offers the Demo item: its manifest's DevMode meta-data is true, as the host reads it. */
    @Before
    public void openDemoHome() {
        Context context = RuntimeEnvironment.getApplication();
        // The package info is changed in place before sign-in, so the menu built afterwards
        // already sees DevMode as true.
        Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putBoolean("DevMode", true);
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals("Demo")) {
                home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                demoHome = AppDriver.next(home);
            }
        }
        assertEquals(DemoHome.class, demoHome.getClass());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String customer(String column, String id) {
        // Returns one column of the customer row with this id from the local database; the tests
        // expect an empty string once the row is gone.
        return DatabaseAccess.queryValue("customer", column, "customer_id = '" + id + "'");
    }

    private static void answer(int button) {
        // Clicks a button on the latest alert dialog, then idles the main looper so work posted by
        // its handler, such as toasts and started activities, has run before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the customer whose name holds the text in the lookup the screen opened. */
    private static void pick(Activity screen, String name) {
        // The lookup is the activity the screen just started; after the first search result is
        // clicked, AppDriver.back returns to the screen with that result.
        Activity picker = AppDriver.next(screen);
        AppDriver.type(picker, R.id.search_criteria, name);
        picker.findViewById(R.id.search).performClick();
        Shadows.shadowOf((ListView) picker.findViewById(R.id.listview)).performItemClick(0);
        AppDriver.back(picker, screen);
    }

    private Activity preview(int position) {
        // Opens the customer list from demo home, checks that the two seeded customers are listed,
        // and opens the preview of the row at this position.
        demoHome.findViewById(R.id.customers).performClick();
        Activity list = AppDriver.next(demoHome);
        assertEquals("2 records found", text(list, R.id.row_count));
        Shadows.shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(position);
        return AppDriver.next(list);
    }

    @Test
    public void previewEditAndSetAsPerson() {
        assertEquals("Customers (2)", text(demoHome, R.id.customers));
        // the user holds the grant, so the button shows
        assertEquals(View.VISIBLE, demoHome.findViewById(R.id.customers).getVisibility());
        Activity preview = preview(0);
        assertEquals("Northwind Foods", text(preview, R.id.customer__name));

        // Edit asks for confirmation first: cancelling shows a toast and starts nothing, while
        // confirming opens the update screen.
        preview.findViewById(R.id.edit_details).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("User cancelled remove process!", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(preview).getNextStartedActivity());
        preview.findViewById(R.id.edit_details).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        Activity update = AppDriver.next(preview);
        AppDriver.type(update, R.id.customer__name, "Northwind Fresh Foods");
        update.findViewById(R.id.save).performClick();
        // Saving changes only the edited row, so the other customer keeps its name.
        assertEquals("Northwind Fresh Foods", customer("name", "C100"));
        assertEquals("Contoso Water Works", customer("name", "C200"));
        assertEquals(DemoCustomerUpdate.class, AppDriver.next(update).getClass());

        // Context item 4 sets the party type to person, logs the SetAsPerson handler and queues an
        // outgoing message, which together with the earlier edit brings the customer table's
        // outgoing count to 2.
        preview.onContextItemSelected(new RoboMenuItem(4));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(PartyTypeEnumeration.personType.getValue().toString(), customer("party_type", "C100"));
        assertEquals("ManageCustomer.SetAsPerson", DatabaseAccess.queryValueWithArgs("customer_log", "__handler_method",
                "customer_id = 'C100'", "metrix_log_id desc"));
        assertEquals("2", DatabaseAccess.queryValue("mm_message_out", "count(*)", "table_name = 'customer'"));
    }

    @Test
    public void addAndRemoveCustomersAndTheirFailures() {
        Activity preview = preview(1);
        // Context item 1 opens the add screen, here from the second customer's preview.
        preview.onContextItemSelected(new RoboMenuItem(1));
        Activity add = AppDriver.next(preview);
        AppDriver.type(add, R.id.customer__customer_id, "C300");
        AppDriver.type(add, R.id.customer__name, "Fabrikam");
        add.findViewById(R.id.save).performClick();
        assertEquals("Fabrikam", customer("name", "C300"));
        // back on the demo home, the button counts the new customer
        AppDriver.result(demoHome, new Intent(demoHome, DemoCustomerList.class), Activity.RESULT_CANCELED, null);
        assertEquals("Customers (3)", text(demoHome, R.id.customers));

        // Adding the same id a second time must fail with the save error toast.
        preview.onContextItemSelected(new RoboMenuItem(1));
        Activity again = AppDriver.next(preview);
        AppDriver.type(again, R.id.customer__customer_id, "C300");
        again.findViewById(R.id.save).performClick();
        assertEquals("There is data save error!", ShadowToast.getTextOfLatestToast());

        // Context item 2 removes the previewed customer once confirmed, then moves on to the
        // customer list.
        preview.onContextItemSelected(new RoboMenuItem(2));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The customer was removed", ShadowToast.getTextOfLatestToast());
        assertEquals("", customer("name", "C200"));
        assertEquals(DemoCustomerList.class, AppDriver.next(preview).getClass());

        // the preview still shows the removed customer
        preview.onContextItemSelected(new RoboMenuItem(4));
        assertEquals("Could not save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProductTabShowsTheCustomersAndASearchFiltersThemByAddress() {
        demoHome.findViewById(R.id.customers_tab).performClick();
        Activity tabs = AppDriver.next(demoHome);
        android.widget.TabWidget tabWidget = ((android.widget.TabHost) tabs.findViewById(android.R.id.tabhost)).getTabWidget();
        tabWidget.getChildTabViewAt(1).performClick(); // Product
        // Idling the main looper runs the work the tab click posted before the product list is
        // read.
        ShadowLooper.idleMainLooper();
        ListView products = (ListView) tabs.findViewById(R.id.listview_product);
        assertEquals("[12 Harbour Road, Springfield, 4 Mill Lane, Riverton]", AppDriver.texts(products).toString());

        tabWidget.getChildTabViewAt(0).performClick(); // Detail
        // On the Detail tab the search filters the product list by address text, leaving the one
        // row whose obj_id is C100.1.
        AppDriver.type(tabs, R.id.search_criteria, "Harbour");
        tabs.findViewById(R.id.save).performClick();
        assertEquals(1, products.getAdapter().getCount());
        assertEquals("C100.1", ((java.util.Map) products.getAdapter().getItem(0)).get("obj_id"));
    }

    @Test
    public void lookUpACustomerAndShowItsTabs() {
        demoHome.findViewById(R.id.lookup_customers).performClick();
        Activity lookup = AppDriver.next(demoHome);
        // The id field gets focus before the pick, and after the pick it holds C200.
        lookup.findViewById(R.id.customer__customer_id).requestFocus();
        pick(lookup, "contoso");
        assertEquals("C200", text(lookup, R.id.customer__customer_id));
        // Next opens a screen showing the customer that was looked up.
        lookup.findViewById(R.id.next).performClick();
        assertEquals("Contoso Water Works", text(AppDriver.next(lookup), R.id.customer__name));

        demoHome.findViewById(R.id.customers_tab).performClick();
        Activity tabs = AppDriver.next(demoHome);
        assertEquals(2, ((ListView) tabs.findViewById(R.id.listview_product)).getAdapter().getCount());
        // On the tabbed screen the save button opens the customer picker, and the picked customer
        // then fills the name field.
        tabs.findViewById(R.id.save).performClick();
        pick(tabs, "northwind");
        assertEquals("Northwind Foods", text(tabs, R.id.customer__name));
    }
}
