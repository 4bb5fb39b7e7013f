// Stand-in for the Google Maps Android API's BitmapDescriptorFactory (shrunk name as the code uses it);
// a plain stand-in: wraps the bitmap it is given.
package com.google.android.gms.maps.b;

import android.graphics.Bitmap;

public final class b {

    private b() {
    }

    /** fromBitmap. */
    public static BitmapDescriptor a(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
