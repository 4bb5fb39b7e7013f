// Stand-in for the Google Maps Android API's CameraUpdateFactory (real name, as the code uses it); a
// plain stand-in.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Takes only the box; the real newLatLngBounds also takes a padding.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds) {
        return new CameraUpdate(null, bounds);
    }

    public static CameraUpdate newLatLng(com.google.android.gms.maps.model.LatLng target) {
        return new CameraUpdate(target, null);
    }
}
