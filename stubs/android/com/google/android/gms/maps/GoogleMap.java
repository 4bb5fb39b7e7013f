// Stand-in for the Google Maps Android API's GoogleMap (real name, as the code uses it); a plain
// stand-in: no map is drawn. It keeps the markers and circles it is given in lists, and the events a
// user would cause (marker click, info window, my-location button) can be fired on it.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<CircleOptions> circles = new ArrayList<CircleOptions>();
    public CameraUpdate camera;

    private final UiSettings uiSettings = new UiSettings();
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationButtonClickListener myLocationButtonListener;

    GoogleMap() {
    }

    /** Removes every marker and circle. */
    public void clear() {
        markers.clear();
        circles.clear();
    }

    /** The stand-in has no location layer. */
    public Location getMyLocation() {
        return null;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A null listener removes the one set before. */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns nothing, unlike the real addCircle, which returns a Circle; only the options are
     * kept.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        // Only the last update is stored; unlike the real map, no camera position follows from it.
        camera = update;
    }

    /** Fires a click on the marker, as a user tap would. */
    public void clickMarker(Marker marker) {
        // Only the listener runs; the real map by default also centres on the marker and opens its
        // info window.
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    /** Shows the marker's info window and returns the adapter's view for it (null for the default). */
    public View showInfoWindow(Marker marker) {
        marker.infoWindowShown = true;
        return infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
    }

    /** Fires a click on the my-location button, as a user tap would. */
    public void clickMyLocationButton() {
        if (myLocationButtonListener != null) {
            myLocationButtonListener.onMyLocationButtonClick();
        }
    }

    // Stand-in for the Google Maps Android API's GoogleMap.InfoWindowAdapter (real name, as the code uses
    // it); a plain stand-in.
    public interface InfoWindowAdapter {

        /** The view to show as the marker's info window, or null for the default one. */
        View getInfoWindow(Marker marker);
    }

    // Stand-in for the Google Maps Android API's GoogleMap.OnMarkerClickListener (real name, as the code
    // uses it); a plain stand-in (the real onMarkerClick returns a boolean; the code's returns nothing,
    // so this one does too).
    public interface OnMarkerClickListener {

        void onMarkerClick(Marker marker);
    }

    // Stand-in for the Google Maps Android API's GoogleMap.OnMyLocationButtonClickListener (real name, as
    // the code uses it); a plain stand-in (the real onMyLocationButtonClick returns a boolean; the code's
    // returns nothing, so this one does too).
    public interface OnMyLocationButtonClickListener {

        void onMyLocationButtonClick();
    }
}
