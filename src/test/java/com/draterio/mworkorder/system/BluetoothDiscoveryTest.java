/*
 * Robolectric tests for the Bluetooth printer discovery screen, launched directly after an
 * activation. With the radio on, the test feeds found and finished broadcasts, then checks the
 * count toast, the listed device name, and that picking the row stores its address under
 * PrinterAddress and closes the screen. With the radio off, only a toast is expected.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.dorravo.architecture.utilities.SettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app opens the printer discovery screen; it is started here as its code expects. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDiscoveryTest extends ServerTest {

    @Test
    public void aFoundPrinterIsListedAndChoosingItStoresItsAddress() {
        AppDriver.activate(server, "JDOE", "Welcome1");
        // The radio state must be set before launch, because the second test shows that the screen
        // checks it on start.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDiscovery discovery = AppDriver.launch(BluetoothDiscovery.class);
        // Waits until discovery is running before found devices are broadcast to the screen.
        AppDriver.waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());

        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        Shadows.shadowOf(printer).setName("Label printer");
        // ACTION_FOUND is sent before ACTION_DISCOVERY_FINISHED, so the finish handling sees one
        // device.
        discovery.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        discovery.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Idling the main looper lets the broadcast receivers run before the toast is read.
        ShadowLooper.idleMainLooper();
        // The BluetoothMessage resource is formatted with the device count, which is 1 here.
        assertEquals(discovery.getString(R.string.BluetoothMessage, 1), ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) discovery.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppDriver.texts(discovery).toString(), AppDriver.texts(discovery).contains("Label printer"));
        // Position 0 is the only row, so clicking it selects the printer broadcast above.
        list.performItemClick(null, 0, 0);
        assertEquals("Bluetooth printer 00:11:22:33:44:55 selected", ShadowToast.getTextOfLatestToast());
        assertEquals("00:11:22:33:44:55", SettingsHelper.getValue(discovery, "PrinterAddress"));
        assertTrue(discovery.isFinishing());
    }

    @Test
    public void aDisabledRadioIsReported() {
        AppDriver.activate(server, "JDOE", "Welcome1");
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AppDriver.launch(BluetoothDiscovery.class);
        // waitFor allows for the toast appearing after launch returns.
        AppDriver.waitFor(() -> "Bluetooth radio is currently disabled".equals(ShadowToast.getTextOfLatestToast()));
    }
}
