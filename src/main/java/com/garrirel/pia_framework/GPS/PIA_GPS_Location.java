/*
 * Reports device location through a PIA_GPS_CallBack, either once with get_current_location or
 * repeatedly with Start_trace_location, using the network provider when enabled and GPS otherwise.
 * Which providers are enabled is read once in the constructor, which sends PIA_GPS_Error when
 * neither is. The inner gps_listener reads the outer iscurrent and trace_start flags to choose
 * which callback to fire and whether to stop updates, and Stop_trace_location unregisters the
 * active listener. distance gives the great-circle distance between two points in meters.
 */
package com.garrirel.pia_framework.GPS;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_GPS_CallBack;

public class PIA_GPS_Location
{
    private static final String TAG = "PIA_GPS";

    private PIA_GPS_CallBack callback;
    /**
     * True while a one-shot request is pending; the listener clears it after the first fix.
     */
    private Boolean iscurrent=false;
    private Boolean trace_start=false;
    private LocationManager locationManager;
    private gps_listener listener;

    /**
     * Read only at construction, so a provider enabled later is not used by this object.
     */
    private final boolean isGPSEnabled;
    private final boolean isNetworkEnabled;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0; // 0 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 10000; // 10 seconds

    public PIA_GPS_Location(PIA_GPS_CallBack callback_in){
        callback=callback_in;
        locationManager = (LocationManager) PIA_init.context.getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(!isNetworkEnabled && !isGPSEnabled){
            if(callback!=null)
                callback.PIA_GPS_Error();
        }
    }

    /**
     * Each start method makes a fresh listener and stores it in the outer listener field, which is
     * the one Stop_trace_location unregisters.
     */
    class gps_listener implements LocationListener {

        PIA_GPS_CallBack callback;

        public gps_listener(PIA_GPS_CallBack callback_in)
        {
            callback = callback_in;
        }

        @Override
        public void onLocationChanged(Location location) {
            double lat=location.getLatitude();
            double lon=location.getLongitude();
            if(callback!=null)
            {
                // One-shot mode reports once, clears the flag and unregisters, so later fixes do
                // not reach the callback.
                if(iscurrent)
                {
                    callback.PIA_GPS_Get_Current_Location(lat,lon);
                    iscurrent=false;
                    Stop_trace_location();
                }
                else
                {
                    // When tracing is not active the listener unregisters itself but still
                    // delivers this fix to PIA_GPS_GetLocation.
                    if(!(trace_start))
                        Stop_trace_location();
                    callback.PIA_GPS_GetLocation(lat,lon);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

    }

    /**
     * With neither provider enabled no request is made and nothing is reported beyond the
     * constructor's error; the null looper delivers the update on the calling thread's looper.
     */
    public void get_current_location(){
        listener = new gps_listener(callback);
        iscurrent=true;
        if (isNetworkEnabled) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
        } else if (isGPSEnabled) {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, null);
        }
    }

    /**
     * Asks for an update every 10 seconds with no minimum distance, so fixes come by time alone;
     * GPS is used only when network location is off.
     */
    public void Start_trace_location(){
        listener = new gps_listener(callback);
        iscurrent=false;
        trace_start=true;
        if (isNetworkEnabled) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, listener);
        } else if (isGPSEnabled) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, listener);
        }
    }

    /**
     * Calling it again once stopped only clears trace_start, because listener is then null.
     */
    public void Stop_trace_location(){
        trace_start=false;
        if(listener!=null)
            locationManager.removeUpdates(listener);
        listener=null;
    }

    /**
     * Haversine formula: converts degree differences to radians, sums the squared half-angle
     * sines, and returns 2R times asin of the square root, in meters. E.g. from (0,0) to (0,1): h
     * = sin²(0.5°) ≈ 7.615e-5, sqrt ≈ 0.0087265, asin ≈ 0.0087266, times 2 × 6372797.56 ≈ 111,226
     * m.
     */
    public Double distance(Double from_latitude, Double from_longitude, Double to_latitude, Double to_longitude){
        Double DEG_TO_RAD = 0.017453292519943295;
        Double EARTH_RADIUS_IN_METERS = 6372797.560856;
        Double latitudeArc  = ( from_latitude - to_latitude ) * DEG_TO_RAD;
        Double longitudeArc = ( from_longitude - to_longitude ) * DEG_TO_RAD;
        Double latitudeH    = Math.sin( latitudeArc * 0.5 );
        latitudeH  *= latitudeH;
        Double lontitudeH   = Math.sin( longitudeArc * 0.5 );
        lontitudeH *= lontitudeH;
        // The longitude term is weighted by the cosines of both latitudes, which shrinks east-west
        // distances away from the equator.
        Double tmp = Math.cos( from_latitude*DEG_TO_RAD ) * Math.cos( to_latitude*DEG_TO_RAD );
        return EARTH_RADIUS_IN_METERS * 2.0 * Math.asin( Math.sqrt( latitudeH + tmp*lontitudeH ) );
    }
}
