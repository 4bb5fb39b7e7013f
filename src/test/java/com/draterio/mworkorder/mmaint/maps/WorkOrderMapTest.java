/*
 * Tests the work order map through the map's own test fields: markers, circles and info windows
 * are read from map.map, and marker groups from workOrdersByMarker. The map helper taps a home
 * button, picks a context menu item on the overview that opens, and returns the map it starts.
 * lastLocation feeds a GPS fix to the shadow location manager. One test checks how today's orders
 * are grouped by position and what a marker offers; the other checks the radius filter on pool
 * orders.
 */
package com.draterio.mworkorder.mmaint.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.mmaint.SeparateWorkOrderPreview;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderMapTest extends ServerTest {

    /**
     * Returns whatever activity the overview starts, which the callers cast to WorkOrderMap.
     */
    private static Activity map(Activity home, int button, int menuItem) {
        home.findViewById(button).performClick();
        Activity overview = AppDriver.next(home);
        overview.onContextItemSelected(new RoboMenuItem(menuItem));
        return AppDriver.next(overview);
    }

    /**
     * The GPS provider is enabled before the fix is simulated, so the app can read it as the
     * current location.
     */
    private static void lastLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(manager).simulateLocation(location);
    }

    @Test
    public void todaysOrdersAreGroupedByPositionAndAMarkerOffersRouteAndPreview() {
        // The three orders are scheduled for today at 10:00, so all of them fall on today's map.
        for (String woNo : new String[] { "1001", "1002", "1010" }) {
            server.updateRow("mobile_work_order_overview", Collections.singletonMap("wo_no", woNo),
                    Collections.singletonMap("scheduled_start_date", LocalDate.now() + "T10:00:00"));
        }
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        WorkOrderMap map = (WorkOrderMap) map(home, R.id.tasks, 25);

        List<Marker> markers = map.map.markers;
        // Three orders give two markers: 1001 and 1002 share one position and form one group, and
        // 1010 has its own. The set's text joins both groups as "[1001, 1002, 1010]".
        assertEquals(2, markers.size());
        TreeSet<String> groups = new TreeSet<>();
        for (Marker marker : markers) {
            groups.add(((MarkerGroup) map.workOrdersByMarker.get(marker)).joinNumbers());
        }
        assertEquals("[1001, 1002, 1010]", groups.toString());
        // Finds the marker at latitude 37.2090 by exact comparison of doubles; this is the one
        // shared by 1001 and 1002.
        Marker pump = markers.stream().filter(m -> m.position.latitude == 37.2090).findFirst().get();
        View window = map.map.showInfoWindow(pump);
        assertEquals("1001, 1002", ((TextView) window.findViewById(R.id.balloon_item_title)).getText().toString());

        map.map.clickMarker(pump);
        ShadowAlertDialog actions = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("Show route", "Show work order 1001", "Show work order 1002"),
                Arrays.asList(Arrays.stream(actions.getItems()).map(CharSequence::toString).toArray()));
        // With no location known, asking for a route only shows a toast.
        actions.clickOnItem(0);
        assertEquals("Current location not found", ShadowToast.getTextOfLatestToast());
        // Item 2 is the group's second order, 1002, and it opens the order's preview.
        actions.clickOnItem(2);
        assertEquals(SeparateWorkOrderPreview.class, AppDriver.next(map).getClass());

        lastLocation(37.0, -93.0);
        map.map.clickMarker(pump);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The route runs from the simulated fix to the marker. Latitude 37.2090 is printed as
        // 37.209 because a double drops trailing zeros.
        assertEquals("http://maps.google.com/maps?f=q&hl=en&geocode=&saddr=37.0,-93.0&daddr=37.209,-93.2923",
                Shadows.shadowOf(map).getNextStartedActivity().getDataString());
    }

    @Test
    public void theRadiusFiltersOfThePoolShowTheOrdersNearby() {
        // The fix lies near order 1003, the only pool order that shows on the first map.
        lastLocation(43.05, -108.38);
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        WorkOrderMap near = (WorkOrderMap) map(home, R.id.poolWorkOrders, 27);
        assertEquals(1, near.map.markers.size());
        assertEquals("1003", ((MarkerGroup) near.workOrdersByMarker.get(near.map.markers.get(0))).joinNumbers());
        // A single circle is drawn along with the nearby marker.
        assertEquals(1, near.map.circles.size());

        lastLocation(37.2090, -93.2923);
        WorkOrderMap far = (WorkOrderMap) map(home, R.id.poolWorkOrders, 28);
        // From the pump's position no pool order falls within the radius, so the map has no
        // markers and shows a message naming 20 km.
        assertEquals(0, far.map.markers.size());
        assertTrue(AppDriver.texts(far).toString(), AppDriver.texts(far).stream().anyMatch(t -> t.contains("No work orders within 20 km")));
    }
}
