// Stand-in for the Google Maps Android API's LatLng (shrunk name as the code uses it); a plain stand-in:
// a latitude/longitude pair.
package com.google.android.gms.maps.b;

public final class h {

    /** Latitude in degrees. */
    public final double b;

    /** Longitude in degrees. */
    public final double c;

    public h(double latitude, double longitude) {
        this.b = latitude;
        this.c = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + b + "," + c + ")";
    }
}
