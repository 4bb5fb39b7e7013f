// Stand-in for the Google Maps Android API's GoogleMap.OnMarkerClickListener (shrunk name as the code
// uses it); a plain stand-in.
package com.google.android.gms.maps;

public interface i {

    void a(com.google.android.gms.maps.b.k marker);
}
