/*
 * Robolectric tests that drive device activation through the login and activation screens against
 * the server that ServerTest supplies as `server`. One test follows the success path and checks
 * the greeting and that the local work order table matches the server's row count. Two tests cover
 * refusals, where an alert is shown and no further screen starts. activateAndReadAlert holds the
 * steps those two share.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends ServerTest {

    @Test
    public void activationLoadsTheDatabaseAndOpensHome() {
        // activate returns the screen reached after a full activation, so checking its class
        // confirms that activation ended on Home.
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        assertEquals(com.draterio.mworkorder.Home.class, home.getClass());
        assertEquals("Hello John Doe", ((TextView) home.findViewById(R.id.action_bar_title)).getText().toString());
        // queryValue returns the count as text, hence parseInt, and the "1=1" condition counts
        // every row, so all server rows must have reached the local database.
        assertEquals(server.rows("mobile_separate_work_order").size(),
                Integer.parseInt(DatabaseAccess.queryValue("mobile_separate_work_order", "count(*)", "1=1")));
    }

    @Test
    public void wrongPasswordShowsTheCodesMessageAndLeavesTheDeviceUnactivated() {
        assertEquals("Something went wrong trying to communicate with Acme Server. \r\n\" Invalid User Name/Password pair. Please try again.\" \r\nPlease contact administrator",
                activateAndReadAlert("JDOE", "Wrong1", server.url()));
        // The server still reports -1 as the person's device id, which this test takes to mean no
        // device was registered.
        assertEquals(-1, server.deviceId("JDOE"));
        // Launching Login again must forward to ActivateDevice, which shows that the device still
        // needs activation after the refused attempt.
        assertEquals(ActivateDevice.class.getName(), Shadows.shadowOf(AppDriver.launch(Login.class)).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyServiceUrlIsReportedAsInvalid() {
        // Valid credentials with an empty URL make the URL the only thing that can fail.
        String message = activateAndReadAlert("JDOE", "Welcome1", "");
        assertEquals("Something went wrong trying to communicate with Acme Server. \r\n\" Invalid or empty service URL?\" \r\nPlease contact administrator", message);
    }

    /** Fills the activation screen, presses Activate and returns the alert the screen shows. */
    private String activateAndReadAlert(String personId, String password, String url) {
        // Login forwards to the activation screen, which is the screen typed into below.
        Activity activate = AppDriver.next(AppDriver.launch(Login.class));
        // Discards the welcome screen's start so that the later null check sees only what the
        // Activate click starts.
        Shadows.shadowOf(activate).getNextStartedActivity(); // the welcome screen
        AppDriver.type(activate, R.id.personId, personId);
        AppDriver.type(activate, R.id.password, password);
        AppDriver.type(activate, R.id.serviceUrl, url);
        AppDriver.type(activate, R.id.systemId, server.systemId());
        activate.findViewById(R.id.activate).performClick();
        // The click first shows a progress dialog, so waiting until the latest dialog is no longer
        // a ProgressDialog yields the result alert.
        AppDriver.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A refused activation must leave the screen open and start nothing.
        assertFalse(activate.isFinishing());
        assertEquals(null, Shadows.shadowOf(activate).getNextStartedActivity());
        // The message is trimmed so that surrounding line breaks do not affect the comparison.
        return Shadows.shadowOf(alert).getMessage().toString().trim();
    }
}
