// Stand-in for the Bluetooth printer-discovery SDK's DiscoveredPrinter (real name, as the code uses
// it); a plain stand-in: the base type of a discovered printer.
package com.zebra.android.discovery;

public class DiscoveredPrinter {

    public DiscoveredPrinter() {
    }
}
