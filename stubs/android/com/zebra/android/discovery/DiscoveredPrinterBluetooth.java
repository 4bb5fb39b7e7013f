// Stand-in for the Bluetooth printer-discovery SDK's DiscoveredPrinterBluetooth (real name, as the code
// uses it); a plain stand-in: a printer found over Bluetooth.
package com.zebra.android.discovery;

public class DiscoveredPrinterBluetooth extends DiscoveredPrinter {

    /** The device's address. */
    public final String address;

    /** The device's friendly name. */
    public final String friendlyName;

    public DiscoveredPrinterBluetooth(String address, String friendlyName) {
        this.address = address;
        this.friendlyName = friendlyName;
    }
}
