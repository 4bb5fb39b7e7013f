// Stand-in for the Google Maps Android API's CircleOptions (shrunk name as the code uses it); a plain
// stand-in: the setters store their values, nothing is drawn.
package com.google.android.gms.maps.b;

public final class f {

    public h center;
    public double radius;
    public int fillColor;
    public int strokeColor;

    public f() {
    }

    /** center. */
    public void a(h center) {
        this.center = center;
    }

    /** radius in metres. */
    public void a(double radius) {
        this.radius = radius;
    }

    /** strokeColor. */
    public void a(int color) {
        this.strokeColor = color;
    }

    /** fillColor. */
    public void b(int color) {
        this.fillColor = color;
    }

    /** A setting the code calls without a value; nothing to store. */
    public void b() {
    }

    /** A setting the code calls without a value; nothing to store. */
    public void c() {
    }
}
