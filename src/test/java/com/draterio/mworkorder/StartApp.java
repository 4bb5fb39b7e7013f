/*
 * Walks the app from its Login screen through each activity that the previous one starts. For
 * every screen that is not finishing, it saves a numbered screenshot such as
 * target/screen-1-Login.png and prints the screen's visible texts.
 */
package com.draterio.mworkorder;

import android.app.Activity;
import android.content.Intent;

import com.draterio.mworkorder.system.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import java.io.File;

/** The README's start command: starts the stand-in server, launches the app under Robolectric and shows the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        System.out.println("Stand-in server: " + server.url() + " (system id " + server.systemId() + ")");
        Activity screen = AppDriver.launch(Login.class);
        for (int n = 1; screen != null; n++) {
            // A screen that finishes during its own startup is passed through without a
            // screenshot, but the activity it started is still followed.
            if (!screen.isFinishing()) {
                File png = new File("target/screen-" + n + "-" + screen.getClass().getSimpleName() + ".png");
                AppDriver.screenshot(screen, png);
                System.out.println("Screen " + screen.getClass().getName() + " (" + png + "):");
                for (String text : AppDriver.texts(screen)) {
                    System.out.println("  " + text);
                }
            }
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            // The walk ends when a screen starts no further activity, and the server is stopped
            // only after that.
            screen = next == null ? null : AppDriver.start(next);
        }
        server.stop();
    }
}
