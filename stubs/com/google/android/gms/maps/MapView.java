// Stand-in for Google Play services Maps (the old MapView.getMap() API), which cannot be had
// here: only the members the framework calls. The map keeps its camera and markers; it draws no
// tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        map = new GoogleMap(options == null ? null : options.camera);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public GoogleMap getMap() {
        return map;
    }
}
