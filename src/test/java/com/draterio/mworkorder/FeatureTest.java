/*
 * Robolectric tests of the home screen's integration tiles, which either start another app by its
 * action or open a web address, each passing the signed-in worker's details. Each test signs in
 * through AppDriver against the server from ServerTest. Some tests first register fake handler
 * activities or add mobile_integration rows. A test then clicks a tile by its caption and reads
 * the intent the home activity started. When a launch is refused, no intent is started and the
 * reason arrives as a toast, so those tests assert a null intent and the latest toast text.
 */
package com.draterio.mworkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import com.draterio.mworkorder.system.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeatureTest extends ServerTest {

    /** The host's part: another app on the device that handles the intent filter. */
    private static void install(Activity activity, String name, IntentFilter filter) {
        ShadowPackageManager packages = Shadows.shadowOf(activity.getPackageManager());
        ComponentName component = new ComponentName("com.example.other", name);
        packages.addActivityIfNotPresent(component);
        // Adding the default category matters: implicit intents passed to startActivity carry
        // CATEGORY_DEFAULT, so a filter without it would not resolve for them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(component, filter);
    }

    private static Intent tap(Activity home, String caption) {
        View tile = null;
        // Scans every touchable view for a Button with exactly this caption; if several match, the
        // last one found is the one clicked.
        for (View view : home.getWindow().getDecorView().getTouchables()) {
            if (view instanceof Button && caption.equals(((Button) view).getText().toString())) {
                tile = view;
            }
        }
        tile.performClick();
        // Returns null when the click started no activity, which is how the refusal tests detect a
        // blocked launch.
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    /**
     * Inserts an active Home-screen tile row whose name equals its id, so tap can find it by that
     * id; appId and url may be null to exercise the empty-value checks.
     */
    private void feature(String id, String type, String appId, String url) {
        Map<String, String> row = new HashMap<>();
        row.put("id", id);
        row.put("name", id);
        row.put("feature_type", type);
        row.put("screen", "Home");
        row.put("active", "TRUE");
        row.put("app_id", appId);
        row.put("url", url);
        server.insertRow("mobile_integration", row);
    }

    @Test
    public void tilesStartTheAppOrOpenTheUrlWithTheWorkersParameters() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addDataScheme("https");
        // Registers a browser for https views and a handler for the scanner's action, so both
        // tiles resolve to an installed app.
        install(home, "Browser", browser);
        install(home, "PartScanner", new IntentFilter("com.example.partscanner.SCAN"));

        Intent web = tap(home, "Field map");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The Web tile carries person, site and organisation as query parameters, while the Apk
        // tile below passes its values as string extras instead.
        assertEquals("https://maps.example.com/route?user=JDOE&site=MAIN&org=FS1", web.getDataString());

        Intent apk = tap(home, "Part scanner");
        assertEquals("com.example.partscanner.SCAN", apk.getAction());
        assertEquals("com.example.partscanner", apk.getStringExtra("APP_ID"));
        assertEquals("https://parts.example.com/catalog", apk.getStringExtra("URL"));
        assertEquals("JDOE", apk.getStringExtra("PERSONID"));
        assertEquals("1001", apk.getStringExtra("EMPNO"));
        assertEquals("FS1", apk.getStringExtra("ORGCODE"));
    }

    @Test
    public void anAppThatIsNotInstalledIsNamedInAMessage() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");

        // No handler is installed in this test, so the scanner tile starts nothing and its app id
        // appears in the toast.
        assertNull(tap(home, "Part scanner"));
        assertEquals("No application installed for com.example.partscanner", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFeatureWithoutAppIdOrUrlSaysSo() {
        feature("NO_APP", "Apk", null, "https://parts.example.com");
        feature("NO_URL", "Web", null, null);
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");

        // Type Apk checks the app id and type Web checks the URL, and each refuses before any
        // intent is started.
        assertNull(tap(home, "NO_APP"));
        assertEquals("Empty app ID", ShadowToast.getTextOfLatestToast());
        assertNull(tap(home, "NO_URL"));
        assertEquals("Empty web URL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownApplicationTypeIsRefused() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");

        // Calls the launcher directly with a type that no tile row uses, so the refusal is reached
        // without a click.
        AppLauncher.launchApplication(home, "FTP", "com.example.partscanner", null, "ftp://example.com", new HashMap());
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        assertEquals("Invalid application type FTP", ShadowToast.getTextOfLatestToast());
    }
}
