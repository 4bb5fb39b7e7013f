// Stand-in for the Google Maps Android API's UiSettings (the code never names it, so the real name is
// used); a plain stand-in.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    /** A setting the code calls without a value; nothing to store. */
    public void a() {
    }
}
