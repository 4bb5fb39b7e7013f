// Stand-in for the Google Maps Android API's my-location-button listener (shrunk name as the code uses
// it); a plain stand-in.
package com.google.android.gms.maps;

public interface h {

    void a();
}
