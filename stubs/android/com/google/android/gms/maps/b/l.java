// Stand-in for the Google Maps Android API's MarkerOptions (shrunk name as the code uses it); a plain
// stand-in: the setters store their values.
package com.google.android.gms.maps.b;

public final class l {

    public h position;
    public BitmapDescriptor icon;

    public l() {
    }

    /** position. */
    public void a(h position) {
        this.position = position;
    }

    /** icon. */
    public void a(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** A setting the code calls without a value; nothing to store. */
    public void c() {
    }
}
