/*
 * Robolectric tests of the layout designer on the work order preview. The main test opens the
 * designer from the options menu and adds a field and a label. It edits properties, moves and
 * hides fields, then saves. After that it checks the stored template, its queued message, and that
 * the template is applied only in the orientation it was saved for. A template that cannot be read
 * is ignored with a toast. The helpers describe the preview layout as one string per row, made of
 * column names or label texts, and find, tap or choose controls so that each step finishes on the
 * main looper. The second test checks that the designer is not offered without its grant.
 */
package com.draterio.mworkorder.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.mmaint.SeparateWorkOrderPreview;
import com.draterio.mworkorder.mmaint.WorkOrderPreviewNavigator;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ColumnValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DesignerTest extends ServerTest {

    /** The preview of work order 1001, opened from the work order list as a click on it does. */
    private Activity preview() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // Goes through the work order list as a user would, so the preview is opened from that
        // list.
        home.findViewById(R.id.tasks).performClick();
        Activity overview = AppDriver.next(home);
        WorkOrderPreviewNavigator.openWorkOrderPreview(overview, "1001", false);
        return AppDriver.next(overview);
    }

    private static MenuItem designerItem(Activity screen) {
        // onCreateOptionsMenu and then onPrepareOptionsMenu are called in the framework's order,
        // so the menu holds what both steps leave; findItem gives null when the designer item is
        // absent.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu.findItem(101);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the work that the click posted, so the next assertion sees the updated screen.
        ShadowLooper.idleMainLooper();
    }

    /** Selects the entry with this text in a spinner of the dialog. */
    private static void select(Dialog dialog, int id, String text) {
        Spinner spinner = dialog.findViewById(id);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Entries are matched by their toString text; no match fails the test and names the
            // missing text.
            if (spinner.getAdapter().getItem(i).toString().equals(text)) {
                spinner.setSelection(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The ids of the fields of each row of the designer layout, in order. */
    private static List<String> rows(Activity screen) {
        ViewGroup layout = screen.findViewById(R.id.separate_work_order_preview_contact);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) layout.getChildAt(i);
            StringBuilder fields = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                View field = row.getChildAt(j);
                // Only visible designer fields count, so a hidden field drops out of the row; a
                // label has no column and is shown by its text, giving rows such as "Fault
                // err_descr".
                if (field instanceof DesignerField && field.getVisibility() == View.VISIBLE) {
                    String column = FieldImpl.getField(field).getColumnDef().columnName;
                    fields.append(fields.length() > 0 ? " " : "").append(column != null ? column : ((TextView) field).getText());
                }
            }
            rows.add(fields.toString());
        }
        return rows;
    }

    /** Adds a label on its own row, or on the last row where it has room. */
    private static void addLabel(Activity designer, String text) {
        click(designer, R.id.designer_addfield_add_label);
        // The add-label button opens a dialog, and the newest dialog is the one that was just
        // opened.
        Dialog label = ShadowDialog.getLatestDialog();
        ((TextView) label.findViewById(R.id.designer_addfield_label)).setText(text);
        label.findViewById(R.id.designer_apply_attrs).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the field, as the user does on its overlay in the designer. */
    private static void tap(Activity designer, int id) {
        tap(designer.findViewById(id));
    }

    private static void tap(View field) {
        ((DesignTimeFieldImpl) FieldImpl.getField(field)).getOverlay().performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The field of the designer layout bound to this column. */
    private static View field(Activity screen, String column) {
        ViewGroup layout = screen.findViewById(R.id.separate_work_order_preview_contact);
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) layout.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View field = row.getChildAt(j);
                if (field instanceof DesignerField && column.equals(FieldImpl.getField(field).getColumnDef().columnName)) {
                    return field;
                }
            }
        }
        // A missing column fails the test and names the column.
        throw new AssertionError("no field " + column);
    }

    @Test
    public void designAPreviewSaveItAndSeeItAppliedWhenTheScreenOpensAgain() {
        Activity preview = preview();
        // The screen as built has one row holding contact and phone.
        assertEquals(Arrays.asList("contact phone"), rows(preview));
        preview.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, designerItem(preview));
        Activity designer = AppDriver.next(preview);
        ShadowLooper.idleMainLooper();

        // a field of the form's tables, with its label, read only
        click(designer, R.id.designer_addfield_apply);
        Dialog add = ShadowDialog.getLatestDialog();
        // Lets the dialog fill its spinners before entries are chosen.
        ShadowLooper.idleMainLooper();
        select(add, R.id.designer_addfield_table, "Separate work order");
        select(add, R.id.designer_addfield_column, "Err description");
        // The label defaults to the column's display text and is then renamed to Fault; the field
        // starts read only.
        assertEquals("Err description", ((TextView) add.findViewById(R.id.designer_addfield_label)).getText().toString());
        ((TextView) add.findViewById(R.id.designer_addfield_label)).setText("Fault");
        assertTrue(((CheckBox) add.findViewById(R.id.designer_addfield_readonly)).isChecked());
        add.findViewById(R.id.designer_addfield_apply).performClick();
        ShadowLooper.idleMainLooper();
        // The new field takes a row of its own, with its label in front of the column.
        assertEquals(Arrays.asList("contact phone", "Fault err_descr"), rows(designer));

        // a label on its own
        addLabel(designer, "Site contact");
        assertEquals(Arrays.asList("contact phone", "Fault err_descr", "Site contact"), rows(designer));

        // its properties: editable and required
        tap(field(designer, "err_descr"));
        click(designer, R.id.designer_action_bar_item_edit);
        Dialog properties = ShadowDialog.getLatestDialog();
        CheckBox readOnly = properties.findViewById(R.id.designer_text_type_read_only);
        // The read-only state chosen on adding carries into the properties dialog.
        assertTrue(readOnly.isChecked());
        readOnly.setChecked(false);
        ((CheckBox) properties.findViewById(R.id.designer_text_type_required)).setChecked(true);
        properties.findViewById(R.id.designer_apply_attrs).performClick();
        ShadowLooper.idleMainLooper();

        tap(designer, R.id.mobile_separate_work_order__contact);
        click(designer, R.id.custom_toolbox_right_arrow);
        // Moving contact right swaps it with phone on the same row.
        assertEquals(Arrays.asList("phone contact", "Fault err_descr", "Site contact"), rows(designer));
        tap(designer, R.id.mobile_separate_work_order__phone);
        click(designer, R.id.designer_action_bar_item_hide);
        // Hiding removes phone from the row string, because hidden fields are skipped.
        assertEquals(Arrays.asList("contact", "Fault err_descr", "Site contact"), rows(designer));

        click(designer, R.id.save);
        assertEquals("Template saved", ShadowToast.getTextOfLatestToast());
        // one design per screen layout, orientation and screen size, queued for the server
        assertEquals("separate_work_order_preview.separate_work_order_preview_contact/portrait/normal",
                DatabaseAccess.queryValue("client_profile_value", "profile_entry", "profile_section = 'User/MWO/Android/Custom/Templates/'"));
        // Saving queues exactly one outbound message for the profile table.
        assertEquals("1", DatabaseAccess.queryValue("mm_message_out", "count(*)", "table_name = 'client_profile_value'"));

        designer.onBackPressed();
        Activity again = AppDriver.next(designer);
        assertEquals(SeparateWorkOrderPreview.class, again.getClass());
        // Leaving the designer reopens the preview, which must now follow the saved template.
        assertEquals(Arrays.asList("contact", "Fault err_descr", "Site contact"), rows(again));
        List<String> texts = AppDriver.texts(again);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Paul Young", "Fault", "Cooling water pump needs service")));
        // The hidden phone field no longer shows its value.
        assertTrue(texts.toString(), !texts.contains("+1 555 0133"));

        // the design is kept for the orientation it was made in
        RuntimeEnvironment.setQualifiers("+land");
        again.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, designerItem(again));
        designer = AppDriver.next(again);
        designer.onBackPressed();
        Activity landscape = AppDriver.next(designer);
        assertEquals(Arrays.asList("contact phone"), rows(landscape));
        // Restores portrait for the rest of the test.
        RuntimeEnvironment.setQualifiers("+port");

        // a stored design that cannot be read leaves the screen as built
        String stored = new String(Base64.getMimeDecoder().decode(DatabaseAccess.queryValue("client_profile_value", "profile_binary_value", null)), StandardCharsets.ISO_8859_1);
        // The stored template records the field as editable and required, as set in the properties
        // dialog.
        assertTrue(stored, stored.contains("\"col\":\"err_descr\"},{\"$n\":\"attrs\",\"weight\":\"0.0\",\"read_only\":\"false\",\"required\":\"true\""));
        ArrayList<ColumnValue> broken = new ArrayList<>();
        broken.add(new ColumnValue("profile_binary_value", Base64.getEncoder().encodeToString(
                stored.replace("\"index\":\"0\"", "\"index\":\"5\"").getBytes(StandardCharsets.ISO_8859_1))));
        // A null where clause writes the changed template to every client_profile_value row.
        DatabaseAccess.updateRows("client_profile_value", broken, null);
        landscape.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, designerItem(landscape));
        designer = AppDriver.next(landscape);
        designer.onBackPressed();
        Activity plain = AppDriver.next(designer);
        assertTrue(ShadowToast.showedToast("Template loading failed"));
        // The failed load falls back to the layout as built.
        assertEquals(Arrays.asList("contact phone"), rows(plain));

        plain.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, designerItem(plain));
        designer = AppDriver.next(plain);
        // a new label joins the only row where it has room
        tap(designer, R.id.mobile_separate_work_order__phone);
        click(designer, R.id.designer_action_bar_item_hide);
        addLabel(designer, "Site");
        // With phone hidden, the row holding contact has room, so the label joins it.
        assertEquals(Arrays.asList("contact Site"), rows(designer));
    }

    @Test
    public void withoutTheGrantTheDesignerIsNotOffered() {
        Map<String, String> key = new HashMap<>();
        key.put("app", "ifs.mobile.client.mmaint.Mmaint");
        key.put("activity", "ManageUserProfile");
        // Revokes on the server the grant that the designer depends on, before preview() signs in.
        server.updateRow("ifs_mobile_security", key, Collections.singletonMap("granted", "false"));
        // Without the grant the menu has no designer item at all.
        assertNull(designerItem(preview()));
    }
}
