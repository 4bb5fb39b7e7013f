// Stand-in for the Google Maps Android API's CircleOptions (real name, as the code uses it); a plain
// stand-in: the setters store their values, nothing is drawn.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    public LatLng center;
    public double radius;
    public int fillColor;
    public int strokeColor;

    public CircleOptions() {
    }

    /**
     * Setters return nothing here, unlike the real ones, which return the options for chaining.
     */
    public void center(LatLng center) {
        this.center = center;
    }

    /** radius in metres. */
    public void radius(double radius) {
        this.radius = radius;
    }

    public void strokeColor(int color) {
        this.strokeColor = color;
    }

    public void fillColor(int color) {
        this.fillColor = color;
    }

    /** A setting the code calls without a value; nothing to store. */
    public void b() {
    }

    /** A setting the code calls without a value; nothing to store. */
    public void c() {
    }
}
