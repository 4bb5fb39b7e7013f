/*
 * Robolectric tests for the error bar shown in each screen's action bar. They drive three causes:
 * a queued initfailed message with a reason, a queued initrequired message, and an ERROR answer
 * recorded against an outgoing person change. They check the bar text and the screen that tapping
 * the bar opens. menu reaches other screens by calling onOptionsItemSelected with a titled item,
 * and a last test covers the help icon.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.Home;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ErrorBarTest extends ServerTest {

    private static Activity menu(Activity screen, int title) {
        // The menu item has no id, only a title, so the screen handles it by its title string.
        screen.onOptionsItemSelected(new RoboMenuItem(screen).setTitle(screen.getString(title)));
        return AppDriver.next(screen);
    }

    private static TextView bar(Activity screen) {
        return (TextView) screen.findViewById(R.id.action_bar_error);
    }

    /**
     * The bar counts as shown only when the split bar, the error text and the warning image are
     * all visible.
     */
    private static boolean shown(Activity screen) {
        return screen.findViewById(R.id.split_action_bar).getVisibility() == View.VISIBLE
                && bar(screen).getVisibility() == View.VISIBLE && screen.findViewById(R.id.image_warning).getVisibility() == View.VISIBLE;
    }

    /** The screen the error bar opens when tapped. */
    private static Class<?> tap(Activity screen) {
        bar(screen).performClick();
        return AppDriver.next(screen).getClass();
    }

    @Test
    public void aFailedInitializationShowsItsReasonAndLeadsToTheSyncMonitor() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        assertEquals(false, shown(home));
        // The JSON reason is expected to appear in the bar as "Initialization failed - <reason>!".
        server.queueMessage("JDOE", "initfailed", "{\"initialization_ended\":\"Server out of disk space\"}");

        Activity monitor = menu(home, R.string.Sync);
        // Leaving the sync monitor for the next screen returns to Home, which then shows the bar.
        home = AppDriver.next(monitor);
        assertEquals(Home.class, home.getClass());
        assertEquals(true, shown(home));
        assertEquals("Initialization failed - Server out of disk space!", bar(home).getText().toString());
        assertEquals(SyncServiceMonitor.class, tap(home));
    }

    @Test
    public void aServerRequestToInitializeShowsOnEveryScreenAndLeadsToAdmin() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        server.queueMessage("JDOE", "initrequired", null);

        Activity monitor = menu(home, R.string.Sync);
        // Opening the stock list before sync has stored APP_INIT_REQUIRED as "true" locally would
        // show no bar, so the test waits first.
        AppDriver.waitFor(() -> "true".equals(DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name='APP_INIT_REQUIRED'")));
        Activity stock = menu(monitor, R.string.StockList);
        assertEquals(true, shown(stock));
        assertEquals("Initialization is required", bar(stock).getText().toString());
        assertEquals(ApplicationSettings.class, tap(stock));
    }

    @Test
    public void anErrorAnswerToAnUploadShowsTheBarLeadingToAdmin() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity profile = menu(home, R.string.MyProfile);
        AppDriver.type(profile, R.id.person__job_title, "Senior technician");
        // Saving the profile queues an outgoing person message in mm_message_out.
        profile.findViewById(R.id.save).performClick();
        // the server's error answer to the queued change, as the sync records it
        String messageId = DatabaseAccess.queryValue("mm_message_out", "message_id", "table_name='person'");
        ArrayList<ColumnValue> answer = new ArrayList<>();
        answer.add(new ColumnValue("related_message_id", messageId));
        answer.add(new ColumnValue("status", "ERROR"));
        DatabaseAccess.insert("mm_message_in", answer);

        // The next screen opened after the ERROR answer shows the bar, and tapping it leads to
        // ApplicationSettings.
        Activity stock = menu(home, R.string.StockList);
        assertEquals(true, shown(stock));
        assertEquals(ApplicationSettings.class, tap(stock));
    }

    @Test
    public void theHelpIconShowsTheScreensHelpText() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.action_bar_help).performClick();
        Activity help = AppDriver.next(home);
        assertEquals(Help.class, help.getClass());
        // The help screen must show the ScreenDescriptionHome string for the screen it was opened
        // from.
        assertEquals(home.getString(R.string.ScreenDescriptionHome), ((TextView) help.findViewById(R.id.help_text)).getText().toString());
    }
}
