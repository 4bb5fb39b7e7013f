// Stand-in for the Google Maps Android API's BitmapDescriptorFactory (real name, as the code uses it);
// a plain stand-in: wraps the bitmap it is given.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Works with no map yet, unlike the real factory, which throws before Maps is initialized.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
