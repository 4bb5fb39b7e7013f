// Stand-in for the Bluetooth printer-discovery SDK's DiscoveredPrinter (shrunk name as the code uses
// it); a plain stand-in: the base type of a discovered printer.
package com.b.a.b;

public class d {

    public d() {
    }
}
