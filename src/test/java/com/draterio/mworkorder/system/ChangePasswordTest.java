/*
 * Robolectric tests for the change password screen, reached by signing in with an expired password
 * after an activation and a manual sign-out. The helpers reuse LoginTest's sign-in steps. save
 * expects a new screen to start, while assertRefused expects a toast, an open screen and no
 * started activity. Server-side password changes are set up in each test before Save is clicked.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.Home;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends ServerTest {

    @Test
    public void anExpiredPasswordIsChangedAndTheNewOneSignsIn() {
        Activity change = changePasswordScreen();
        // the password was changed on the server, which sends the person's new expiry date
        server.setPassword("JDOE", "Welcome2");
        server.updateRow("person", Collections.singletonMap("person_id", "JDOE"),
                Collections.singletonMap("password_expire_dt", "2099-06-30T00:00:00"));

        // A matching confirmation with the old password as entered must lead to Home.
        Activity home = save(change, "Welcome1", "Welcome2", "Welcome2");
        assertEquals(Home.class, home.getClass());
        // Sync must bring the server's new expiry value into the local person row, so the test
        // waits until the local value matches.
        LoginTest.chooseMenuItem(home, "Sync");
        Activity monitor = AppDriver.next(home);
        AppDriver.waitFor(() -> "2099-06-30T00:00:00".equals(DatabaseAccess.queryValue("person", "password_expire_dt", "person_id='JDOE'")));

        // Signing out and back in with the new password proves the change took effect.
        LoginTest.chooseMenuItem(monitor, "Sign out");
        Activity login = AppDriver.next(monitor);
        assertEquals(Home.class, LoginTest.signIn(login, "JDOE", "Welcome2").getClass());
    }

    @Test
    public void eachFieldIsCheckedBeforeTheChangeIsTried() {
        Activity change = changePasswordScreen();
        // Each case fills every field and leaves only one wrong, in the order the screen checks
        // them: old password, new password, confirmation, then matching.
        assertRefused(change, "", "Welcome2", "Welcome2", "Please enter the old password.");
        assertRefused(change, "Welcome1", "", "Welcome2", "Please enter the new password.");
        assertRefused(change, "Welcome1", "Welcome2", "", "Please confirm the new password.");
        assertRefused(change, "Welcome1", "Welcome2", "Welcome3", "New passwords do not match.");
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        Activity change = changePasswordScreen();
        // With the server already holding the new password, only the wrong old password can cause
        // the refusal.
        server.setPassword("JDOE", "Welcome2");
        assertRefused(change, "Wrong1", "Welcome2", "Welcome2", "The user name or password you entered is incorrect.");
    }

    @Test
    public void aNewPasswordTheServerDoesNotKnowIsRefused() {
        Activity change = changePasswordScreen();
        // The server still holds the old password, so the new one is not accepted there, and the
        // screen shows the same message as for a wrong old password.
        assertRefused(change, "Welcome1", "Welcome2", "Welcome2", "The user name or password you entered is incorrect.");
    }

    /** Activates, signs out and signs in with an expired password, which opens the change password screen. */
    private Activity changePasswordScreen() {
        // A manual login sign-out leaves the login screen open, which is needed for signIn.
        Activity login = LoginTest.signOutWithManualLogin(AppDriver.activate(server, "JDOE", "Welcome1"));
        // Expiring the password before signIn is what routes the sign-in to ChangePassword.
        LoginTest.expirePassword("JDOE");
        Activity change = LoginTest.signIn(login, "JDOE", "Welcome1");
        assertEquals(ChangePassword.class, change.getClass());
        return change;
    }

    private static Activity save(Activity change, String oldPassword, String newPassword, String confirmPassword) {
        AppDriver.type(change, R.id.oldPassword, oldPassword);
        AppDriver.type(change, R.id.newPassword, newPassword);
        AppDriver.type(change, R.id.confirmPassword, confirmPassword);
        change.findViewById(R.id.save).performClick();
        return AppDriver.next(change);
    }

    /**
     * All three fields are typed again on each call, because a refusal leaves the screen open with
     * its previous input.
     */
    private static void assertRefused(Activity change, String oldPassword, String newPassword, String confirmPassword, String toast) {
        AppDriver.type(change, R.id.oldPassword, oldPassword);
        AppDriver.type(change, R.id.newPassword, newPassword);
        AppDriver.type(change, R.id.confirmPassword, confirmPassword);
        change.findViewById(R.id.save).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        assertNull(Shadows.shadowOf(change).getNextStartedActivity());
    }
}
