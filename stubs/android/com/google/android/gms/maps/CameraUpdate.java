// Stand-in for the Google Maps Android API's CameraUpdate (the code never names it, so the real name is
// used); a plain stand-in: the point or box the camera is to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /**
     * Public fields here; the real CameraUpdate exposes nothing.
     */
    public final com.google.android.gms.maps.model.LatLng target;
    public final LatLngBounds bounds;

    CameraUpdate(com.google.android.gms.maps.model.LatLng target, LatLngBounds bounds) {
        this.target = target;
        this.bounds = bounds;
    }
}
