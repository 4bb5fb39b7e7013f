// Stand-in for the Google Maps Android API's LatLngBounds (the code never names it, so the real name is
// used); a plain stand-in: the south-west and north-east corners of a box.
package com.google.android.gms.maps.b;

public final class LatLngBounds {

    public final h southwest;
    public final h northeast;

    public LatLngBounds(h southwest, h northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
