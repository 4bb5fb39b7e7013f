/*
 * Robolectric helpers that stand in for the Android system. They build activities through their
 * lifecycle, start the explicit intents an activity queued, hand results back and poll the main
 * looper while app threads work. A run is usually launch, then next or follow between screens,
 * type and performClick to act, and texts or screenshot to inspect. activate chains these to log
 * in and activate against a StubServer. All methods are static and share no state beyond
 * Robolectric's own.
 */
package com.draterio.mworkorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravo.architecture.services.SyncManager;
import com.draterio.mworkorder.system.Login;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shared test set-up: plays the host's part, starting the activities the app asks for. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts an activity and follows the activities it starts in turn, returning the last one. */
    public static Activity follow(Activity from) {
        Activity current = from;
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each pass moves one screen on.
        // The loop ends at the first screen that started nothing.
        while ((next = Shadows.shadowOf(current).getNextStartedActivity()) != null) {
            current = start(next);
        }
        return current;
    }

    public static Activity start(Intent intent) {
        try {
            // Only explicit intents work: the class comes from the component name, and an intent
            // without a component throws NullPointerException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return drive(Robolectric.buildActivity(type, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return drive(Robolectric.buildActivity(type));
    }

    /** As Android does, a screen that finishes in onCreate is not started. */
    private static <T extends Activity> T drive(ActivityController<T> controller) {
        controller.create();
        // A screen already finishing skips the rest of its lifecycle, so a screen that only
        // redirects never reaches onResume.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Runs what the lifecycle posted to the main looper before the activity is returned.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Idles the main looper until the condition holds, while the app's worker threads run. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // The deadline is 30 seconds. The condition is checked before each idle, so a condition
        // that already holds returns at once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs main-thread callbacks that worker threads posted, and the 20 ms sleep
            // gives those threads time between checks.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Types into a text field, as a user does. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The next screen the activity opened, started; waits for it while worker threads run. */
    public static Activity next(Activity from) {
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /** Activates the device against the server as a user does, and returns the screen the app lands on. */
    public static Activity activate(StubServer server, String personId, String password) {
        // The first screen Login opens is the one whose fields are filled below.
        Activity activate = next(launch(Login.class));
        Shadows.shadowOf(activate).getNextStartedActivity(); // the welcome screen
        type(activate, R.id.personId, personId);
        type(activate, R.id.password, password);
        type(activate, R.id.serviceUrl, server.url());
        type(activate, R.id.systemId, server.systemId());
        activate.findViewById(R.id.activate).performClick();
        // next waits for screens that work after the click opens later; two screens are passed,
        // and the second is returned.
        Activity landed = next(next(activate));
        // the screen takes in the end of the sync pass that follows the initialization
        waitFor(() -> !syncing());
        ShadowLooper.idleMainLooper();
        return landed;
    }

    /** Whether a sync pass runs on any thread. */
    public static boolean syncing() {
        // Looks through every live thread's stack for a frame whose class name equals SyncManager
        // exactly, so frames of its nested classes, whose names contain $, do not match.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().equals(SyncManager.class.getName()));
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a view shows, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels count; empty texts are left
        // out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A decor view that has not been measured has zero size, so 480 by 800 pixels is used.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Hands a result to the screen that asked for it, as Android does at the app's target SDK: the caller,
     * stopped under the other full screen, starts again, then gets the result, then resumes.
     */
    public static void result(Activity caller, Intent request, int resultCode, Intent data) {
        // These lifecycle methods are not public, so they are called by reflection. The result
        // arrives after the restart and before the resume, while the caller is started but not
        // resumed.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, caller, "performPause");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, caller, "performStop",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "stop"));
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, caller, "performRestart",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        Shadows.shadowOf(caller).receiveResult(request, resultCode, data);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, caller, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "resume"));
        ShadowLooper.idleMainLooper();
    }

    /** The screen has finished: its result goes back to the screen that started it. */
    public static void back(Activity finished, Activity caller) {
        // The finished screen's own start intent serves as the request, and its result code and
        // data are whatever it set before finishing.
        result(caller, finished.getIntent(), Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
    }
}
