/*
 * Launch screen that sets up the framework, starts an update check against the version/check route
 * and registers for push messages. In this file, only the update check's callback opens
 * MainActivity, through start_app. The registration ID is just logged, and the message and error
 * callbacks do nothing.
 */
package com.garrirel.pia_framework;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garrirel.pia_framework.API.PIA_Apps_Checkupdate;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_Apps_Checkupdate_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_GCM_Callback;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.gcm.PIA_GCM;

public class MainStart extends Activity implements PIA_GCM_Callback,PIA_Apps_Checkupdate_CallBack {
    private static final String TAG = "main";
    private static final String GCM_project_ID = "YOUR_GCM_PROJECT_ID";
    private long t = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PIA_init.init(this);
        // The update check calls back start_app when the app may go on.
        new PIA_Apps_Checkupdate(this, MainActivity.api_url() + "version/check", this);
        // Nothing waits on this registration, so opening MainActivity depends only on the update
        // check.
        new PIA_GCM(this, GCM_project_ID, this).execute();
    }

    @Override
    public void PIA_Apps_Checkupdate_CallBack() {
        start_app();
    }

    @Override
    public void GCM_Register_ID(String regId) {
        Log.i(TAG, " GCM regId " + regId);
    }

    @Override
    public void GCM_Getmessage(String message) {

    }

    @Override
    public void GCM_error(String error) {

    }

    public void start_app(){
        PIA_Open_Page.New_Page(this, MainActivity.class);
    }

}
