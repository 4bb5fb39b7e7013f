// Stand-in for the Google Maps Android API's LatLng (real name, as the code uses it); a plain stand-in:
// a latitude/longitude pair.
package com.google.android.gms.maps.model;

public final class LatLng {

    /** Latitude in degrees. */
    public final double latitude;

    /** Longitude in degrees. */
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given; the real LatLng clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
