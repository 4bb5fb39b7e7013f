// Stand-in for the Bluetooth printer-discovery SDK's BluetoothDiscoverer (real name, as the code uses
// it); a plain stand-in over android.bluetooth: holds the context, the handler and the two receivers
// the caller registers.
package com.zebra.android.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;

public class BluetoothDiscoverer {

    /** The context the receivers are registered with. */
    public final Context context;

    /** The handler discovery events go to. */
    public final DiscoveryHandler discoveryHandler;

    /** The receiver for found devices and the end of discovery. */
    public BroadcastReceiver discoveryReceiver;

    /** The receiver for adapter state changes. */
    public BroadcastReceiver radioStateReceiver;

    public BluetoothDiscoverer(Context context, DiscoveryHandler handler) {
        this.context = context;
        this.discoveryHandler = handler;
    }

    // Discovery is over: the receivers are no longer needed.
    void unregister() {
        if (discoveryReceiver != null) {
            context.unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }
        if (radioStateReceiver != null) {
            context.unregisterReceiver(radioStateReceiver);
            radioStateReceiver = null;
        }
    }
}
