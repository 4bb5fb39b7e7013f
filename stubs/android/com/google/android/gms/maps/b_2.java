// Stand-in for the Google Maps Android API's CameraUpdateFactory (shrunk name as the code uses it); a
// plain stand-in.
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.LatLngBounds;

public final class b_2 {

    private b_2() {
    }

    /** newLatLngBounds. */
    public static CameraUpdate a(LatLngBounds bounds) {
        return new CameraUpdate(null, bounds);
    }

    /** newLatLng. */
    public static CameraUpdate a(com.google.android.gms.maps.b.h target) {
        return new CameraUpdate(target, null);
    }
}
