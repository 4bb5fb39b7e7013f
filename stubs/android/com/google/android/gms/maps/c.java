// Stand-in for the Google Maps Android API's GoogleMap (shrunk name as the code uses it); a plain
// stand-in: no map is drawn. It keeps the markers and circles it is given in lists, and the events a
// user would cause (marker click, info window, my-location button) can be fired on it.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.b.f;
import com.google.android.gms.maps.b.k;
import com.google.android.gms.maps.b.l;

import java.util.ArrayList;
import java.util.List;

public final class c {

    public final List<k> markers = new ArrayList<k>();
    public final List<f> circles = new ArrayList<f>();
    public CameraUpdate camera;

    private final UiSettings uiSettings = new UiSettings();
    private g infoWindowAdapter;
    private i markerClickListener;
    private h myLocationButtonListener;

    c() {
    }

    /** clear: removes every marker and circle. */
    public void a() {
        markers.clear();
        circles.clear();
    }

    /** getMyLocation: the stand-in has no location layer. */
    public Location b() {
        return null;
    }

    /** getUiSettings. */
    public UiSettings c() {
        return uiSettings;
    }

    /** setInfoWindowAdapter. */
    public void a(g adapter) {
        infoWindowAdapter = adapter;
    }

    /** setOnMarkerClickListener. */
    public void a(i listener) {
        markerClickListener = listener;
    }

    /** setOnMyLocationButtonClickListener; null removes it. */
    public void a(h listener) {
        myLocationButtonListener = listener;
    }

    /** addMarker. */
    public k a(l options) {
        k marker = new k(options);
        markers.add(marker);
        return marker;
    }

    /** addCircle. */
    public void a(f options) {
        circles.add(options);
    }

    /** moveCamera. */
    public void a(CameraUpdate update) {
        camera = update;
    }

    /** Fires a click on the marker, as a user tap would. */
    public void clickMarker(k marker) {
        if (markerClickListener != null) {
            markerClickListener.a(marker);
        }
    }

    /** Shows the marker's info window and returns the adapter's view for it (null for the default). */
    public View showInfoWindow(k marker) {
        marker.infoWindowShown = true;
        return infoWindowAdapter != null ? infoWindowAdapter.a(marker) : null;
    }

    /** Fires a click on the my-location button, as a user tap would. */
    public void clickMyLocationButton() {
        if (myLocationButtonListener != null) {
            myLocationButtonListener.a();
        }
    }
}
