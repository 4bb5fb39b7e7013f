// Stand-in for the Google Maps Android API's SupportMapFragment (real name, as the code uses it); a plain
// stand-in: a support-library fragment with an empty view and a stand-in map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public SupportMapFragment() {
    }

    /** The fragment needs a view to sit in its layout; the stand-in map draws nothing. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    public final GoogleMap getMap() {
        // Never null here; the real getMap gives null until the map is ready.
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
