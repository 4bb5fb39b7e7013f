// Stand-in for the Google Maps Android API's Marker (real name, as the code uses it); a plain stand-in:
// a marker on the stand-in map, with its position, icon and whether its info window is shown.
package com.google.android.gms.maps.model;

public final class Marker {

    public final LatLng position;
    public BitmapDescriptor icon;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
