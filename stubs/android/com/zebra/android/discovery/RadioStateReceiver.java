// Stand-in for the Bluetooth printer-discovery SDK's receiver for adapter state changes (named for what
// it does; the SDK's own name for it is not known); a plain stand-in over android.bluetooth: a radio
// switched off ends discovery with an error.
package com.zebra.android.discovery;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RadioStateReceiver extends BroadcastReceiver {

    private final BluetoothDiscoverer discoverer;

    public RadioStateReceiver(BluetoothDiscoverer discoverer, byte unused) {
        this.discoverer = discoverer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
            discoverer.unregister();
            discoverer.discoveryHandler.discoveryError("Bluetooth radio was turned off");
        }
    }
}
