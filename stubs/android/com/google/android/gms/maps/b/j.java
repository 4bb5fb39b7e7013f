// Stand-in for the Google Maps Android API's LatLngBounds.Builder (shrunk name as the code uses it); a
// plain stand-in: grows a box around the points it is given.
package com.google.android.gms.maps.b;

public final class j {

    private double south = Double.POSITIVE_INFINITY;
    private double north = Double.NEGATIVE_INFINITY;
    private double west = Double.POSITIVE_INFINITY;
    private double east = Double.NEGATIVE_INFINITY;

    public j() {
    }

    /** include: widens the box to hold the point. */
    public void a(h point) {
        south = Math.min(south, point.b);
        north = Math.max(north, point.b);
        west = Math.min(west, point.c);
        east = Math.max(east, point.c);
    }

    /** build: the box around every point included so far. */
    public LatLngBounds a() {
        if (south > north) {
            throw new IllegalStateException("no included points");
        }
        return new LatLngBounds(new h(south, west), new h(north, east));
    }
}
