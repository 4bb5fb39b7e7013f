// Stand-in for the Bluetooth printer-discovery SDK's receiver for found devices and the end of
// discovery (named for what it does; the SDK's own name for it is not known); a plain stand-in over
// android.bluetooth.
package com.zebra.android.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DiscoveryReceiver extends BroadcastReceiver {

    private final BluetoothDiscoverer discoverer;

    public DiscoveryReceiver(BluetoothDiscoverer discoverer, byte unused) {
        this.discoverer = discoverer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                discoverer.discoveryHandler.foundPrinter(new DiscoveredPrinterBluetooth(device.getAddress(), device.getName()));
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            discoverer.unregister();
            discoverer.discoveryHandler.discoveryFinished();
        }
    }
}
