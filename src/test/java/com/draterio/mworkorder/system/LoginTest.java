/*
 * Covers signing in after activation: manual sign-in, automatic sign-in of the last user, a wrong
 * password, a user other than the activated one, and an expired password that leads to
 * ChangePassword. The static helpers are shared with other tests. chooseMenuItem drives an options
 * menu without inflating one, and signIn types credentials and returns the next screen.
 * signOutWithManualLogin turns manual login on before signing out, so the Login screen waits for
 * input. assertStaysOnLogin recognises a refusal by its toast, an unfinished Login and no started
 * screen.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.Home;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ColumnValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    @Test
    public void afterSignOutTheActivatedUserSignsInAgainAndReachesHome() {
        // Manual login is set first; without it Login would sign the user in again on its own.
        Activity login = signOutWithManualLogin(AppDriver.activate(server, "JDOE", "Welcome1"));
        Activity home = signIn(login, "JDOE", "Welcome1");
        assertEquals(Home.class, home.getClass());
        // The title greets the signed-in person by full name.
        assertEquals("Hello John Doe", ((TextView) home.findViewById(R.id.action_bar_title)).getText().toString());
    }

    @Test
    public void withoutManualLoginTheLastSignedInUserIsSignedInWithoutAPrompt() {
        AppDriver.activate(server, "JDOE", "Welcome1");
        Login login = AppDriver.launch(Login.class);
        // Without manual login the person field is left empty, yet signing in with typed
        // credentials still works.
        assertEquals("", ((TextView) login.findViewById(R.id.personId)).getText().toString());
        signIn(login, "JDOE", "Welcome1");

        // A fresh Login now moves on to Home at once, with nothing typed.
        assertEquals(Home.class, AppDriver.next(AppDriver.launch(Login.class)).getClass());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = signOutWithManualLogin(AppDriver.activate(server, "JDOE", "Welcome1"));
        assertStaysOnLogin(login, "JDOE", "Welcome2", "The user name or password you entered is incorrect.");
    }

    @Test
    public void anotherUserThanTheActivatedOneIsRefused() {
        Activity login = signOutWithManualLogin(AppDriver.activate(server, "JDOE", "Welcome1"));
        // The device was activated for JDOE, so another user is refused with the authorisation
        // message rather than the password one.
        assertStaysOnLogin(login, "ASMITH", "Service2",
                "This user is not authorized for this device. If you wish to authorize this user, please re-activate.");
    }

    @Test
    public void expiredPasswordIsRefusedAndLeadsToChangingIt() {
        Activity login = signOutWithManualLogin(AppDriver.activate(server, "JDOE", "Welcome1"));
        // The expiry is written to the local person row after sign-out and before the credentials
        // are typed.
        expirePassword("JDOE");
        AppDriver.type(login, R.id.personId, "JDOE");
        AppDriver.type(login, R.id.password, "Welcome1");
        login.findViewById(R.id.signIn).performClick();
        assertEquals("Your password is expired. Please update it.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Login stays open underneath while ChangePassword is started for the same person through
        // the PERSON_ID extra.
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(ChangePassword.class.getName(), next.getComponent().getClassName());
        assertEquals("JDOE", next.getStringExtra("PERSON_ID"));
    }

    @Test
    public void afterAFailedAutomaticSignInTheLoginScreenTakesATypedPassword() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        chooseMenuItem(home, "Sign out");
        home = signIn(AppDriver.next(home), "JDOE", "Welcome1");
        expirePassword("JDOE");
        // This sign-out leaves manual login off, so Login tries the stored password on its own,
        // meets the expired date, and shows the toast and ChangePassword without any input.
        chooseMenuItem(home, "Sign out");
        Activity login = AppDriver.next(home);
        assertEquals("Your password is expired. Please update it.", ShadowToast.getTextOfLatestToast());
        Activity change = AppDriver.next(login);
        assertEquals(ChangePassword.class, change.getClass());
        // Cancelling closes ChangePassword only; the Login screen below must still take a typed
        // password.
        change.findViewById(R.id.cancel).performClick();
        assertTrue(change.isFinishing());

        login.findViewById(R.id.showPassword).performClick();
        // A null transformation method means the password field now shows its characters as typed.
        assertNull(((TextView) login.findViewById(R.id.password)).getTransformationMethod());
        // Welcome2 is wrong, so even after the failed automatic attempt a typed password is
        // checked normally.
        assertStaysOnLogin(login, "JDOE", "Welcome2", "The user name or password you entered is incorrect.");
    }

    /** The device's person row with a past expiry date, as the server sends it. */
    static void expirePassword(String personId) {
        ArrayList<ColumnValue> values = new ArrayList<>();
        values.add(new ColumnValue("password_expire_dt", "2020-01-31T00:00:00"));
        // The row is matched on person_id, and the expiry is stored as a text value in the form
        // the server sends.
        DatabaseAccess.updateRows("person", values, "person_id='" + personId + "'");
    }

    private static void assertStaysOnLogin(Activity login, String personId, String password, String toast) {
        AppDriver.type(login, R.id.personId, personId);
        AppDriver.type(login, R.id.password, password);
        login.findViewById(R.id.signIn).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // No screen may have been started, which tells a refusal apart from the expired case,
        // where ChangePassword is started.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    /** Ticks manual login on the Admin screen, then signs out from the options menu; returns the Login screen. */
    static Activity signOutWithManualLogin(Activity home) {
        chooseMenuItem(home, "Admin");
        // The Admin screen is used only for the manual-login checkbox; the sign-out then goes
        // through the home screen's menu.
        AppDriver.next(home).findViewById(R.id.manualLogin).performClick();
        chooseMenuItem(home, "Sign out");
        return AppDriver.next(home);
    }

    /**
     * Returns whatever screen the sign-in starts; callers check that it is Home.
     */
    static Activity signIn(Activity login, String personId, String password) {
        AppDriver.type(login, R.id.personId, personId);
        AppDriver.type(login, R.id.password, password);
        login.findViewById(R.id.signIn).performClick();
        return AppDriver.next(login);
    }

    /** Opens the screen's options menu and picks the item whose title starts with the text. */
    static void chooseMenuItem(Activity activity, String title) {
        // Only onPrepareOptionsMenu is called, so only items the activity adds or keeps there can
        // be found.
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Titles match by prefix and the first match wins, e.g. "Sync" picks the first item
            // whose title starts with "Sync".
            if (item.getTitle().toString().startsWith(title)) {
                activity.onOptionsItemSelected(item);
                return;
            }
        }
        // Failing with the title makes a renamed or hidden item show up plainly in the test
        // output.
        throw new AssertionError("no menu item " + title);
    }
}
