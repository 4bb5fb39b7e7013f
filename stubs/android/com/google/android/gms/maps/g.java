// Stand-in for the Google Maps Android API's GoogleMap.InfoWindowAdapter (shrunk name as the code uses
// it); a plain stand-in.
package com.google.android.gms.maps;

import android.view.View;

public interface g {

    /** The view to show as the marker's info window, or null for the default one. */
    View a(com.google.android.gms.maps.b.k marker);
}
