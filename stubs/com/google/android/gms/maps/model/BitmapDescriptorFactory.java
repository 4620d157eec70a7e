// Stand-in for Google Play services Maps (the old MapView.getMap() API), which cannot be had
// here: only the members the framework calls. The map keeps its camera and markers; it draws no
// tiles.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
