package com.garrirel.pia_framework.CallBack;

/**
 * Longitude comes before latitude in both location methods.
 */
public interface  PIA_GPS_CallBack {
   void PIA_GPS_GetLocation(Double Lon,Double Lat);

    void PIA_GPS_Error();

    void PIA_GPS_Get_Current_Location(Double Lon,Double Lat);
}
