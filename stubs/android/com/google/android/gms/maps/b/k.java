// Stand-in for the Google Maps Android API's Marker (shrunk name as the code uses it); a plain stand-in:
// a marker on the stand-in map, with its position, icon and whether its info window is shown.
package com.google.android.gms.maps.b;

public final class k {

    public final h position;
    public BitmapDescriptor icon;
    public boolean infoWindowShown;

    public k(l options) {
        this.position = options.position;
        this.icon = options.icon;
    }

    /** hideInfoWindow. */
    public void a() {
        infoWindowShown = false;
    }

    /** isInfoWindowShown. */
    public boolean b() {
        return infoWindowShown;
    }

    /** setIcon. */
    public void a(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
