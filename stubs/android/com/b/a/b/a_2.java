// Stand-in for the Bluetooth printer-discovery SDK's BluetoothDiscoverer (shrunk name as the code uses
// it); a plain stand-in over android.bluetooth: holds the context, the handler and the two receivers
// the caller registers.
package com.b.a.b;

import android.content.BroadcastReceiver;
import android.content.Context;

public class a_2 {

    /** The context the receivers are registered with. */
    public final Context a;

    /** The handler discovery events go to. */
    public final f b;

    /** The receiver for found devices and the end of discovery. */
    public BroadcastReceiver c;

    /** The receiver for adapter state changes. */
    public BroadcastReceiver d;

    public a_2(Context context, f handler) {
        this.a = context;
        this.b = handler;
    }

    // Discovery is over: the receivers are no longer needed.
    void unregister() {
        if (c != null) {
            a.unregisterReceiver(c);
            c = null;
        }
        if (d != null) {
            a.unregisterReceiver(d);
            d = null;
        }
    }
}
