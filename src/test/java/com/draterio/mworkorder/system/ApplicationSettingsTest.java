/*
 * Robolectric tests for the settings screen, reached from Home's admin button after an activation.
 * They check how server parameters in metrix_app_params shape the screen: whether edits are locked
 * and whether the sound option shows. They also check the sync interval warning, the refusal of an
 * empty address, the saved values, and the two share actions that hand a log file or the outgoing
 * message queue to an email app through a chooser intent.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.dorravo.architecture.services.MetrixAlarmReceiver;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.obtanex.cloud.client.PerformMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ApplicationSettingsTest extends ServerTest {

    /**
     * Kept from openSettings so that a test can fire the sync alarm against Home while settings is
     * open.
     */
    private Activity home;

    /**
     * Server parameter changes must be made before this call so that the activation loads them.
     */
    private Activity openSettings() {
        home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.admin).performClick();
        return AppDriver.next(home);
    }

    /**
     * A view counts as shown only if it and every View ancestor are VISIBLE, because a visible
     * child inside a hidden container is still hidden. The walk stops at the first parent that is
     * not a View. If the id is not found, the loop never runs and the result is true.
     */
    private static boolean shown(Activity activity, int id) {
        for (View view = activity.findViewById(id); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static void select(Activity settings, int position) {
        ((Spinner) settings.findViewById(R.id.appsetting__sync_interval)).setSelection(position);
        // Idling the main looper lets the spinner's selection listener run before the warning's
        // visibility is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsShowTheStoredValuesWarnOnShortIntervalsAndSave() {
        Activity settings = openSettings();
        TextView address = (TextView) settings.findViewById(R.id.appsetting__service_address);
        assertEquals(server.url(), address.getText().toString());
        assertTrue(shown(settings, R.id.manualLogin));
        assertFalse(shown(settings, R.id.playSound)); // ENABLE_MOBILE_PLAY_SOUND is N

        select(settings, 1); // 15 seconds
        // The screen's texts are the failure message, so a failure shows what the screen actually
        // displayed.
        assertTrue(AppDriver.texts(settings).toString(), shown(settings, R.id.important_information));
        assertTrue(AppDriver.texts(settings).contains("\u0095 Syncing every 15 seconds or less uses more battery and data."));
        select(settings, 2); // 30 seconds
        assertFalse(shown(settings, R.id.important_information));

        // An empty address must be refused with a toast while the screen stays open.
        address.setText("");
        settings.findViewById(R.id.save).performClick();
        assertEquals(settings.getString(R.string.SyncAddress), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        // The address is stored exactly as typed, including the trailing slash, as the assertion
        // below requires.
        address.setText(server.url() + "/");
        ((Spinner) settings.findViewById(R.id.appsetting__logLevel)).setSelection(1);
        settings.findViewById(R.id.save).performClick();
        assertEquals(settings.getString(R.string.SuccessfullySaved), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // 30 comes from spinner position 2, which was chosen earlier and not changed since.
        assertEquals(30, SettingsHelper.getSyncInterval(settings));
        assertEquals(server.url() + "/", SettingsHelper.getServiceAddress(settings));
        // Log level spinner position 1 is stored as "DEBUG".
        assertEquals("DEBUG", SettingsHelper.getLogLevel(settings));
    }

    @Test
    public void adminEditsNotAllowedLockTheEditableSettings() {
        // Setting ALLOW_ADMIN_EDITS_IN_MOBILE to N on the server before openSettings makes the
        // activated device receive it.
        server.updateRow("metrix_app_params", Collections.singletonMap("param_name", "ALLOW_ADMIN_EDITS_IN_MOBILE"),
                Collections.singletonMap("param_value", "N"));
        Activity settings = openSettings();
        assertEquals(settings.getString(R.string.NotAllowedToMakeChanges), ShadowToast.getTextOfLatestToast());
        // Every editable control must be disabled, while sendLog stays enabled.
        for (int id : new int[] { R.id.save, R.id.manualLogin, R.id.playSound, R.id.appsetting__sync_interval, R.id.appsetting__service_address }) {
            assertFalse(settings.findViewById(id).isEnabled());
        }
        assertTrue(settings.findViewById(R.id.sendLog).isEnabled());
    }

    @Test
    public void playSoundIsOfferedWhenTheServerEnablesIt() {
        server.updateRow("metrix_app_params", Collections.singletonMap("param_name", "ENABLE_MOBILE_PLAY_SOUND"),
                Collections.singletonMap("param_value", "Y"));
        Activity settings = openSettings();
        assertTrue(shown(settings, R.id.playSound));
        // One click turns the unchecked box on, and the choice is stored in the settings at once.
        settings.findViewById(R.id.playSound).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.playSound)).isChecked());
        assertTrue(SettingsHelper.isPlaySound(settings));
    }

    @Test
    public void sendLogHandsTheLogFileToAnEmailApp() {
        Activity settings = openSettings();
        settings.findViewById(R.id.sendLog).performClick();
        // The started activity is a chooser, and the actual ACTION_SEND intent sits inside it
        // under EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(settings).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared file must exist and be non-empty.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void sendOutMessagesWritesTheQueueToAFileAndSharesIt() throws Exception {
        Activity settings = openSettings();
        // Sending the queue first empties it, so the first click must report that no messages were
        // found.
        SyncTest.alarm(home, new Intent(home, MetrixAlarmReceiver.class)); // the queue is sent
        settings.findViewById(R.id.sendOutMessages).performClick();
        assertEquals(settings.getString(R.string.NoMessagesFound), ShadowToast.getTextOfLatestToast());

        // Queues one outgoing message so that the queue has content to write.
        PerformMessage message = new PerformMessage("SaveMobileDeviceLocation");
        message.fields.put("location", "1.5 : 2.5");
        message.send();
        settings.findViewById(R.id.sendOutMessages).performClick();
        // The storage state, not yet mounted here, is named in the failure toast.
        assertEquals("Could not create the log file: removed", ShadowToast.getTextOfLatestToast());
        // After mounting, the same click can write the file and share it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings.findViewById(R.id.sendOutMessages).performClick();
        Intent send = Shadows.shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("messages.txt", file.getName());
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The written queue begins with a MessageId header and holds the message fields as JSON.
        assertTrue(text, text.startsWith("MessageId: ") && text.contains("\"location\":\"1.5 : 2.5\""));
    }
}
