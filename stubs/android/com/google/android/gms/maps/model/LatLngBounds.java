// Stand-in for the Google Maps Android API's LatLngBounds (real name; the code names it only through
// LatLngBounds.Builder); a plain stand-in: the south-west and north-east corners of a box.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // Unlike the real constructor, no check that southwest latitude is at most northeast's.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    // Stand-in for the Google Maps Android API's LatLngBounds.Builder (real name, as the code uses it); a
    // plain stand-in: grows a box around the points it is given.
    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder() {
        }

        /** Widens the box to hold the point. */
        public void include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            // Plain min and max; the real builder can span the 180th meridian instead.
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }

        /** The box around every point included so far. */
        public LatLngBounds build() {
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
