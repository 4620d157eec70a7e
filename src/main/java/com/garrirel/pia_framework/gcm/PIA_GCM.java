/*
 * Registers the device with GCM on a background thread and reports the registration ID to a
 * PIA_GCM_Callback on the UI thread. The constructor also installs that callback as the static
 * ServerUtilities.CB. Later registrations, messages and errors forwarded there reach the same
 * callback. Construct an instance, then execute it once, as an AsyncTask allows.
 */
package com.garrirel.pia_framework.gcm;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.garrirel.pia_framework.CallBack.PIA_GCM_Callback;

/**本模組，用來接收 Google GCM 服務的訊息*/
public class PIA_GCM extends AsyncTask<Void, Void, String>
{
    private static final String tag = "Module_GCM";
    private android.app.Activity Activity;
    private PIA_GCM_Callback CallBack;
    private String GCM_project_ID;
    private String token_string = "";
    private int get_count = 0;
    public boolean ready = false;
    public PIA_GCM( Activity activity , String project_ID ,PIA_GCM_Callback CB )
    {
        Activity = activity;
        CallBack = CB;
        // This is a static field, so the instance constructed last owns the callback for every
        // ServerUtilities forward in the process.
        ServerUtilities.CB = CB;
        GCM_project_ID = project_ID;
    }

    /**當接收到 GCM 訊號時，將不顯示通知*/
    public void hide_notification()
    {
        ServerUtilities.show_notification = false;
    }

    /**當接收到 GCM 訊號時，會顯示通知*/
    public void show_notification()
    {
        ServerUtilities.show_notification = true;
    }

    /**主動取得通知帶入的訊息，取得後會從 Intent 中移除，沒有訊息時回傳 null。建議寫在 oncreate 或是 resume內*/
    public String  Get_message()
    {
        Bundle bundle = Activity.getIntent().getExtras();
        String notify = null;
        if ( (null != bundle) && bundle.containsKey("Notification_Class") )
        {
            notify = bundle.getString("Notification_Class" );
            // Removing the extra means a second call on the same intent returns null, so each
            // notification message is handled once.
            Activity.getIntent().removeExtra("Notification_Class");
        }
        return notify;
    }

    @Override
    protected String doInBackground( Void... params )
    {
        get_count++;
        Log.i( tag , "GCM checkdevice");
        GCMRegistrar.checkDevice(Activity);
        Log.i( tag , "GCM2 check mainfiest");
        GCMRegistrar.checkManifest( Activity );
        Log.i( tag , "GCM2 Task");
        // An empty string means no ID is stored yet. In that case register is only requested here,
        // and onPostExecute still reports the empty string.
        token_string = GCMRegistrar.getRegistrationId( Activity );
        if ( token_string.equals( "" ))
        {
            GCMRegistrar.register( Activity, GCM_project_ID );
        }
        return null;
    }

    @Override
    protected void onPostExecute( String msg )
    {
        if ( CallBack != null )
        {
            // This runs on the UI thread after doInBackground, with whatever token_string held at
            // that point.
            CallBack.GCM_Register_ID( token_string );
        }
    }
}
