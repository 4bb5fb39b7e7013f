// Stand-in for the Google Maps Android API's BitmapDescriptor (the code never names it, so the real name
// is used); a plain stand-in: holds the bitmap of a marker icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
