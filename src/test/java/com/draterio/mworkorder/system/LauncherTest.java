/*
 * Checks first launch with no activated device. Login hands straight over to ActivateDevice, which
 * shows its person, service address and system fields and then starts Welcome without any input.
 * The test class has no test server, so nothing is activated here.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void freshInstallOpensActivationScreen() {
        Login login = AppDriver.launch(Login.class);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        // On a fresh install Login starts the activation screen instead of prompting for
        // credentials.
        assertEquals(ActivateDevice.class.getName(), next.getComponent().getClassName());

        Activity activate = AppDriver.start(next);
        TextView title = activate.findViewById(R.id.action_bar_title);
        assertTrue(title.getText().toString().startsWith("Activate"));
        assertNotNull(activate.findViewById(R.id.personId));
        assertNotNull(activate.findViewById(R.id.serviceUrl));
        assertNotNull(activate.findViewById(R.id.systemId));

        // Welcome is started by the activation screen itself, before anything has been typed.
        Intent welcome = Shadows.shadowOf(activate).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), welcome.getComponent().getClassName());
    }
}
