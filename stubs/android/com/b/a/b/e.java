// Stand-in for the Bluetooth printer-discovery SDK's DiscoveredPrinterBluetooth (shrunk name as the code
// uses it); a plain stand-in: a printer found over Bluetooth.
package com.b.a.b;

public class e extends d {

    /** The device's address. */
    public final String a;

    /** The device's friendly name. */
    public final String b;

    public e(String address, String friendlyName) {
        this.a = address;
        this.b = friendlyName;
    }
}
