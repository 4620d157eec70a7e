// Stand-in for Google Play services Maps (the old MapView.getMap() API), which cannot be had
// here: only the members the framework calls. The map keeps its camera and markers; it draws no
// tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    CameraPosition camera;
    final List<Marker> markers = new ArrayList<>();

    GoogleMap(CameraPosition camera) {
        this.camera = camera;
    }

    /** Moves the camera's target, keeping zoom, tilt and bearing. */
    public void moveCamera(CameraUpdate update) {
        camera = camera == null ? new CameraPosition(update.target, 0f, 0f, 0f)
                : new CameraPosition(update.target, camera.zoom, camera.tilt, camera.bearing);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }
}
