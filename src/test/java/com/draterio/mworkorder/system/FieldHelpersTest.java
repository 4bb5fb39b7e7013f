/*
 * Drives the new-work-order wizard and its lookup screen to check three field helpers. The first
 * is the full-text editor, which returns or discards typed text. The second is the barcode scan
 * offered on a long press when scanning is enabled, and the third is the long-press Clear, which
 * also empties the fields filled along with the cleared one. Each test starts from newWorkOrder
 * and reads results back through text. The choose helper serves both context-menu cases: it
 * returns what the long press offered and picks one title, so one assertion checks both the offer
 * and the outcome.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FieldHelpersTest extends ServerTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Long-presses the view and picks the item of its context menu; returns the titles offered. */
    private static List<String> choose(View view, String title) {
        // The long press is expected to show the context menu as a dialog, and
        // ShadowDialog.getLatestDialog returns the most recent one, so a dialog opened in between
        // would be read instead.
        view.performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        // Titles are collected in adapter order, so a caller comparing against a list checks both
        // which items are offered and their order.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString());
        }
        // When the title is not offered nothing is clicked, but the full list is still returned so
        // the caller's assertion shows what was there.
        if (titles.contains(title)) {
            Shadows.shadowOf(items).performItemClick(titles.indexOf(title));
        }
        return titles;
    }

    /**
     * Activates the device for the test user and returns the screen started by the new work order
     * button.
     */
    private Activity newWorkOrder() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.newWorkOrder).performClick();
        return AppDriver.next(home);
    }

    @Test
    public void fullTextEditHandsTheTextBackToTheField() {
        Activity wizard = newWorkOrder();
        AppDriver.type(wizard, R.id.mobile_separate_work_order__err_desc, "Seal leaks");
        wizard.findViewById(R.id.mobile_separate_work_order__err_desc).performClick();
        Activity edit = AppDriver.next(wizard);
        assertEquals(wizard.getString(R.string.ErrorDescription), text(edit, R.id.contentLabel));
        // Appends to the text the editor opened with, so "Seal leaks" plus " under load" must come
        // back as "Seal leaks under load"; an editor that opened empty would fail the later
        // assertion.
        AppDriver.type(edit, R.id.fullText, text(edit, R.id.fullText) + " under load");
        edit.findViewById(R.id.ok).performClick();
        AppDriver.back(edit, wizard);
        assertEquals("Seal leaks under load", text(wizard, R.id.mobile_separate_work_order__err_desc));
    }

    @Test
    public void cancelledFullTextEditLeavesTheField() {
        Activity wizard = newWorkOrder();
        AppDriver.type(wizard, R.id.mobile_separate_work_order__err_desc, "Seal leaks");
        wizard.findViewById(R.id.mobile_separate_work_order__err_desc).performClick();
        Activity edit = AppDriver.next(wizard);
        // The editor's text is replaced outright, yet after Cancel the wizard field must still
        // read "Seal leaks".
        AppDriver.type(edit, R.id.fullText, "something else");
        edit.findViewById(R.id.cancel).performClick();
        AppDriver.back(edit, wizard);
        assertEquals("Seal leaks", text(wizard, R.id.mobile_separate_work_order__err_desc));
    }

    private Activity objectLookupWithScanner() {
        // Set before newWorkOrder activates the device; fieldsOfferNoScanUnlessScanningIsEnabled
        // leaves it unset and gets no long-press menu.
        server.updateRow("metrix_app_params", Collections.singletonMap("param_name", "ENABLE_BARCODE_SCANNING"),
                Collections.singletonMap("param_value", "Y"));
        Activity wizard = newWorkOrder();
        wizard.findViewById(R.id.mobile_separate_work_order__object_id).performClick();
        Activity lookup = AppDriver.next(wizard);
        // the scanner app installed on the device
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        // Registering the activity plus an intent filter with the scan action and the default
        // category lets an implicit scan intent resolve to it; without the filter the package
        // manager would find no scanner.
        Shadows.shadowOf(lookup.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(lookup.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        return lookup;
    }

    @Test
    public void scannedBarcodeLandsInTheField() {
        Activity lookup = objectLookupWithScanner();
        assertEquals(Collections.singletonList("Scan barcode"), choose(lookup.findViewById(R.id.search_criteria), "Scan barcode"));
        // The scan request is the intent the lookup started, and its package proves it was
        // addressed to the scanner app.
        Intent scan = Shadows.shadowOf(lookup).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android", scan.getPackage());
        // Delivers the scanner's reply as an OK result carrying the code under SCAN_RESULT, which
        // the lookup writes into its search field.
        AppDriver.result(lookup, scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "VALVE-07"));
        assertEquals("VALVE-07", text(lookup, R.id.search_criteria));
    }

    @Test
    public void fieldsOfferNoScanUnlessScanningIsEnabled() {
        Activity wizard = newWorkOrder();
        wizard.findViewById(R.id.mobile_separate_work_order__object_id).performClick();
        Activity lookup = AppDriver.next(wizard);
        // performLongClick returns false when no long-click handler consumed the press, so with
        // scanning off the field offers no menu at all.
        assertEquals(false, lookup.findViewById(R.id.search_criteria).performLongClick());
    }

    @Test
    public void clearEmptiesTheFieldAndWhatCameWithIt() {
        Activity wizard = newWorkOrder();
        wizard.findViewById(R.id.mobile_separate_work_order__customer_id).performClick();
        Activity lookup = AppDriver.next(wizard);
        AppDriver.type(lookup, R.id.search_criteria, "Northwind");
        lookup.findViewById(R.id.search).performClick();
        // Picks the first search result; the wizard then shows its id, C100, together with the
        // customer's name.
        Shadows.shadowOf((ListView) lookup.findViewById(R.id.listview)).performItemClick(0);
        AppDriver.back(lookup, wizard);
        assertEquals("C100", text(wizard, R.id.mobile_separate_work_order__customer_id));
        assertEquals("Northwind Foods", text(wizard, R.id.customer__name));

        // Clear is the only item offered, and picking it empties both the customer id and the name
        // that was filled in with it.
        assertEquals(Collections.singletonList(wizard.getString(R.string.Clear)),
                choose(wizard.findViewById(R.id.mobile_separate_work_order__customer_id), wizard.getString(R.string.Clear)));
        assertEquals("", text(wizard, R.id.mobile_separate_work_order__customer_id));
        assertEquals("", text(wizard, R.id.customer__name));
    }
}
