// Stand-in for the Bluetooth printer-discovery SDK's receiver for adapter state changes (shrunk name as
// the code uses it); a plain stand-in over android.bluetooth: a radio switched off ends discovery with
// an error.
package com.b.a.b;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class b extends BroadcastReceiver {

    private final a_2 discoverer;

    public b(a_2 discoverer, byte unused) {
        this.discoverer = discoverer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
            discoverer.unregister();
            discoverer.b.a("Bluetooth radio was turned off");
        }
    }
}
