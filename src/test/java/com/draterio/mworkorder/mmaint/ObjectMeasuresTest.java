/*
 * Drives the object measurement screens reached from Home's Measures button on the one object that
 * has parameters. The tests record values per parameter with the save checks, page between
 * parameters with the arrows, and look up parameters and test points from the context menu. They
 * also cover the history list, its landscape chart and the modify-last-value screen. openMeasures
 * and toParameter bring a test to a given parameter. openHistory adds two CYCLES values and opens
 * their history. Context menus come from ObjectOverviewTest.contextMenu, and their items are
 * picked by id.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ObjectMeasuresTest extends ServerTest {

    /**
     * Reads the current text of a TextView on the given screen, such as the shown parameter code.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Home's Measures, the one object with parameters, then the arrows to the given parameter. */
    static Activity openMeasures(stubserver.StubServer server, String parameter) {
        // Logs in, taps Measures and waits for the object list to load its single row before
        // opening it.
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.measures).performClick();
        Activity objects = AppDriver.next(home);
        ListView list = objects.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
        Shadows.shadowOf(list).performItemClick(0);
        return toParameter(AppDriver.next(objects), parameter);
    }

    static Activity toParameter(Activity measures, String parameter) {
        // Presses the right arrow until the wanted code shows, at most three times. A parameter
        // never reached fails the assertion below instead of looping.
        for (int i = 0; i < 3 && !parameter.equals(text(measures, R.id.equipment_object_param__parameter_code)); i++) {
            measures.findViewById(R.id.mobile_object_measures__right_arrow).performClick();
        }
        assertEquals(parameter, text(measures, R.id.equipment_object_param__parameter_code));
        return measures;
    }

    @Test
    public void valuesAreRecordedPerParameterWithTheirChecks() throws Exception {
        Activity measures = openMeasures(server, "CYCLES");
        ContextMenu menu = ObjectOverviewTest.contextMenu(measures, measures.findViewById(R.id.table_layout));
        measures.onContextItemSelected(menu.findItem(5));
        // the screen starts again under the filter, with all parameters as none has a value today
        measures = AppDriver.next(measures);
        // The toast confirms the filtered restart found no values entered today.
        assertEquals(measures.getString(R.string.NoValuesEnteredToday), ShadowToast.getTextOfLatestToast());
        // the arrows page through all of them, there and back
        java.util.Set<String> seen = new java.util.TreeSet<>();
        int right = R.id.mobile_object_measures__right_arrow, left = R.id.mobile_object_measures__left_arrow;
        for (int arrow : new int[] {right, right, left, left}) {
            measures.findViewById(arrow).performClick();
            seen.add(text(measures, R.id.equipment_object_param__parameter_code));
        }
        assertEquals("[CYCLES, HOURS, TEMP]", seen.toString());
        measures = toParameter(measures, "CYCLES");

        // start cycles accumulate: a value below the last is refused
        AppDriver.type(measures, R.id.mobile_object_measurement__value, "100");
        measures.findViewById(R.id.save).performClick();
        assertEquals(measures.getString(R.string.ObjectMeasuresSaveError), ShadowToast.getTextOfLatestToast());
        // 520 passes the check that refused 100. It is stored both as the measurement of PUMP-01
        // and as the parameter's last_value.
        AppDriver.type(measures, R.id.mobile_object_measurement__value, "520");
        measures.findViewById(R.id.save).performClick();
        assertEquals(measures.getString(R.string.SuccessfullySaved), ShadowToast.getTextOfLatestToast());
        assertEquals("520", DatabaseAccess.queryValue("mobile_object_measurement", "value", "param = 'CYCLES' and mch_code = 'PUMP-01'"));
        assertEquals("520", DatabaseAccess.queryValue("equipment_object_param", "last_value", "parameter_code = 'CYCLES'"));

        // a value typed before an arrow is saved on the way
        measures.findViewById(R.id.mobile_object_measures__left_arrow).performClick();
        // Whatever parameter lies left of CYCLES, its code is kept so the saved value can be
        // checked under it.
        String other = text(measures, R.id.equipment_object_param__parameter_code);
        AppDriver.type(measures, R.id.mobile_object_measurement__value, "13000");
        // Leaving by the arrow saves the typed 13000 to that parameter before CYCLES shows.
        measures.findViewById(R.id.mobile_object_measures__right_arrow).performClick();
        assertEquals("CYCLES", text(measures, R.id.equipment_object_param__parameter_code));
        assertEquals("13000", DatabaseAccess.queryValue("equipment_object_param", "last_value", "parameter_code = '" + other + "'"));

        // find parameter: the list of the object's parameters opens the measurement on the one picked
        measures.onContextItemSelected(menu.findItem(2));
        Activity parameters = AppDriver.next(measures);
        ListView found = parameters.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> found.getAdapter().getCount() == 3);
        // Reads the code of the first listed parameter from its cursor, so the test knows which
        // parameter the click should open.
        android.database.Cursor first = (android.database.Cursor) found.getAdapter().getItem(0);
        String code = first.getString(first.getColumnIndex("equipment_object_param__parameter_code"));
        Shadows.shadowOf(found).performItemClick(0);
        assertEquals(code, text(AppDriver.next(parameters), R.id.equipment_object_param__parameter_code));
        // Item 1 lists the object's test points. Picking the only one opens it with TP1 shown.
        measures.onContextItemSelected(menu.findItem(1));
        Activity points = AppDriver.next(measures);
        ListView pointList = points.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> pointList.getAdapter().getCount() == 1);
        Shadows.shadowOf(pointList).performItemClick(0);
        assertEquals("TP1", text(AppDriver.next(points), R.id.equipment_object_test_pnt__test_point_id));
    }

    /** CYCLES given two values, then its measurement history. */
    static Activity openHistory(stubserver.StubServer server) throws Exception {
        // Saves 520 and then 600, so 600 becomes the last value and 520 the one before it.
        Activity measures = openMeasures(server, "CYCLES");
        for (String value : new String[] {"520", "600"}) {
            AppDriver.type(measures, R.id.mobile_object_measurement__value, value);
            measures.findViewById(R.id.save).performClick();
        }
        ContextMenu menu = ObjectOverviewTest.contextMenu(measures, measures.findViewById(R.id.table_layout));
        measures.onContextItemSelected(menu.findItem(7));
        return AppDriver.next(measures);
    }

    @Test
    public void historyListsTheValuesChartsThemAndModifiesTheLast() throws Exception {
        Activity history = openHistory(server);
        ListView list = history.findViewById(android.R.id.list);
        // The history lists both saved values.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(AppDriver.texts(history).contains("520"));

        // turned sideways, the screen draws the values as a line over time, without a reading of another test point
        DatabaseAccess.executeStatement("insert into mobile_object_measurement (contract, mch_code, param, testpoint, value, reg_date, value_seq)"
                + " select contract, mch_code, param, 'TP2', '700', reg_date, 99 from mobile_object_measurement limit 1");
        RuntimeEnvironment.setQualifiers("+land");
        // A new history screen is started from the old one's intent under the landscape qualifier.
        // Its chart's first series holds only 520 and 600, so the inserted TP2 reading of 700 is
        // left out.
        Activity chart = AppDriver.start(new android.content.Intent(history.getIntent()));
        android.view.ViewGroup holder = chart.findViewById(R.id.chart);
        org.achartengine.model.TimeSeries series = ((org.achartengine.GraphicalView) holder.getChildAt(0)).dataset.series.get(0);
        assertEquals(java.util.Arrays.asList(520.0, 600.0), series.values);
        assertEquals(2, series.dates.size());
        // Portrait is restored so the steps that follow run on the list layout.
        RuntimeEnvironment.setQualifiers("+port");

        // Item 2 of the list's context menu opens the measurement screen with MODIFY_LAST_VALUE
        // set to TRUE.
        ContextMenu menu = ObjectOverviewTest.contextMenu(history, list);
        history.onContextItemSelected(menu.findItem(2));
        Activity modify = AppDriver.next(history);
        assertEquals("TRUE", modify.getIntent().getStringExtra("MODIFY_LAST_VALUE"));
        assertEquals("CYCLES", text(modify, R.id.equipment_object_param__parameter_code));
        // the last value may not fall below the one before it
        AppDriver.type(modify, R.id.mobile_object_measurement__value, "510");
        modify.findViewById(R.id.save).performClick();
        assertEquals(modify.getString(R.string.ObjectMeasuresModifyError), ShadowToast.getTextOfLatestToast());

        // without the object information module the last value still opens to be modified
        DatabaseAccess.executeStatement("update ifs_mobile_security set granted = 'false' where activity = 'SimplifiedObjectInformation'");
        // Invalidating the cache makes the revoked grant take effect before the menu item is
        // picked again.
        com.draterio.mworkorder.system.MobileSecurityCache.getInstance().invalidate();
        history.onContextItemSelected(menu.findItem(2));
        assertEquals("CYCLES", text(AppDriver.next(history), R.id.equipment_object_param__parameter_code));
    }

    @Test
    public void turnedSidewaysTheChartShowsInsteadOfTheList() throws Exception {
        // The rotation is delivered to the same activity through onConfigurationChanged rather
        // than a restart, so the list and the chart swap in place, each way.
        Activity history = openHistory(server);
        View list = history.findViewById(android.R.id.list);
        RuntimeEnvironment.setQualifiers("+land");
        history.onConfigurationChanged(history.getResources().getConfiguration());
        ViewGroup chart = history.findViewById(R.id.chart);
        assertTrue(chart.isShown() && chart.getChildAt(0).isShown() && !list.isShown());
        RuntimeEnvironment.setQualifiers("+port");
        history.onConfigurationChanged(history.getResources().getConfiguration());
        assertTrue(list.isShown() && !chart.isShown());
    }
}
