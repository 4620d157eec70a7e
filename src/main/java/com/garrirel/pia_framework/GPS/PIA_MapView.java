/*
 * A RelativeLayout placed and sized by PIA_init.frame with the screen scale, which hosts a Google
 * MapView and keeps markers by ids the caller gives. The map is created only in set_region, so
 * change_center and add_point need set_region to have run first. Markers from either add_point are
 * kept in markerlist so they can be removed one at a time or all together.
 */
package com.garrirel.pia_framework.GPS;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.View.PIA_Image;

import java.util.HashMap;
import java.util.Map;

public class PIA_MapView extends RelativeLayout {
    Map<String,Marker> markerlist=new HashMap<String,Marker>();
    Activity activity;
    MapView map;

    public PIA_MapView(Activity host_activity,int x,int y,int width,int height,Boolean zoom) {
        super(host_activity);
        activity=host_activity;
        float ratio=PIA_Screen.ScaleValue();
        setLayoutParams(PIA_init.frame(x, y, width, height, ratio));
    }

    /**
     * The second CameraPosition argument is the zoom level, here 340 times ratio. A MapView shows
     * nothing until its lifecycle calls are made, so onCreate and onResume run before it is added.
     * A second call adds another MapView, and the field then refers only to the newest.
     */
    public void set_region(Double latitude,Double longitude,float ratio){
        GoogleMapOptions options = new GoogleMapOptions();
        options.camera(new CameraPosition(new LatLng(latitude,longitude),340*ratio,0f,0f));
        map=new MapView(activity,options);
        map.onCreate(null);
        map.onResume();
        addView(map);
    }

    /**
     * Moves the camera at once, with no animation.
     */
    public void change_center(Double latitude,Double longitude){
        CameraUpdate center=CameraUpdateFactory.newLatLng(new LatLng(latitude,longitude));
        map.getMap().moveCamera(center);
    }

    /**
     * An empty image_name gives the default pin; otherwise the named image is loaded into a 50 by
     * 50 PIA_Image and its bitmap Bm becomes the icon. Reusing an id replaces the stored entry
     * while the earlier marker stays on the map.
     */
    public void add_point(String id,Double latitude, Double longitude, String title, String subtitle, String image_name){
        Marker marker;
        if(image_name.isEmpty()){
            marker = map.getMap().addMarker(new MarkerOptions().position(new LatLng(latitude,longitude))
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .title(title)
                    .snippet(subtitle)
                    .draggable(false));
        }
        else{
            PIA_Image icon=new PIA_Image(activity,0,0,50,50);
            icon.set_image(image_name);
            marker = map.getMap().addMarker(new MarkerOptions().position(new LatLng(latitude,longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(icon.Bm))
                    .title(title)
                    .snippet(subtitle)
                    .draggable(false));
        }
        markerlist.put(id,marker);
    }
    public void add_point(String id,Double latitude, Double longitude, String title, String subtitle, Bitmap Bm){
        Marker marker;
        marker = map.getMap().addMarker(new MarkerOptions().position(new LatLng(latitude,longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(Bm))
                .title(title)
                .snippet(subtitle)
                .draggable(false));
        markerlist.put(id,marker);
    }
    /**
     * An unknown id gives null from the map and the remove call throws NullPointerException; a
     * removed marker's id stays in markerlist.
     */
    public void remove_point(String id){
        markerlist.get(id).remove();
    }
    /**
     * Removes every marker tracked in markerlist from the map, then empties the list of ids.
     */
    public void clear()
    {
        for (Map.Entry<String,Marker> entry : markerlist.entrySet()) {
            entry.getValue().remove();
        }
        markerlist.clear();
    }
}
