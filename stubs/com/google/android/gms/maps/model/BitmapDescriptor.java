// Stand-in for Google Play services Maps (the old MapView.getMap() API), which cannot be had
// here: only the members the framework calls. The map keeps its camera and markers; it draws no
// tiles.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker icon: a bitmap, or null for the default marker. */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
