// Stand-in for the Bluetooth printer-discovery SDK's receiver for found devices and the end of
// discovery (shrunk name as the code uses it); a plain stand-in over android.bluetooth.
package com.b.a.b;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class c extends BroadcastReceiver {

    private final a_2 discoverer;

    public c(a_2 discoverer, byte unused) {
        this.discoverer = discoverer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                discoverer.b.a(new e(device.getAddress(), device.getName()));
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            discoverer.unregister();
            discoverer.b.a();
        }
    }
}
