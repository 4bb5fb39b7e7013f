/*
 * Checks what follows when the server refuses a sync because the user's password was changed
 * there. refusedSync changes the password on the server, runs a sync and waits for the service to
 * report dirty. It then shows that the next screen opened ends on ReAuthenticate. The tests type
 * either the new password, which reaches Home with the service active, or the old one, which is
 * refused with a toast.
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
import com.obtanex.cloud.client.WorkOrderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReAuthenticateTest extends ServerTest {

    @Test
    public void aSyncRefusedByTheServerLeadsToSigningInAgainWithTheNewPassword() {
        Activity reAuthenticate = refusedSync();
        AppDriver.type(reAuthenticate, R.id.password, "Welcome2");
        reAuthenticate.findViewById(R.id.signIn).performClick();
        Activity home = AppDriver.next(reAuthenticate);
        assertEquals(Home.class, home.getClass());
        assertEquals(true, WorkOrderService.getInstance().isActive());
    }

    @Test
    public void aPasswordTheServerRefusesIsReportedAsIncorrect() {
        Activity reAuthenticate = refusedSync();
        // Welcome1 is the password the device still holds, which the server no longer accepts.
        AppDriver.type(reAuthenticate, R.id.password, "Welcome1");
        reAuthenticate.findViewById(R.id.signIn).performClick();
        // The refusal comes after the server answers, so the test waits for the toast rather than
        // checking at once.
        AppDriver.waitFor(() -> "The password you entered is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reAuthenticate.isFinishing());
        assertNull(Shadows.shadowOf(reAuthenticate).getNextStartedActivity());
    }

    /** The user's password is changed on the server, so the next sync is refused; the next screen opened leads to ReAuthenticate. */
    private Activity refusedSync() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // The device keeps Welcome1, so from here on the server refuses it.
        server.setPassword("JDOE", "Welcome2");
        LoginTest.chooseMenuItem(home, "Sync");
        Activity monitor = AppDriver.next(home);
        AppDriver.waitFor(() -> WorkOrderService.getInstance().isDirty());

        LoginTest.chooseMenuItem(monitor, "Home");
        // The first next is the screen opened from the Home item; the screen that one starts in
        // turn is ReAuthenticate.
        Activity reAuthenticate = AppDriver.next(AppDriver.next(monitor));
        assertEquals(ReAuthenticate.class, reAuthenticate.getClass());
        return reAuthenticate;
    }
}
