package com.garrirel.pia_framework.CallBack;

/**
 * Latitude comes before longitude in both location methods.
 */
public interface  PIA_GPS_CallBack {
   void PIA_GPS_GetLocation(Double Lat,Double Lon);

    void PIA_GPS_Error();

    void PIA_GPS_Get_Current_Location(Double Lat,Double Lon);
}
