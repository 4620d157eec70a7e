// Stand-in for Google Play services Maps (the old MapView.getMap() API), which cannot be had
// here: only the members the framework calls. The map keeps its camera and markers; it draws no
// tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
