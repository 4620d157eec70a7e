/*
 * Static relay that passes GCM registration IDs, messages and errors to the callback in CB, which
 * PIA_GCM's constructor sets. Each method skips the callback while CB is null.
 */
package com.garrirel.pia_framework.gcm;

import android.content.Context;
import android.util.Log;

import com.garrirel.pia_framework.CallBack.PIA_GCM_Callback;

/**
 * 將 GCM 的註冊、訊息與錯誤轉交給 Callback。
 */
public final class ServerUtilities
{
    public static PIA_GCM_Callback CB;
    /**
     * This flag is on by default, shared process-wide and toggled by PIA_GCM.
     */
    public static boolean show_notification = true;



    public static void register( Context context, String regId)
    {
        Log.i("ServerUtilities"," GCM Register :" + regId);
        if ( CB != null )
        {
            CB.GCM_Register_ID( regId );
        }
    }

    public static void get_message( String message )
    {
        if ( CB != null )
        {
            CB.GCM_Getmessage( message );
        }
    }

    public static void on_error( String error )
    {
        if ( CB != null )
        {
            CB.GCM_error( error );
        }
    }
}
