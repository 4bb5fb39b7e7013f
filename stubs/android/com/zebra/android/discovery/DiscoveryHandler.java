// Stand-in for the Bluetooth printer-discovery SDK's DiscoveryHandler (real name, as the code uses it);
// a plain stand-in.
package com.zebra.android.discovery;

public interface DiscoveryHandler {

    void discoveryFinished();

    void foundPrinter(DiscoveredPrinter printer);

    void discoveryError(String message);
}
