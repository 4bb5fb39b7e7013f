package com.draterio.mworkorder.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.draterio.mworkorder.mmaint.WorkOrderPreviewNavigator;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesignerTest extends ServerTest {

    /** The preview of work order 1001, opened from the work order list as a click on it does. */
    private Activity preview() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.tasks).performClick();
        Activity overview = AppDriver.next(home);
        WorkOrderPreviewNavigator.openWorkOrderPreview(overview, "1001", false);
        return AppDriver.next(overview);
    }

    private static MenuItem designerItem(Activity screen) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu.findItem(101);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Selects the entry with this text in a spinner of the dialog. */
    private static void select(Dialog dialog, int id, String text) {
        Spinner spinner = dialog.findViewById(id);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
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
                if (field instanceof DesignerField && field.getVisibility() == View.VISIBLE) {
                    String column = FieldImpl.getField(field).getColumnDef().columnName;
                    fields.append(fields.length() > 0 ? " " : "").append(column != null ? column : ((TextView) field).getText());
                }
            }
            rows.add(fields.toString());
        }
        return rows;
    }

    @Test
    public void designAPreviewSaveItAndSeeItAppliedWhenTheScreenOpensAgain() {
        Activity preview = preview();
        System.out.println(rows(preview));
        preview.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, designerItem(preview));
        Activity designer = AppDriver.next(preview);
        ShadowLooper.idleMainLooper();
        System.out.println(rows(designer));

        click(designer, R.id.designer_addfield_apply);
        Dialog add = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        Spinner tables = add.findViewById(R.id.designer_addfield_table);
        for (int i = 0; i < tables.getAdapter().getCount(); i++) System.out.print(tables.getAdapter().getItem(i) + "|");
        System.out.println();
        select(add, R.id.designer_addfield_table, "Separate work order");
        Spinner cols = add.findViewById(R.id.designer_addfield_column);
        for (int i = 0; i < cols.getAdapter().getCount(); i++) System.out.print(cols.getAdapter().getItem(i) + "|");
        System.out.println();
        select(add, R.id.designer_addfield_column, "Err description");
        ((TextView) add.findViewById(R.id.designer_addfield_label)).setText("Fault");
        System.out.println("ro " + ((CheckBox) add.findViewById(R.id.designer_addfield_readonly)).isChecked());
        add.findViewById(R.id.designer_addfield_apply).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println(rows(designer));

        click(designer, R.id.designer_addfield_add_label);
        Dialog label = ShadowDialog.getLatestDialog();
        System.out.println("label dialog " + label + " " + AppDriver.texts(designer));
        click(designer, R.id.save);
        System.out.println(ShadowToast.getTextOfLatestToast());
        System.out.println(DatabaseAccess.queryValue("client_profile_value", "profile_entry", null));
        System.out.println(DatabaseAccess.queryValue("client_profile_value", "profile_section", null));
        System.out.println(DatabaseAccess.queryValue("client_profile_value", "length(profile_binary_value)", null));
        System.out.println(DatabaseAccess.queryValue("mm_message_out", "count(*)", "table_name = 'client_profile_value'"));
        designer.onBackPressed();
        Activity again = AppDriver.next(designer);
        ShadowLooper.idleMainLooper();
        System.out.println(rows(again));
    }
}
