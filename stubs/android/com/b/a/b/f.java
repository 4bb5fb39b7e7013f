// Stand-in for the Bluetooth printer-discovery SDK's DiscoveryHandler (shrunk name as the code uses it);
// a plain stand-in.
package com.b.a.b;

public interface f {

    /** discoveryFinished. */
    void a();

    /** foundPrinter. */
    void a(d printer);

    /** discoveryError. */
    void a(String message);
}
