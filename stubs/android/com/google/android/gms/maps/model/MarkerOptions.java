// Stand-in for the Google Maps Android API's MarkerOptions (real name, as the code uses it); a plain
// stand-in: the setters store their values.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    public LatLng position;
    public BitmapDescriptor icon;

    public MarkerOptions() {
    }

    public void position(LatLng position) {
        this.position = position;
    }

    public void icon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** A setting the code calls without a value; nothing to store. */
    public void c() {
    }
}
